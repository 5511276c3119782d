package com.google.android.gms.b;

import android.content.Intent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for this build's obfuscated GoogleCloudMessaging (Play services client library, not served): the queue of
 * reply intents that its handler {@code b} fills. {@link com.google.android.gms.gcm.GoogleCloudMessaging} extends it.
 */
public class a_2 {
	final BlockingQueue<Intent> FE = new LinkedBlockingQueue<Intent>();
}
