/*
 * Holds network traffic counts, split into mobile and all-network figures for total, received and
 * sent, with a verbose-log dump.
 */
package com.peltavik.sector.report;

import android.util.Log;

import com.peltavik.engine.info.InfoAlias;
import com.peltavik.engine.report.ReportInfo;

@InfoAlias(name = "NetworkDataUsageInfo")
public class NetworkDataUsageInfo extends ReportInfo {

	public long mobileTotal;
	public long mobileReceived;
	public long mobileSent;
	public long allTotal;
	public long allReceived;
	public long allSent;

	@Override
	public Class<? extends ReportInfo> getType() {

		return NetworkDataUsageInfo.class;
	}

	private static final String TAG = "NetworkDataUsageInfo";

	/**
	 * Logs the six counts in field order between dashed lines; nothing here checks that a total
	 * equals received plus sent.
	 */
	public void logValues() {

		Log.v(TAG, "------------------------------------");
		Log.v(TAG, "mobileTotal: " + mobileTotal);
		Log.v(TAG, "mobileReceived: " + mobileReceived);
		Log.v(TAG, "mobileSent: " + mobileSent);
		Log.v(TAG, "allTotal: " + allTotal);
		Log.v(TAG, "allReceived: " + allReceived);
		Log.v(TAG, "allSent: " + allSent);
		Log.v(TAG, "------------------------------------");
	}
}
