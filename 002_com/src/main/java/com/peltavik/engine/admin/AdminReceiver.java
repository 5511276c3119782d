/*
 * Device-admin receiver that passes password and disable events to an optional static listener and
 * turns them into queued work. Disabling the admin queues a wipe unless one is already pending. A
 * failed or changed password queues rule-violation checks, and a change is also broadcast only to
 * receivers holding the admin permission. getComponent picks which concrete subclass to address
 * and caches the choice in a static field until resetComponent clears it.
 */
package com.peltavik.engine.admin;

import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.rules.PasswordAttemptsRule;
import com.peltavik.engine.rules.PasswordComplianceRule;
import com.peltavik.engine.rules.RulesCommand;
import com.peltavik.engine.wipe.Wipe;

public abstract class AdminReceiver extends DeviceAdminReceiver {
	/**
	 * General callback that is triggered when certain admin events occur.
	 */
	public interface AdminListener {
		public void onPasswordChanged(Context context, Intent intent);
		public void onPasswordExpiring(Context context, Intent intent);
		public void onDisabled(Context context, Intent intent);
	}
	
	/**
	 * A single static slot shared by every receiver instance, so each call to setListener replaces
	 * the previous listener, and null turns forwarding off.
	 */
	private static AdminListener listener;
	
	public static void setListener(AdminListener newListener) {
		listener = newListener;
	}
	
	public static final String PASSWORD_SET_ACTION = "com.peltavik.adamclient.DEVICE_PASSWORD_SET";
	
	public static final String ADMIN_PERMISSION = "peltavik.permission.ADMIN_BROADCASTS";
	
	@Override
	public void onDisabled(Context context, Intent intent) {
		super.onDisabled(context, intent);
		if (listener != null) listener.onDisabled(context, intent);
		
		//wipe the device if not already doing so
		if(!WorkQueue.isWipePending()) {
			// The pending check keeps repeated disable events from queuing a second wipe.
			WorkQueue.enqueue(new DeviceAction(new Wipe("USER_INITIATED_WIPE")));
		}
	}
	
	@Override
	public void onPasswordFailed(Context context, Intent intent) {
		super.onPasswordFailed(context, intent);

		// A failed unlock attempt re-evaluates only the attempts rule.
		WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_VIOLATION, PasswordAttemptsRule.class));
	}
	/**
	 * Called after the user changes the device password.
	 */
	@Override
	public void onPasswordChanged(Context context, Intent intent) {
		super.onPasswordChanged(context, intent);
		if (listener != null) listener.onPasswordChanged(context, intent);
		
		//notify other app components that the password has been set/reset
		context.sendBroadcast(new Intent(PASSWORD_SET_ACTION), ADMIN_PERMISSION);
		
		// A successful change re-checks both the attempts rule and the compliance rule, in that
		// order.
		WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_VIOLATION, PasswordAttemptsRule.class));
		WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_VIOLATION, PasswordComplianceRule.class));
	}
	
	@Override
	public void onPasswordExpiring(Context context, Intent intent) {
		super.onPasswordExpiring(context, intent);
		if (listener != null) listener.onPasswordExpiring(context, intent);
	}
	
	public static ComponentName cachedComponent;
	
	/**
	 * The first call computes the component and later calls return the cached value, even if the
	 * enabled setting changes afterwards, until resetComponent is called.
	 */
	public static ComponentName getComponent(Context context) {
		if (cachedComponent == null) {
			PackageManager pm = context.getPackageManager();
			// getComponentEnabledSetting reports COMPONENT_ENABLED_STATE_DEFAULT when the manifest
			// value is in effect, so only an explicit runtime enable selects the WithoutReset
			// receiver and every other state falls back to WithReset.
			int state = pm.getComponentEnabledSetting(new ComponentName(context, AdminReceiverWithoutReset.class));
			if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				cachedComponent = new ComponentName(context, AdminReceiverWithoutReset.class);
			} else {
				cachedComponent = new ComponentName(context, AdminReceiverWithReset.class);
			}
		}
		return cachedComponent;
	}
	
	public static void resetComponent() {
		cachedComponent = null;
	}
}
