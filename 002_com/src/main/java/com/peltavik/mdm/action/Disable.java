/*
 * Handles the DISABLE_DEVICE action. When the device requires MDM and has it installed, it locks
 * the device through the privileged controller with a reason message and a password. Return code 1
 * maps to acknowledged; any other code maps to an error carrying that code's description. A device
 * that does not need MDM gets a NoRetry error, and one that needs it but lacks it reports
 * waitingOnMdmApp.
 */
package com.peltavik.mdm.action;

import android.content.Context;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;

import java.security.SecureRandom;
import java.util.Locale;

import rentazo.ResultCode;

@ActionType(name = "DISABLE_DEVICE")
public class Disable extends Action {

	/**
	 * Either field may be null. In that case perform uses the lock_device_reason string and a
	 * random 13-digit password.
	 */
	String message;

	String password;

	@Override
	public HeartbeatStatus perform(final Context context)
			throws InterruptedException {
		HeartbeatStatus result;
		if (AdamVersions.isMdmRequired(context)) {
			if (AdamVersions.isMdmInstalled(context)) {
				// The mask clears the sign bit so the value is non-negative, and % 10^13 keeps it
				// within 0..9999999999999. %013d zero-pads the result, so 42 becomes
				// "0000000000042".
				IPrivilegedOpController op = PrivilegedOpControllerFactory
						.getInstance(context);
				// without a given password, lock with an unpredictable 13-digit one
				int returnCode = op.lockDevice(
						message == null ? context
								.getString(R.string.lock_device_reason)
								: message,
						password == null ? String.format(Locale.US, "%013d",
								(new SecureRandom().nextLong() & Long.MAX_VALUE)
										% 10000000000000L) : password);

				if (returnCode == 1) {
					result = HeartbeatStatus.acknowledged();
				} else {
					result = HeartbeatStatus.error(
							ResultCode.getDescription(returnCode), null);
				}
			} else {
				result = HeartbeatStatus.waitingOnMdmApp();
			}
		} else {
			// NoRetry is set only on this branch; a device that needs MDM but lacks it reports
			// waitingOnMdmApp instead.
			result = HeartbeatStatus
					.error("Device does not support this profile. MDM devices only.",
							null);
			result.put("NoRetry", true);
		}
		return result;
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.device_disable);
	}

}
