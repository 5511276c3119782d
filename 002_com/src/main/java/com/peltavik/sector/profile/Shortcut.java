/*
 * Installs and removes launcher shortcuts by broadcasting MANAGE_SHORTCUT_ACTION with an inner
 * install or uninstall shortcut intent as its extra. A webclip with a URL becomes a view-intent
 * shortcut with a downloaded or default icon. Otherwise a package name becomes a launch shortcut
 * for that app's SEC_LAUNCHER activity, with label and icon taken from the activity unless the
 * webclip overrides them. install sets the installed flag, uninstall clears it, and markApplied
 * reports only this flag; install also reads the previous profile's flag so it can skip re-sending
 * an unchanged shortcut.
 */
package com.peltavik.sector.profile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.peltavik.adam.R;
import com.peltavik.engine.profile.AbstractShortcut;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.utilities.AdamVersions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

@ProfileName(name="WebclipSettingsBusiness")
public class Shortcut extends AbstractShortcut {

    private static final String TAG = Shortcut.class.getSimpleName();

    private static final String HTTP = "http://";

    private static final String WWW_PREFIX = "www.";

    /**
     * Shortcuts View Intent Action
     */
    private static final String VIEW_ACTION = "syravex.action.VIEW";

    private static final String INSTALL_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT.SEC_APP";

    private static final String UNINSTALL_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT.SEC_APP";

    private static final String MANAGE_SHORTCUT_ACTION = "com.syravex.launcher.MANAGE_SHORTCUT";

    /**
     * Icon edge in density-independent pixels; at density 2.0 a fetched icon is scaled to 96 by 96
     * pixels.
     */
    private static final int ICON_SIZE_DP = 48;

    /**
     * Both extras go on every shortcut launch intent: the profile id, and "required" as the
     * inverse of webclip.isRemovable.
     */
    public static final String SHORTCUT_EXTRA_ID_KEY = "SHORTCUT_EXTRA_ID" ;

    public static final String SHORTCUT_EXTRA_REQUIRED_KEY = "SHORTCUT_EXTRA_REQUIRED" ;

    /**
     * Read across profiles as well: install checks the previous Shortcut's flag before deciding to
     * skip.
     */
    public boolean installed;

    /**
     * Load the icon from network and convert it to Bitmap
     */
    private static Bitmap fetchIcon(Context context, String icon) throws InterruptedException {
        Bitmap bm = null;
        // Any IOException, including MalformedURLException from a null or unparsable icon string,
        // is logged and falls through to the default icon; a stream that does not decode to an
        // image also yields the default.
        try {
            URL url = new URL(icon);
            InputStream in = (InputStream) url.getContent();
            try {
                bm = BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally, so the stream is released even when decoding throws.
                in.close();
            }
            if (bm != null) {
                int iconSize = (int) ( ICON_SIZE_DP * context.getResources().getDisplayMetrics().density);
                // Scaled to a square whatever the source aspect ratio.
                bm = Bitmap.createScaledBitmap(bm, iconSize, iconSize, true);
            }
        } catch (IOException e) {
            Log.w(TAG, "IOException. icon = " + icon, e);
        }

        if(bm == null) {
        	bm = drawableToBitmap(context.getResources().getDrawable(R.drawable.default_shortcut_icon));
        }
        return bm;
    }
    
    public static Bitmap drawableToBitmap(Drawable drawable) {   
        Bitmap bitmap; 
          
        // Null gives null; a BitmapDrawable hands back its own bitmap; any other drawable is drawn
        // once into a new ARGB_8888 bitmap of its intrinsic size.
        if (drawable == null)  
        bitmap = null;  
       else if (drawable instanceof BitmapDrawable)  
       bitmap = ((BitmapDrawable) drawable).getBitmap();  
       else {
    	   bitmap = Bitmap.createBitmap(drawable .getIntrinsicWidth(), drawable .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);   
    	   //create a canvas, with which we can draw in the bitmap   
    	   Canvas canvas = new Canvas(bitmap); 
    	   //set the canvas bounds to match the drawable's   
    	   drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());   
    	   //let the drawable draw into the canvas   
    	   drawable.draw(canvas);  
       }  
       return bitmap;  
 }   
    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {
        if (!ActionUtils.isSectorInstalled(context)) {
            return HeartbeatStatus.waitingOnContainerApp();
        }

        Profile old = getPreviousProfile();
        if (old != null) {
            // Webclip equality decides the path. A changed webclip removes the old shortcut and
            // installs the new one. An unchanged webclip whose predecessor is installed returns
            // early, copying installed so markApplied stays true without a second broadcast. An
            // unchanged but uninstalled predecessor falls through to a fresh install.
            boolean isDifferent = !webclip.equals(((Shortcut) old).webclip);
            if (isDifferent) {
                old.uninstall(context);
            } else if (((Shortcut) old).installed){
                installed = true;
                return HeartbeatStatus.acknowledgedWithReason("Profile Already Installed and Managed.");
            }
        }

        Intent write = new Intent(INSTALL_SHORTCUT_ACTION);

        // The URL takes precedence, so a webclip with both a URL and a package name gets only the
        // URL shortcut.
        if(!TextUtils.isEmpty(webclip.uRL)) {

            // Changes webclip.uRL in place, so the URL carries the added scheme from here on,
            // including in the intent built below.
            normalizeUrl(webclip);

            /**
             * Shortcut Name
             */
            write.putExtra(Intent.EXTRA_SHORTCUT_NAME, webclip.label);

            // Chromeless webclips use the custom VIEW_ACTION instead of ACTION_VIEW.
            Intent i = new Intent(webclip.chromeless ? VIEW_ACTION : Intent.ACTION_VIEW)
                    .setData(Uri.parse(webclip.uRL))
                    .putExtra(SHORTCUT_EXTRA_ID_KEY, getId())
                    .putExtra(SHORTCUT_EXTRA_REQUIRED_KEY, !webclip.isRemovable);
            write.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);

            /**
             * Resolve Icon for the shortcut
             */
            Bitmap shortcutIcon = fetchIcon(context, webclip.icon);

            if (shortcutIcon != null) {
                write.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIcon);
            }

            /**
             * We only need a single copy of any shortcut with the same Intent  + Name
             */
            write.putExtra("duplicate", false);

            // The shortcut intent travels as an extra of the manage broadcast rather than being
            // broadcast on its own.
            context.sendBroadcast(new Intent(MANAGE_SHORTCUT_ACTION)
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, write) );
            installed = true;

            return HeartbeatStatus.acknowledged();

        } else if(!TextUtils.isEmpty(webclip.packageName)){
            // A package shortcut needs the package installed and either wrapped or equal to this
            // app; either failure returns an error without a broadcast.
            if (!AdamVersions.isPackageInstalled(context, webclip.packageName)) {
                return HeartbeatStatus.error("package: " + webclip.packageName + " not installed.", null);
            }
            if (!ActionUtils.isWrappedApp(context, webclip.packageName) && !TextUtils.equals(webclip.packageName, context.getPackageName())) {
                return HeartbeatStatus.error("package: " + webclip.packageName + " not wrapped app", null);
            }
            installPackageShortcut(context, webclip.packageName);
            installed = true;
            return HeartbeatStatus.acknowledged();
        } else {
            // With neither a URL nor a package, nothing is sent and installed keeps its value.
            return HeartbeatStatus.waitingOnContainerApp();
        }
    }

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        if (ActionUtils.isSectorInstalled(context)) {
            // Repeats install's name, data and extras so the removal intent carries the same
            // fields as the one installed.
            if(!TextUtils.isEmpty(webclip.uRL)){
                Intent write = new Intent(UNINSTALL_SHORTCUT_ACTION);
                write.putExtra(Intent.EXTRA_SHORTCUT_NAME, webclip.label);
                Intent i = new Intent(webclip.chromeless ? VIEW_ACTION : Intent.ACTION_VIEW)
                        .setData(Uri.parse(webclip.uRL))
                        .putExtra(SHORTCUT_EXTRA_ID_KEY, getId())
                        .putExtra(SHORTCUT_EXTRA_REQUIRED_KEY, !webclip.isRemovable);
                write.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
                write.putExtra("duplicate", false);
                context.sendBroadcast(new Intent(MANAGE_SHORTCUT_ACTION)
                        .putExtra(Intent.EXTRA_SHORTCUT_INTENT, write) );
            } else if(!TextUtils.isEmpty(webclip.packageName)){
                uninstallPackageShortcut(context, webclip.packageName);
            }
        }

        // Cleared even when the container is absent and nothing was sent.
        installed = false;
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void markApplied(Context context) {
        applied = installed;
    }

    // Install a shortcut for the given package name in adam.
    // @throws InterruptedException
    public void installPackageShortcut(Context context, String packageName) throws InterruptedException {
        // When the target is this app, its OpenShopSec component is enabled and OpenShop disabled
        // before the shortcut is built.
        boolean isOpenShop = TextUtils.equals(packageName, context.getPackageName());

        try {
            if(isOpenShop) {
                AdamVersions.setComponentState(context, "com.peltavik.openshop.activity.OpenShopSec", PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                AdamVersions.setComponentState(context, "com.peltavik.openshop.activity.OpenShop", PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            }
        }catch(Exception e) {
            // Component-state failures are only logged; the shortcut is still sent.
            Log.w(TAG, "Failed to set openshop component states", e);
        }

        PackageManager pm = context.getPackageManager();

        // This may be null if no SEC_LAUNCHER activity exists. The icon branch below checks for
        // it.
        ResolveInfo resolveinfo = resolveMainActivity(context, packageName);

        // Uses webclip.label, else the activity label, else "" when no activity resolves.
        final String label = !TextUtils.isEmpty(webclip.label) ? webclip.label : resolveAppLabel(context, packageName);

        Bitmap icon;
        // This app's shortcut always uses the activity icon and ignores webclip.icon.
        if (isOpenShop || TextUtils.isEmpty(webclip.icon)){
            Drawable resolveInfoIcon = resolveinfo != null ? resolveinfo.loadIcon(pm) : null;
            // Any drawable type is converted to a bitmap; a missing activity gives no icon.
            icon = drawableToBitmap(resolveInfoIcon);
        }else
            icon = fetchIcon(context, webclip.icon);

        Intent write = new Intent(INSTALL_SHORTCUT_ACTION);
        write.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        if (icon != null) {
            write.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        }
        write.putExtra("duplicate", false);

        Intent i = buildLaunchIntent(context, packageName);
        write.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);

        Intent managerIntent = new Intent(MANAGE_SHORTCUT_ACTION);
        managerIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, write);

        context.sendBroadcast(managerIntent);
    }

    // Uninstall a shortcut for the given package name in adam.
    public void uninstallPackageShortcut(Context context, String packageName) throws InterruptedException {
        boolean isOpenShop = TextUtils.equals(packageName, context.getPackageName());
        PackageManager pm = context.getPackageManager();

        ResolveInfo resolveinfo = resolveMainActivity(context, packageName);
        // Without a resolvable activity no removal is broadcast at all, while install still sends
        // a shortcut in that case.
        if(resolveinfo != null) {
            final String label = !TextUtils.isEmpty(webclip.label) ? webclip.label : resolveAppLabel(context, packageName);

            Bitmap icon;
            if (isOpenShop || TextUtils.isEmpty(webclip.icon)){
                Drawable resolveInfoIcon = resolveinfo.loadIcon(pm);
                icon = drawableToBitmap(resolveInfoIcon);
            }else
                icon = fetchIcon(context, webclip.icon);

            Intent write = new Intent(UNINSTALL_SHORTCUT_ACTION);
            write.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            if (icon != null) {
                write.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
            write.putExtra("duplicate", false);

            Intent i = buildLaunchIntent(context, packageName);
            write.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);

            Intent managerIntent = new Intent(MANAGE_SHORTCUT_ACTION);
            managerIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, write);

            context.sendBroadcast(managerIntent);
        }
    }


    private Intent buildLaunchIntent(Context context, String packageName) {
        ResolveInfo resolveinfo = resolveMainActivity(context, packageName);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no activity resolves, the intent names no component, only its action, flags and
        // extras.
        if (resolveinfo != null) {
            i.setClassName(packageName, resolveinfo.activityInfo.name);
        }
        i.putExtra(SHORTCUT_EXTRA_ID_KEY, getId());
        i.putExtra(SHORTCUT_EXTRA_REQUIRED_KEY, !webclip.isRemovable);
        return i;
    }

    private ResolveInfo resolveMainActivity(Context context, String packageName) {
        ResolveInfo resolveinfo = null;
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        // Only activities in this category count, so an app that has none resolves to null.
        i.addCategory("com.syravex.intent.category.SEC_LAUNCHER");
        i.setPackage(packageName);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(i, 0);
        if (activities.size() != 0) {
            // With several matches, the first one returned by the package manager is used.
            resolveinfo = activities.get(0);
        }
        return resolveinfo;
    }

    private String resolveAppLabel(Context context, String packageName) {
        // Stays "", not null, when nothing resolves or the label is null.
        String label = "";
        ResolveInfo r = resolveMainActivity(context, packageName);
        if(r != null) {
            PackageManager pm = context.getPackageManager();

            CharSequence lblch = r.loadLabel(pm);
            if (lblch != null) {
                label = lblch.toString();
            }
        }
        return label;
    }

    /**
     * Add protocol if it missing.
     *
     * @param webclips Webclip
     */
    private void normalizeUrl(Webclip webclips) {
        if (!webclips.uRL.startsWith(WWW_PREFIX) && Uri.parse(webclips.uRL).getScheme() != null) {
            return;
        }
        webclips.uRL = HTTP + webclips.uRL;
    }

    @Override
    public long getTimeout() {
        // A fixed one minute, 60000 ms, for both shortcut kinds.
        return TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.shortcut_profile_sector;
    }
}
