/*
 * Deactivates this app's device administrator component through DevicePolicyManager and answers
 * acknowledged.
 */
package com.peltavik.engine.action;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.admin.AdminReceiver;
import com.peltavik.engine.request.HeartbeatStatus;

@ActionType(name = "REMOVE_ADMIN")
public class RemoveAdmin extends Action
{
	private static final String TAG = "RemoveAdmin";
	@Override
	public HeartbeatStatus perform(Context ctx) throws InterruptedException
	{
		ComponentName admin = AdminReceiver.getComponent(ctx);
		DevicePolicyManager dpm = (DevicePolicyManager)ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Removal is requested only while the admin is active; an inactive admin still yields
		// acknowledged.
		if (dpm.isAdminActive(admin))
		{
			dpm.removeActiveAdmin(admin);
		}
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public String getTitle(Context ctx)
	{
		return ctx.getString(R.string.remove_admin);
	}
}
