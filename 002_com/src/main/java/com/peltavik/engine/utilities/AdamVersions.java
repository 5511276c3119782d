package com.peltavik.engine.utilities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Versions and packages: this app's version, the vendor MDM service app the device needs, and
 * the enabled state of this app's components.
 */
public final class AdamVersions {

	/** The vendor MDM service app by manufacturer (as PrivilegedOpControllerFactory binds them). */
	private static final Map<String, String> MDM_PACKAGES = new HashMap<String, String>();

	static {
		MDM_PACKAGES.put("samsung", "com.peltavik.mdm.service.samsung");
		MDM_PACKAGES.put("lge", "com.peltavik.mdm.service.lge");
		MDM_PACKAGES.put("htc", "com.peltavik.mdm.service.htc");
		MDM_PACKAGES.put("asus", "com.amplify.service.mdm");
	}

	private AdamVersions() {
	}

	/** @return the MDM service package for this device's manufacturer, or null when it needs none */
	public static String getMdmPackageName() {
		return Build.MANUFACTURER == null ? null : MDM_PACKAGES.get(Build.MANUFACTURER.toLowerCase());
	}

	public static boolean isMdmRequired(Context context) {
		return getMdmPackageName() != null;
	}

	public static boolean isMdmInstalled(Context context) {
		String packageName = getMdmPackageName();
		try {
			return packageName != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Runs a task for a package (opening its store page or its uninstall dialog) on the main thread. */
	public static void runForPackage(Context context, String packageName, Runnable task) {
		if (!TextUtils.isEmpty(packageName)) {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	/** Opens the store page of a package so the user can install it. */
	public static void handlePackage(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** @return this app's version code, 0 if unknown */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Sets a component of this app to a PackageManager COMPONENT_ENABLED_STATE_* value. */
	public static void setComponentState(Context context, Class<?> component, int state) {
		setComponentState(context, component.getName(), state);
	}

	public static void setComponentState(Context context, String className, int state) {
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className), state,
				PackageManager.DONT_KILL_APP);
	}
}
