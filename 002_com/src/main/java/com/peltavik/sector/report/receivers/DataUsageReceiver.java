/*
 * Passes the applications_usage string from a broadcast on to DataUsageService, logging it first
 * at debug level.
 */
package com.peltavik.sector.report.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peltavik.sector.report.services.DataUsageService;

public class DataUsageReceiver extends BroadcastReceiver {

	public static final String EXTRA_APPLICATIONS_USAGE = "applications_usage";

	private static final String TAG = "DataUsageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d(TAG, "JSON_CONTENT: " + intent.getStringExtra(EXTRA_APPLICATIONS_USAGE));

		final Intent serviceIntent = new Intent(context, DataUsageService.class);

		// Only this one extra is forwarded; a missing one is passed on as null.
		serviceIntent.putExtra(EXTRA_APPLICATIONS_USAGE, intent.getStringExtra(EXTRA_APPLICATIONS_USAGE));

		context.startService(serviceIntent);
	}

}
