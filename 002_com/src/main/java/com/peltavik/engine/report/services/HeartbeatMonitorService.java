package com.peltavik.engine.report.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatRequest;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the heartbeat going: after each successful heartbeat (extra "success") the next one is
 * set for the tenant's heartbeat frequency; when that alarm fires a heartbeat is sent. Failed
 * heartbeats are left to the retry rules.
 */
public class HeartbeatMonitorService extends IntentService {

	private static final String ACTION_HEARTBEAT = "com.peltavik.engine.report.HEARTBEAT";

	public HeartbeatMonitorService() {
		super("HeartbeatMonitorService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (ACTION_HEARTBEAT.equals(intent.getAction())) {
			HeartbeatRequest.send();
		} else if (intent.getBooleanExtra("success", false)) {
			Context context = getApplicationContext();
			Intent next = new Intent(context, HeartbeatMonitorService.class).setAction(ACTION_HEARTBEAT);
			PendingIntent pi = PendingIntent.getService(context, 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
			long delay = TimeUnit.MILLISECONDS.convert(Tenant.getInstance(context).heartbeatFrequency, TimeUnit.SECONDS);
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + delay, pi);
		}
	}
}
