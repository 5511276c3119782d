/*
 * Relays a firewall event broadcast to FirewallService, copying the allowed flag, destination,
 * port and package under unchanged keys.
 */
package com.peltavik.sector.report.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltavik.sector.report.services.FirewallService;

public class FirewallReceiver extends BroadcastReceiver {

	public static final String EXTRA_ALLOWED = "allowed";
	public static final String EXTRA_DESTINATION = "destination";
	public static final String EXTRA_PORT = "port";
	public static final String EXTRA_PACKAGE = "package";
	
	private static final String TAG = "FirewallReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		final Intent serviceIntent = new Intent(context, FirewallService.class);
		
		// An absent flag is read as not allowed.
		serviceIntent.putExtra(EXTRA_ALLOWED, intent.getBooleanExtra(
				EXTRA_ALLOWED, false));
		serviceIntent.putExtra(EXTRA_DESTINATION, intent
				.getStringExtra(EXTRA_DESTINATION));
		// A missing port becomes -1.
		serviceIntent.putExtra(EXTRA_PORT,
				intent.getIntExtra(EXTRA_PORT, -1));
		// Missing destination or package strings are forwarded as null.
		serviceIntent.putExtra(EXTRA_PACKAGE, intent
				.getStringExtra(EXTRA_PACKAGE));

		context.startService(serviceIntent);
	}

}
