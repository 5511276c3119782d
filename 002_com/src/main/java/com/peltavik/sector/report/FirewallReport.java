/*
 * Defines the FirewallStatistics report, with events arriving through FirewallReceiver as
 * FirewallInfo records. When the sector package is installed, completion turns on the
 * firewallReporting secure setting before the base completion runs, and cancelling deletes that
 * setting before the base cancel. Without the package, completion returns an error message and
 * cancel only runs the base cancel.
 */
package com.peltavik.sector.report;

import android.content.Context;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.report.Report;
import com.peltavik.engine.report.ReportAnnotation;
import com.peltavik.engine.report.ReportInfo;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.sector.report.receivers.FirewallReceiver;

@ReportAnnotation(name = "FirewallStatistics")
public class FirewallReport extends Report {

	private final static String REPORT_NAME = "FirewallStatistics";

	@Override
	public String getReportName() {

		return REPORT_NAME;
	}

	@Override
	public Class<? extends ReportInfo> getType() {

		return FirewallInfo.class;
	}

	@Override
	public Class<?> getReceiverClass() {

		return FirewallReceiver.class;
	}

	@Override
	public String markCompleted(Context context) {

		if (ActionUtils.isSectorInstalled(context)) {
			// Set before super.markCompleted, so the flag is on even if the base call returns an
			// error.
			SecureSettings.setBoolean(context,
					"firewallReporting", true);
			return super.markCompleted(context);
		} else {
			return "FirewallStatistics was not setup, it requires "
					+ SecureSettings.getSectorPackageName(context)
					+ " to be installed";
		}
	}

	@Override
	public void cancel(Context context) {

		if (ActionUtils.isSectorInstalled(context)) {
			SecureSettings.delete(context,
					"firewallReporting");
		}
		// Runs whether or not the package is installed.
		super.cancel(context);
	}

	@Override
	public String getTitle(Context context) {

		return context.getString(R.string.firewall_stats);
	}
}
