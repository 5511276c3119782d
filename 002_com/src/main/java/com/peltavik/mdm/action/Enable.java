/*
 * Handles the ENABLE_DEVICE action, unlocking the device through the privileged controller under
 * the same MDM checks as Disable. Return code 1 becomes acknowledged; other codes become an error
 * with their description. A device that does not require MDM gets an error flagged NoRetry.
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

import rentazo.ResultCode;

@ActionType(name = "ENABLE_DEVICE")
public class Enable extends Action {

	@Override
	public HeartbeatStatus perform(Context context)
			throws InterruptedException {
		HeartbeatStatus result;
		if (AdamVersions.isMdmRequired(context)) {
			if (AdamVersions.isMdmInstalled(context)) {
				IPrivilegedOpController op = PrivilegedOpControllerFactory.getInstance(context);
				// Only 1 counts as success; every other code is passed to ResultCode for its text.
				int returnCode = op.unlockDevice();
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
			result = HeartbeatStatus
					.error("Device does not support this profile. MDM devices only.",
							null);
			result.put("NoRetry", true);
		}
		return result;
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.device_enable);
	}

}
