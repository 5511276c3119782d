/*
 * Retries GCM registration in the background. It registers with the tenant's sender ID and stores
 * the returned registration ID through GcmUtils, then reports the new token to the server in an
 * UpdateAppToken heartbeat status. If registration throws IOException, it schedules itself to run
 * again thirty minutes later.
 */
package com.peltavik.engine.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class GcmRetryRegisterService extends IntentService {
	private static final String TAG = "GcmRetryRegisterService";
	
	/**
	 * Shared by every run of the service and created lazily on first use.
	 */
	private static GoogleCloudMessaging gcm;

	public GcmRetryRegisterService() {
		super("GcmRetryRegisterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String regid;
		try {
			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(this);		
			}
			
			Tenant tenant = Tenant.getInstance(this);
			String senderId = tenant.senderId;

			regid = gcm.register(senderId);
			GcmUtils.storeRegistrationId(this, regid);
			
			sendAppTokenUpdate();
			
		} catch (IOException e) {
			Log.d(TAG, "Gcm register error: ", e);
			retryRegistration();
		}
		
	}

	public static void scheduleRetry(Context context) {
		Intent intent = new Intent(context, GcmRetryRegisterService.class);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The same request code and intent with FLAG_CANCEL_CURRENT replace any earlier pending
		// retry, so at most one retry alarm is waiting.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// An RTC alarm does not wake the device; it fires at or after the thirty-minute mark, once
		// the device is awake.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()
				+ TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES), pendingIntent);
	}

	private void retryRegistration() {
		scheduleRetry(this);
	}

	private void sendAppTokenUpdate() {
		HeartbeatStatus status = HeartbeatStatus.forCommand("UpdateAppToken");
		// storeRegistrationId has just set this token on the Device, so this call must come after
		// it.
		status.put("AppToken", Device.getInstance(this).getAppDeviceToken());
		HeartbeatRequest.sendStatusSafely(status, null);
	}
}
