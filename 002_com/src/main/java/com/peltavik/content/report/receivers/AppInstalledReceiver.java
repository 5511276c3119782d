/*
 * Turns package-added and package-removed broadcasts into AppInstalledReport entries, then asks
 * ReportCommand whether the report should be sent at once. Any other broadcast action is ignored.
 */
package com.peltavik.content.report.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peltavik.content.report.AppInstalledReport;
import com.peltavik.engine.report.ReportCommand;

public class AppInstalledReceiver extends BroadcastReceiver
{
	/**
	 * Codes passed to AppInstalledReport.report. NO_ACTION is lower than both codes, and the check
	 * in onReceive relies on that.
	 */
	public static final int ACTION_INSERT = 0;
	public static final int ACTION_REMOVE = 1;
	public static final int NO_ACTION = -1;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int packageAction = NO_ACTION;
		if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED))
		{
			packageAction = ACTION_INSERT;
		} else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED))
		{
			packageAction = ACTION_REMOVE;
		}

		// The data URI of these broadcasts has the form package:name, so the scheme-specific part
		// is the package name.
		String packageName = intent.getData().getEncodedSchemeSpecificPart();

		if (packageAction > NO_ACTION)
		{
			AppInstalledReport.report(context, packageName, packageAction);
			ReportCommand.checkForImmediateReport(context, AppInstalledReport.class);
		}
	}
}
