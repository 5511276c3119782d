package com.peltavik.engine.utilities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.peltavik.engine.VolleyHelper;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;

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

	/** Labels and icons of installed packages looked up so far; refreshPackages drops them. */
	private static final Map<String, String> LABELS = new HashMap<String, String>();
	private static final Map<String, Drawable> ICONS = new HashMap<String, Drawable>();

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

	/** @return whether the component (a class name in this app) is in the given COMPONENT_ENABLED_STATE_* */
	public static boolean hasComponentEnabledState(Context context, String className, int state) {
		return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, className)) == state;
	}

	/** The vendor MDM service app is installed and its privileged controller is bound and ready. */
	public static boolean isMdmAppReady(Context context) throws InterruptedException {
		return isMdmInstalled(context) && PrivilegedOpControllerFactory.getInstance(context).isReady();
	}

	/** Samsung devices (SAFE/Knox) have the vendor policies such as APN profiles. */
	public static boolean isSafeDevice(Context context) {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** Apps can be installed with no prompt: this app may install packages itself or through the vendor MDM service. */
	public static boolean canInstallSilently(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED
				|| isMdmInstalled(context);
	}

	/** @return whether this device's SDK lies between minSdk and targetSdk, both included */
	public static boolean isSdkInRange(int targetSdk, int minSdk) {
		return Build.VERSION.SDK_INT >= minSdk && Build.VERSION.SDK_INT <= targetSdk;
	}

	/** @return the package's info, null when it is not installed */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		return getPackageInfo(context, packageName) != null;
	}

	/** @return whether the package is installed in the given version (its version name or code); any version when none is given */
	public static boolean isInstalled(Context context, String packageName, String version) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info != null && (TextUtils.isEmpty(version) || version.equals(info.versionName)
				|| version.equals(String.valueOf(info.versionCode)));
	}

	/** @return this app's package name */
	public static String getAppPackageName() {
		return VolleyHelper.getContext().getPackageName();
	}

	/** This app has not been disabled on the device. */
	public static boolean isAppEnabled(Context context) {
		int state = context.getPackageManager().getApplicationEnabledSetting(context.getPackageName());
		return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
	}

	/** @return the package's label, its package name when it is not installed */
	public static synchronized String getAppLabel(Context context, String packageName) {
		String label = LABELS.get(packageName);
		if (label == null) {
			PackageInfo info = getPackageInfo(context, packageName);
			if (info == null) {
				return packageName;
			}
			label = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
			LABELS.put(packageName, label);
		}
		return label;
	}

	/** @return the package's icon, null when it is not installed */
	public static synchronized Drawable getAppIcon(Context context, String packageName) {
		Drawable icon = ICONS.get(packageName);
		if (icon == null) {
			PackageInfo info = getPackageInfo(context, packageName);
			if (info == null) {
				return null;
			}
			icon = info.applicationInfo.loadIcon(context.getPackageManager());
			ICONS.put(packageName, icon);
		}
		return icon;
	}

	/** Forgets the labels and icons looked up so far, so packages installed or removed meanwhile show as they are now. */
	public static synchronized void refreshPackages() {
		LABELS.clear();
		ICONS.clear();
	}
}
