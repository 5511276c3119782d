package com.peltavik.adam;

import android.Manifest;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import com.peltavik.engine.AdamApplication;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manifest's AdamApplication as Android hosts it: before an application is attached, Android's
 * ActivityThread holds the application's LoadedApk in its bound application data; Robolectric leaves
 * that out, so this host part binds it here and then lets AdamApplication start unchanged. It also
 * gives what a device holds before the app starts: the sticky battery broadcast, the system
 * features and the manifest's normal permissions, granted at install.
 */
public class HostApplication extends AdamApplication {

    static {
        // Android initialises its system services before any application exists; under Robolectric
        // AppOpsManager would first initialise inside attachBaseContext, reading this half-attached app.
        ReflectionHelpers.callStaticMethod(android.app.AppOpsManager.class, "getNumOps");
    }

    @Override
    protected void attachBaseContext(Context base) {
        Object bound = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mBoundApplication");
        ReflectionHelpers.setField(bound, "info", ReflectionHelpers.getField(base, "mPackageInfo"));
        super.attachBaseContext(base);
        // A device reports its system features; Robolectric's package manager starts with none.
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = PackageManager.FEATURE_WIFI;
        Shadows.shadowOf(getPackageManager()).addSystemAvailableFeature(wifi);
        // The battery service keeps its last state as a sticky broadcast from boot on.
        sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        // The manifest's permissions of protection level normal, which Android grants at install.
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.BLUETOOTH,
                Manifest.permission.BROADCAST_STICKY, Manifest.permission.QUERY_ALL_PACKAGES,
                Manifest.permission.REQUEST_DELETE_PACKAGES, "android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
    }
}
