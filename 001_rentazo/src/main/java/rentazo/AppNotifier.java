/*
 * Builds and posts status bar notifications that show another application's label and icon. That
 * label and icon come either from an APK file on disk or from an installed package. showApkNotice
 * and showAppNotice clear and then fill the static label, icon and notification id, then call
 * postNotification, which reads those statics. showInstalledNotice and showPackageNotice reuse
 * whatever the last fill left behind. A post with an id already in use replaces the earlier
 * notice.
 */
package rentazo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Random;

/**
 * Posts status bar notifications showing an application's label and icon.
 */

public class AppNotifier {
    private static final String TAG = AppNotifier.class.getSimpleName();
    /**
     * Label and icon of the app most recently resolved, read by postNotification.
     */
    private static String sAppLabel;
    private static Drawable sAppIcon;
    /**
     * Id passed to NotificationManager.notify; each successful fill draws a new random value.
     */
    private static Integer sNotificationId = 0;

    /**
     * Returns a BitmapDrawable's own bitmap unchanged; any other drawable is rendered onto a new
     * ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        // Drawables without an intrinsic size report a value of zero or less, and createBitmap
        // rejects that, so each dimension falls back to 1 pixel.
        final int w =  drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        final int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;

        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Posts only when both statics were set by an earlier fill; with no package there is no launch
     * intent, and the notice is auto-cancelled.
     */
    public static void showInstalledNotice(Context context, int tickerTextString, int msgIconDrawable, int msgTextString) {
        if (sAppLabel != null && sAppIcon != null) {
            postNotification(context, tickerTextString, msgIconDrawable, msgTextString, null, true);
        }
    }

    /**
     * Reads the label and icon from an APK that need not be installed, by parsing it and loading
     * its resources through a separate AssetManager.
     */
    public static void showApkNotice(Context context, int tickerTextString, int msgIconDrawable, int msgTextString, String apkPath) {
        // Cleared first, so after an early return showInstalledNotice finds nothing to post rather
        // than the previous app.
        sAppLabel = null;
        sAppIcon = null;

        if (TextUtils.isEmpty(apkPath)) {
            Log.e(TAG, "File path is required.");
            return;
        }

        File f = new File(apkPath);

        if (!f.exists()) {
            Log.e(TAG, "File not found");
            return;
        }

        PackageParser.Package pkg = PackageParserUtils.parsePackage(apkPath);
        AssetManager assetManager = new AssetManager();
        assetManager.addAssetPath(apkPath);

        Resources systemRes = context.getResources();
        // Uses this context's metrics and configuration so that resources resolve for the current
        // density and locale.
        Resources res = new Resources(assetManager, systemRes.getDisplayMetrics(), systemRes.getConfiguration());

        // Label order: the declared label resource, then the non-localized label, then the package
        // name.
        if (pkg.applicationInfo.labelRes != 0) {
            sAppLabel = res.getText(pkg.applicationInfo.labelRes).toString();
        }

        if (TextUtils.isEmpty(sAppLabel)) {
            CharSequence label = pkg.applicationInfo.nonLocalizedLabel;

            if (label != null) {
                sAppLabel = label.toString();
            }
        }

        if (TextUtils.isEmpty(sAppLabel)) {
            sAppLabel = pkg.applicationInfo.packageName;
        }

        sAppIcon = res.getDrawable(pkg.applicationInfo.icon);
        sNotificationId = new Random().nextInt();
        postNotification(context, tickerTextString, msgIconDrawable, msgTextString, context.getPackageName(), false);
    }

    /**
     * Uses tickerTextString as both the ticker and the title. msgTextString is a format string
     * that receives the label. If there is no launch intent, an empty Intent is wrapped instead.
     */
    private static void postNotification(Context context, int tickerTextString, int msgIconDrawable, int msgTextString, String packageName, boolean autoCancel) {
        Intent intent = null;
        if (null != packageName) { // can link back to your app
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, (null == intent) ? new Intent() : intent, 0);
        Notification notification;
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setTicker(context.getString(tickerTextString));
        notificationBuilder.setSmallIcon(msgIconDrawable);
        notificationBuilder.setLargeIcon(drawableToBitmap(sAppIcon));
        notificationBuilder.setContentText(context.getString(msgTextString, sAppLabel));
        notificationBuilder.setContentTitle(context.getString(tickerTextString));
        notificationBuilder.setAutoCancel(autoCancel);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentIntent(contentIntent);

        notification = notificationBuilder.build();
        NotificationManager nf = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nf.notify(sNotificationId, notification);
    }

    /**
     * Opens the given package on tap, but shows the label, icon and id left by the last fill.
     */
    public static void showPackageNotice(Context context, int tickerTextString, int msgIconDrawable, int msgTextString, String packageName) {
        postNotification(context, tickerTextString, msgIconDrawable, msgTextString, packageName, true);
    }

    /**
     * Reads the label and icon of an installed package from PackageManager; an unknown package is
     * logged and nothing is posted.
     */
    public static void showAppNotice(Context context, int tickerTextString, int msgIconDrawable, int msgTextString,
                                     String packageName) {
        sAppLabel = null;
        sAppIcon = null;

        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "Package Name is required.");
            return;
        }

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo finfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            sAppLabel = pm.getApplicationLabel(finfo).toString();
            sAppIcon = pm.getApplicationIcon(finfo);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "ApplicationInfo not found");
            return;
        }

        sNotificationId = new Random().nextInt();
        postNotification(context, tickerTextString, msgIconDrawable, msgTextString, context.getPackageName(), false);
    }
}
