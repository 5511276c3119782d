/*
 * Handles incoming GCM intents on the IntentService worker thread. Send errors and deleted-message
 * notices are only logged. A data message triggers a heartbeat request, so the push serves as a
 * signal to contact the server. The wake lock is released after every intent, whatever its type.
 */
package com.peltavik.engine.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.request.HeartbeatRequest;

public class GCMIntentService extends IntentService {
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; other message types
			 * are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.d(TAG, "Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Log.v(TAG, "Deleted messages on server: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.v(TAG, "Message: " + extras.toString());

				// A heartbeat is sent only once the device has an id; before that the message is
				// logged and dropped.
				if (Device.hasDeviceId(this)) {
					HeartbeatRequest.send();
				}
			}
		}

		// Release the wake lock held for this intent.
		GCMBroadcastReceiver.completeWakefulIntent(intent);

	}
}
