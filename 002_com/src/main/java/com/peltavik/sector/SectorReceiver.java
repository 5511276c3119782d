/*
 * Turns sector broadcast intents into engine work or user-facing warnings. A security-mode change
 * is queued as a device action carrying the "secure" flag. Lock and logout notifications become
 * warning dialogs naming the sector app, but only while the device is inside the container.
 */
package com.peltavik.sector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peltavik.adam.R;
import com.peltavik.engine.activity.DialogActivity;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.sector.action.SecModeChangedAction;

public class SectorReceiver extends BroadcastReceiver {
	public static final String LOCK_ACTION = "com.peltavik.adam.notification.sector.LOCK";
	public static final String LOGOUT_ACTION = "com.peltavik.adam.notification.sector.LOGOUT";
	public static final String SEC_MODE_CHANGED_ACTION = "com.peltavik.adam.notification.sector.SEC_MODE_CHANGED";
	public static final String SECURE_EXTRA = "secure";
	public static final String LOCK_ACTION_VALUE = "LOCK";
	public static final String NOTIFICATION_ACTION_EXTRA = "notification_action";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.equals(action, SEC_MODE_CHANGED_ACTION)) {
			// A missing "secure" extra reads as false. The method returns here before any
			// container check, so mode changes are queued whether or not the container is entered.
			WorkQueue.enqueue(new DeviceAction(new SecModeChangedAction(intent.getBooleanExtra(SECURE_EXTRA, false))));
			return;
		}
		Device device = Device.getInstance(context);
		// Outside the container, lock and logout broadcasts are dropped without any dialog.
		if (device.isEnteredContainer()) {
			// A lock broadcast needs both the LOCK action and a notification_action extra equal to
			// "LOCK"; the action alone shows nothing.
			if (TextUtils.equals(action, LOCK_ACTION)
					&& TextUtils.equals(LOCK_ACTION_VALUE, intent.getStringExtra(NOTIFICATION_ACTION_EXTRA))) {
				DialogActivity.showMessage(context, context.getString(R.string.warning),
						String.format(context.getString(R.string.admin_disabled), ActionUtils.getSectorAppName(context)));
			} else if (TextUtils.equals(action, LOGOUT_ACTION)) {
				DialogActivity.showMessage(context, context.getString(R.string.warning),
						String.format(context.getString(R.string.admin_logout), ActionUtils.getSectorAppName(context)));
			}
		}
	}
}
