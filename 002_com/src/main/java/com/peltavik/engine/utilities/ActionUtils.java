package com.peltavik.engine.utilities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.peltavik.engine.PluginManager;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.info.Device;
import com.peltavik.registration.fragment.StatusActivity;
import com.syravex.launcher.secure.SecureSettings;

import rentazo.SecurityIntents;

/**
 * Helpers for the secure container app ("sector") that the engine works with.
 */
public final class ActionUtils {

	private static final String DEVICE_ID_KEY = "deviceId";
	/** Apps wrapped for the container show their launcher activity in this category. */
	private static final String CATEGORY_SEC_LAUNCHER = "com.syravex.intent.category.SEC_LAUNCHER";
	/** The container wipes itself on failed logins, so the rule leaves this action out. */
	private static final String EXCLUDED_ACTION = "WIPE_BUSINESS";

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

	/** The container's name as the device shows it: its app label. */
	public static String getSectorAppName(Context context) {
		return AdamVersions.getAppLabel(context, SecureSettings.getSectorPackageName(context));
	}

	/** The container is installed and its secure launcher is the active one. */
	public static boolean isSecureLauncherActive(Context context) {
		return isSectorInstalled(context)
				&& SecureSettings.convertStringToBoolean(SecureSettings.getState(context, SecureSettings.STATE_SEC_LAUNCHER_ACTIVE));
	}

	/** A wrapped app runs in the container and has an activity in the secure launcher's category. */
	public static boolean isWrappedApp(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(CATEGORY_SEC_LAUNCHER).setPackage(packageName);
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** @return the container action that locks it: for good (DISABLE_BUSINESS) or until the next login (LOCK_BUSINESS) */
	public static Action createLockAction(boolean permanently) {
		return createAction(permanently ? "DISABLE_BUSINESS" : "LOCK_BUSINESS");
	}

	/** @return the container action that lifts a permanent lockout */
	public static Action createEnableAction() {
		return createAction("ENABLE_BUSINESS");
	}

	/** Creates a plug-in action by its registered name, null when no plug-in has it. */
	private static Action createAction(String name) {
		Class<? extends Action> actionClass = PluginManager.getActionClasses().get(name);
		try {
			return actionClass == null ? null : actionClass.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isExcludedAction(Action action) {
		ActionType type = action.getClass().getAnnotation(ActionType.class);
		return type != null && EXCLUDED_ACTION.equals(type.name());
	}

	/** At the time stored under cancelPasswordResetWhen the container is told to cancel the pending PIN reset. */
	public static void schedulePasswordResetCancel(Context context) {
		Intent intent = new Intent(SecurityIntents.ACTION_CANCEL_RESET_LOCKSCREEN)
				.setPackage(SecureSettings.getSectorPackageName(context));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				SecureSettings.getLong(context, SecureSettings.KEY_CANCEL_PASSWORD_RESET_WHEN, 0), pendingIntent);
	}
}
