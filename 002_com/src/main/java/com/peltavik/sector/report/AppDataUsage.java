/*
 * Defines the report that collects per-application data usage, fed through DataUsageReceiver and
 * stored as AppDataUsageInfo records. Setup through markCompleted works only when the sector
 * package is installed. In that case it runs the base completion and, if a bandwidth rate has been
 * set, stores the rate in secure settings and broadcasts the rate action.
 */
package com.peltavik.sector.report;

import android.content.Context;
import android.content.Intent;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.report.Report;
import com.peltavik.engine.report.ReportAnnotation;
import com.peltavik.engine.report.ReportInfo;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.sector.report.receivers.DataUsageReceiver;

@ReportAnnotation(name = "ApplicationsUsage")
public class AppDataUsage extends Report {

	private final static String REPORT_NAME = "ApplicationsUsage";

	/**
	 * A value of -1 means no rate was chosen; any value of 0 or more is written and broadcast on
	 * completion.
	 */
	protected int bandwidth = -1;

	@Override
	public String getReportName() {

		return REPORT_NAME;
	}

	@Override
	public Class<? extends ReportInfo> getType() {

		return AppDataUsageInfo.class;
	}

	@Override
	public Class<?> getReceiverClass() {

		return DataUsageReceiver.class;
	}

	private static final String BANDWIDTH_REPORTING_RATE_ACTION = "com.syravex.sector.BANDWIDTH_REPORTING_RATE";

	/**
	 * Returns null on success or an error message naming the missing package; the base class
	 * result is discarded here.
	 */
	@Override
	public String markCompleted(Context context) {

		if (ActionUtils.isSectorInstalled(context)) {
			super.markCompleted(context);
			if (bandwidth > -1) {
				SecureSettings.setInt(context, "bandwidthReportingRate",
						bandwidth);
				// The broadcast carries no extras, so the rate reaches listeners only through the
				// setting written just above.
				context.sendBroadcast(new Intent(
						BANDWIDTH_REPORTING_RATE_ACTION));
			}
			return null;
		} else {
			return "ApplicationsUsage was not setup, it requires "
					+ SecureSettings.getSectorPackageName(context)
					+ " to be installed";
		}
	}

	@Override
	public String getTitle(Context context) {

		return context.getString(R.string.data_usage);
	}
}
