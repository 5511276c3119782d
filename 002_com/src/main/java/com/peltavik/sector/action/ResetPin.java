/*
 * Asks the sector app to reset its lock screen PIN. If the app is missing, it reports waiting on
 * the container app, and in pinless mode it only acknowledges. Otherwise it broadcasts the decoded
 * reset key and any new password to the sector package. It may also store an absolute cancel time
 * and schedule the cancel. When there is no key, it shows a toast on the main thread instead of
 * broadcasting.
 */
package com.peltavik.sector.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.sector.profile.Password;

import java.util.List;
import java.util.concurrent.TimeUnit;

@ActionType(name = "RESET_PIN_BUSINESS")
public class ResetPin extends Action {
	/**
	 * None of these four fields is assigned in this class.
	 */
	private String pinResetKey;
	private String newPassword;
	private int timeoutMinutes;
	private long timeout;

	public static final String WIPE_APPS_ONLY_EXTRA = "wipe_adapted_apps_only";

	public static final String RESET_REASON_WITH_WIPE = "Sector PIN reset,wipe_adapted_apps_only";
	private static final String RESET_REASON = "Sector PIN reset";
	public static final String RESET_ACTION = "com.syravex.security.RESET_LOCKSCREEN";
	public static final String PKB_EXTRA = "extraPkb";
	public static final String NEW_PASSWORD_EXTRA = "new_password";

	@Override
	public HeartbeatStatus perform(final Context context) throws InterruptedException {

		HeartbeatStatus statusData;

		if (!ActionUtils.isSectorInstalled(context)) {
			statusData = HeartbeatStatus.waitingOnContainerApp();
		} else {
			List passwords = EngineDatabase.getInstance(context).getProfiles(Password.class);
			// Only the first password profile decides pinless mode; with no profile stored, the
			// reset goes ahead.
			if (!passwords.isEmpty() && ((Password) passwords.get(0)).isPinlessMode()) {
				statusData = HeartbeatStatus.acknowledged();
			} else {
				if (TextUtils.isEmpty(pinResetKey)) {
					// Without a reset key we cannot proceed further; tell the user.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, R.string.notification_pin_reset_no_public_key,
									Toast.LENGTH_LONG).show();

						}
					});
				} else {

					Intent intent = new Intent(RESET_ACTION);
					// The key arrives as URL-safe Base64 text and is passed on as raw bytes.
					intent.putExtra(PKB_EXTRA, Base64.decode(pinResetKey, Base64.URL_SAFE));
					if (!TextUtils.isEmpty(newPassword)) {
						intent.putExtra(NEW_PASSWORD_EXTRA, newPassword);
					}
					intent.setPackage(SecureSettings.getSectorPackageName(context));
					context.sendBroadcast(intent);

					// timeoutMinutes takes precedence. For example, a value of 10 stores the
					// current time plus 600000 ms. With it at 0, a timeout of 90 stores 90000,
					// with no current time added. If both are zero or less, no cancel is stored or
					// scheduled.
					if (timeoutMinutes > 0) {
						// timeout is relative in minutes, store the absolute time in millis
						long timeoutMillis = System.currentTimeMillis()
								+ TimeUnit.MILLISECONDS.convert(timeoutMinutes, TimeUnit.MINUTES);
						SecureSettings.setLong(context, "cancelPasswordResetWhen",
								timeoutMillis);

						ActionUtils.schedulePasswordResetCancel(context);
					} else if (timeout > 0) {
						// sent in secs, but we need to convert in millis
						SecureSettings.setLong(context, "cancelPasswordResetWhen",
								timeout * 1000);

						ActionUtils.schedulePasswordResetCancel(context);
					}

				}

				// Acknowledged even when the key was missing and only the toast was shown.
				statusData = HeartbeatStatus.acknowledged();
			}
		}

		return statusData;
	}

	/**
	 * Read-only accessors; the class has no setters.
	 */
	public String getPinResetKey() {
		return pinResetKey;
	}

	public String getNewPassword() {
		return newPassword;
	}

	@Override
	public String getTitle(Context c) {
		return String.format(c.getString(R.string.reset_pin), ActionUtils.getSectorAppName(c));
	}
}
