/*
 * Handles the LOCK action, locking the screen now through the privileged controller; return code 1
 * becomes acknowledged and any other code becomes an error with its description. Unlike Disable,
 * it makes no MDM checks.
 */
package com.peltavik.mdm.action;

import android.content.Context;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.request.HeartbeatStatus;

import rentazo.ResultCode;

@ActionType(name = "LOCK")
public class Lock extends Action {

	@Override
	public HeartbeatStatus perform(Context context)
			throws InterruptedException {
		IPrivilegedOpController op = PrivilegedOpControllerFactory
				.getInstance(context);
		int returnCode = op.lockNow();
		if (returnCode == 1) {
			return HeartbeatStatus.acknowledged();
		} else {
			return HeartbeatStatus.error(
					ResultCode.getDescription(returnCode), null);
		}
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.device_lock);
	}

}
