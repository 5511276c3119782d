package com.peltavik.adam;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

import com.peltavik.engine.AdamApplication;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manifest's AdamApplication as Android hosts it: before an application is attached, Android's
 * ActivityThread holds the application's LoadedApk in its bound application data; Robolectric leaves
 * that out, so this host part binds it here and then lets AdamApplication start unchanged.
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
    }
}
