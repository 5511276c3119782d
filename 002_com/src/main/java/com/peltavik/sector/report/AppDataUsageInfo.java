/*
 * Holds one application's data usage record for the ApplicationsUsage report, with received and
 * sent counts, network type and app identity, plus a verbose-log dump of these values.
 */
package com.peltavik.sector.report;

import android.util.Log;

import com.peltavik.engine.info.InfoAlias;
import com.peltavik.engine.report.ReportInfo;

@InfoAlias(name = "AppDataUsageInfo")
public class AppDataUsageInfo extends ReportInfo {

	/**
	 * Starts true for every record; nothing here changes it.
	 */
	public boolean secure = true;
	public long dataReceived;
	public long dataSent;
	public String networkType;
	public String applicationName;
	public String packageName;
	public String versionCode;

	@Override
	public Class<? extends ReportInfo> getType() {

		return AppDataUsageInfo.class;
	}

	private static final String TAG = "AppDataUsageInfo";

	/**
	 * Writes each field except secure at verbose level, between dashed lines.
	 */
	public void logValues() {

		Log.v(TAG, "------------------------------------");
		Log.v(TAG, "dataReceived: " + dataReceived);
		Log.v(TAG, "dataSent: " + dataSent);
		Log.v(TAG, "networkType: " + networkType);
		Log.v(TAG, "applicationName: " + applicationName);
		Log.v(TAG, "packageName: " + packageName);
		Log.v(TAG, "versionCode: " + versionCode);
		Log.v(TAG, "------------------------------------");
	}
}
