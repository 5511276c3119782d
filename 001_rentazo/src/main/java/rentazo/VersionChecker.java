/*
 * Compares the version code the launcher publishes through its state content provider with the one
 * in this app's manifest meta-data. If they differ, it asks the launcher to show an error and ends
 * this process. readStateProperties and readMetaDataProperties each flatten their source into a
 * Properties map, and checkVersionMismatch reads the SectorVersionCode entry from both.
 */
package rentazo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.syravex.launcher.secure.SecureSettings;

import java.util.Properties;

/**
 * Check that the version of the app that is installed matches the version information in the
 * Sector Launcher.
 */
public class VersionChecker {
    public static final String STATE_GET_VERSION_INFO = "getVersionInfo";
    public static final String SECTOR_VERSION_CODE_KEY = "SectorVersionCode";
    public static final String SECTOR_VERSION_NAME_KEY = "SectorVersionName";

    /**
     * Content URI to the State content provider.
     */
    public static final Uri STATE_CONTENT_URI = android.net.Uri.parse("content://com.syravex.launcher.secure.settings/state");

    /**
     * Queries the state provider with "getVersionInfo" as the selection and copies every column of
     * the first row as a name/value pair; a null cursor or an empty result gives empty Properties.
     */
    public static Properties readStateProperties(Context context) {
        Properties props = new Properties();
        Cursor cursor = context.getContentResolver().query(STATE_CONTENT_URI, null, STATE_GET_VERSION_INFO, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int numCols = cursor.getColumnCount();
                for (int i = 0; i < numCols; i++) {
                    String name = cursor.getColumnName(i);
                    String value = cursor.getString(i);
                    props.put(name, value);
                }
            }
        } finally {
            // Runs in finally so the cursor is closed even when reading a column throws.
            if (cursor != null)
                cursor.close();
        }
        return props;
    }

    /**
     * Reads this package's manifest meta-data and stores each value through toString(), so an
     * integer entry of 7 becomes the string "7" and can be parsed back.
     */
    public static Properties readMetaDataProperties(Context context) {
        Properties props = new Properties();
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null && bundle.size() > 0) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    props.put(key, value.toString());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package is rethrown unchecked, so callers need no
            // catch.
            throw new RuntimeException("getVersionInfo failed, e=" + e);
        }

        return props;
    }

    // On a mismatch, ask the launcher to display the error and kill this process
    public static void checkVersionMismatch(Context context) {
        // Read properties from Launcher
        Properties stateProps = readStateProperties(context);

        // Get the version code from the Launcher properties
        String stateVersionCodeStr = stateProps.getProperty(SECTOR_VERSION_CODE_KEY);
        // A missing key counts as version 0, so if neither side defines it, 0 equals 0 and the
        // check passes. A value that is not numeric makes parseInt throw NumberFormatException.
        int stateVerCode = stateVersionCodeStr != null ? Integer.parseInt(stateVersionCodeStr) : 0;

        // Read properties from the app
        Properties appProps = readMetaDataProperties(context);

        // Get the version code from the app properties
        String appVersionCodeStr = appProps.getProperty(SECTOR_VERSION_CODE_KEY);
        // Example: launcher "12" and no app entry gives 12 versus 0, which is a mismatch.
        int appVerCode = appVersionCodeStr != null ? Integer.parseInt(appVersionCodeStr) : 0;

        // Do the version codes match?
        boolean codeVerMatch = stateVerCode == appVerCode;
        // Only the codes decide the outcome; the version names below only fill the error message.
        if (!codeVerMatch) {
            // No, let's kill this session and display the error to the user
            PackageManager pm = context.getPackageManager();
            CharSequence appLabel = pm.getApplicationLabel(context.getApplicationInfo());
            String appName = "unknown";

            if (appLabel != null && appLabel.length() > 0)
                appName = appLabel.toString();

            String stateVersionName = stateProps.getProperty(SECTOR_VERSION_NAME_KEY);
            String launcherVer = stateVersionName == null ? "unknown" : stateVersionName;

            String appVersionName = appProps.getProperty(SECTOR_VERSION_NAME_KEY);
            String appVer = appVersionName != null ? appVersionName : "unknown";

            Intent intent = new Intent("com.syravex.launcher.action.DISPLAY_INFO");
            intent.setPackage(SecureSettings.getSectorPackageName(context));
            intent.putExtra("message", "versionMismatch");
            intent.putExtra("appName", appName);
            intent.putExtra("appVer", appVer);
            intent.putExtra("launcherVer", launcherVer);
            intent.putExtra("packageName", context.getPackageName());

            // NEW_TASK is required because the context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Killed only after startActivity has been called, so the launcher's display request
            // is sent before the process ends.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
