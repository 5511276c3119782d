/*
 * Static network helpers: isNetworkAvailable asks the connectivity system service for the active
 * network, and checkNetworkAndNotify builds on it to show a no-network dialog from string
 * resources and return false when offline.
 */
package com.peltavik.engine.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peltavik.adam.R;
import com.peltavik.engine.activity.DialogActivity;

public class ActivityUtils {

	/**
	 * When true, isNetworkAvailable reports true even when no network is connected.
	 */
	public static boolean forceConnected = false;

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo ni = getConnectivityManager(context).getActiveNetworkInfo();
		return (ni != null && ni.isConnected()) || forceConnected;
	}

	public static boolean checkNetworkAndNotify(Context context) {
		if (!isNetworkAvailable(context)) {
			DialogActivity.showResourceMessage(context, R.string.no_network_title, R.string.no_network_message);
			return false;
		}
		return true;
	}

	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
