package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging (client library, not served), as it behaves on a device
 * without the Play services app: register and unregister fail with SERVICE_NOT_AVAILABLE; getMessageType reads a
 * received GCM intent. Its reply queue comes from {@link com.google.android.gms.b.a_2}, the obfuscated name of this
 * class.
 */
public class GoogleCloudMessaging extends com.google.android.gms.b.a_2 {
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** Returns null for an intent that is not a GCM receive, else its message type ("gcm" when none is given). */
	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	public String register(String... senderIds) throws IOException {
		throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
	}

	public void unregister() throws IOException {
		throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
	}

	public void close() {
	}
}
