/*
 * Downloads a wallpaper image and, when the Sector app is installed, copies it into the secure
 * settings content provider and broadcasts an update naming the file. applyTenantWallpaper builds
 * an instance, lets prepareWallpaper choose the tenant URL that matches the configured wallpaper
 * path, and runs perform only if a URL was chosen. perform stores the context first because the
 * copy and the broadcast both read it. A failed copy clears the file name, so the broadcast then
 * asks for the default image and for admin wallpapers to be deleted.
 */
package com.peltavik.engine.action;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.FileDownloader;
import com.peltavik.engine.utilities.ActionUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class Wallpaper extends Action {
    public static final String UPDATE_ACTION = "com.syravex.UPDATE_SECURE_WALLPAPER";
    public static final String FILENAME_EXTRA = "wallpaperFilename";
    public static final String DISABLE_SWITCH_EXTRA = "disableWallpaperSwitch";

    public static final String DELETE_ADMIN_EXTRA = "deleteAdminWallpapers";

    private final String TAG = "Wallpaper";

    private final String SETTINGS_URI = "content://com.syravex.launcher.secure.settings/";

    private final String FILES_SEGMENT = "files";
    private final String DEFAULT = "default.jpg";
    private final String WALLPAPER = "wallpaper";
    /**
     * Base URI for written wallpaper files; each file goes to files/<path>/<name> under the
     * settings authority.
     */
    private final Uri FILES_URI = Uri.parse(SETTINGS_URI + FILES_SEGMENT);

    /**
     * path, name and url are per-run values set by prepareWallpaper or writeWallpaperFile, and are
     * transient so they are not serialized with the action.
     */
    private transient String path;
    private transient String name;
    private transient String url;

    private transient Context mContext;

    @Override
    protected HeartbeatStatus perform(Context context) throws InterruptedException {
        this.mContext = context;

        File file = FileDownloader.download(context, WALLPAPER, url);

        // Without the Sector app the image is still downloaded but neither copied nor announced.
        if (ActionUtils.isSectorInstalled(context)) {
            writeWallpaperFile(file);
            sendUpdateBroadcast();
        }
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public String getTitle(Context context) {
        return "";
    }

    /**
     * Don't cache wallpaper
     */
    @Override
    public void save(Context context) {
        //DON'T SAVE IT
    }

    public static void applyTenantWallpaper(Context context) throws InterruptedException {
        Wallpaper wallpaper = new Wallpaper();
        if (Wallpaper.prepareWallpaper(context, wallpaper)) {
            wallpaper.perform(context);
        }
    }

    /**
     * With a stored file name the broadcast names that file and sets the disable-switch extra to
     * true; with none it names default.jpg, sets it false and adds the delete-admin extra.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent(UPDATE_ACTION);
        boolean disableSwitch;
        if (!TextUtils.isEmpty(name)) {
            disableSwitch = true;
            intent.putExtra(FILENAME_EXTRA, name);
        } else {
            disableSwitch = false;
            intent.putExtra(FILENAME_EXTRA, DEFAULT);
            intent.putExtra(DELETE_ADMIN_EXTRA, true);
        }
        intent.putExtra(DISABLE_SWITCH_EXTRA, disableSwitch);
        mContext.sendBroadcast(intent);
    }

    /**
     * Returns true only after every byte is copied; whenever a file is given, the downloaded file
     * is deleted afterwards whether or not the copy succeeded.
     */
    private boolean writeWallpaperFile(File file) {
        boolean result = false;
        if (file != null) {
            // Set before the copy so the broadcast can name the file; the catch below resets it to
            // null on failure.
            name = file.getName();
            ContentResolver resolver = mContext.getContentResolver();
            BufferedInputStream source = null;
            BufferedOutputStream target = null;
            try {
                Uri fileUri = Uri.withAppendedPath(FILES_URI, path + "/" + name);
                source = new BufferedInputStream(new FileInputStream(file));
                // Mode "wt" opens for writing and truncates, so a shorter image leaves no trailing
                // bytes of an older one.
                target = new BufferedOutputStream(resolver.openOutputStream(fileUri, "wt"));
                byte[] buffer = new byte[65536];
                // Copies in 64 KiB chunks until read returns -1 at end of stream.
                for (int read = source.read(buffer); read != -1; read = source.read(buffer)) {
                    target.write(buffer, 0, read);
                }
                result = true;

            } catch (Exception e) {
                name = null;
                Log.w(TAG, e);
            } finally {
                if (source != null) {
                    try {
                        source.close();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }

                if (target != null) {
                    try {
                        target.close();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }

                // Deleting in finally removes the downloaded file even when opening or copying
                // threw.
                file.delete();
            }
        }
        return result;
    }

    private static boolean prepareWallpaper(Context context, Wallpaper wallpaper) {
        boolean result = false;
        Tenant tenant = Tenant.getInstance(context);
        wallpaper.path = SecureSettings.getWallpaperPath(context);
        // Picks the URL by the stored path's suffix: a path ending in "med" takes
        // wallpaperMediumUrl, and a path with none of the three suffixes returns false and leaves
        // url unset.
        if (wallpaper.path.endsWith("small")) {
            wallpaper.url = tenant.wallpaperSmallUrl;
            result = true;
        } else if (wallpaper.path.endsWith("med")) {
            wallpaper.url = tenant.wallpaperMediumUrl;
            result = true;
        } else if (wallpaper.path.endsWith("large")) {
            wallpaper.url = tenant.wallpaperLargeUrl;
            result = true;
        }

        return result;
    }
}
