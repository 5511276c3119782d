/*
 * Forwards a data plan error broadcast to DataPlanErrorService by copying its four extras into a
 * new service intent under the same keys.
 */
package com.peltavik.sector.report.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltavik.sector.report.services.DataPlanErrorService;

public class DataPlanErrorReceiver extends BroadcastReceiver {

	public static final String EXTRA_CODE = "com.syravex.vpn.SOCKS_CODE";
	public static final String EXTRA_SUB_CODE = "com.syravex.vpn.SOCKS_SUB_CODE";
	public static final String EXTRA_REASON = "com.syravex.vpn.SOCKS_REASON";
	public static final String EXTRA_PACKAGE_NAME = "com.syravex.vpn.SOCKS_PACKAGENAME";

	private static final String TAG = "DataPlanErrorReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		final Intent serviceIntent = new Intent(context,
				DataPlanErrorService.class);

		// A missing code becomes 0, e.g. an intent without this extra reaches the service with
		// code 0.
		serviceIntent.putExtra(EXTRA_CODE,
				intent.getIntExtra(EXTRA_CODE, 0));
		// A missing sub-code becomes -1, unlike the code's default of 0.
		serviceIntent.putExtra(EXTRA_SUB_CODE,
				intent.getIntExtra(EXTRA_SUB_CODE, -1));
		// String extras are copied as they are; an absent one arrives as null.
		serviceIntent.putExtra(EXTRA_REASON,
				intent.getStringExtra(EXTRA_REASON));
		serviceIntent.putExtra(EXTRA_PACKAGE_NAME, intent
				.getStringExtra(EXTRA_PACKAGE_NAME));

		context.startService(serviceIntent);
	}

}
