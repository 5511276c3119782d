package com.peltavik.engine.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.peltavik.engine.action.Action;
import com.peltavik.engine.info.Device;
import com.peltavik.registration.fragment.StatusActivity;
import com.syravex.launcher.secure.SecureSettings;

/**
 * Helpers for the secure container app ("sector") that the engine works with.
 */
public final class ActionUtils {

	private static final String DEVICE_ID_KEY = "deviceId";

	private ActionUtils() {
	}

	/** After a reboot the container is told again that this client is provisioned. */
	public static void onBoot(Context context) {
		if (isSectorInstalled(context)) {
			prepareSector(context);
		}
	}

	/** The container app is installed and its settings provider answers. */
	public static boolean isSectorInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		if (pm.resolveContentProvider(SecureSettings.SETTINGS_AUTHORITY, 0) == null) {
			return false;
		}
		String packageName = SecureSettings.getSectorPackageName(context);
		try {
			return !TextUtils.isEmpty(packageName) && pm.getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Marks this client as provisioned in the container's settings. */
	public static void prepareSector(Context context) {
		SecureSettings.setBoolean(context, SecureSettings.ADAM_PROVISIONED, true);
	}

	public static void launchSector(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(SecureSettings.getSectorPackageName(context));
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Hands the device id to the container when it is there. */
	public static void reportDeviceId(Context context) {
		if (isSectorInstalled(context)) {
			SecureSettings.set(context, DEVICE_ID_KEY, Device.lookupDeviceId(context));
		}
	}

	/** A disabling action of a reversible pair stands as a violation until its opposite runs. */
	public static boolean isAdminViolation(Action action) {
		return action instanceof Action.Reversible && !((Action.Reversible) action).isEnabling();
	}

	/** Opens the main screen (the status tabs). */
	public static void openMainScreen(Activity activity) {
		activity.startActivity(new Intent(activity, StatusActivity.class));
	}
}
