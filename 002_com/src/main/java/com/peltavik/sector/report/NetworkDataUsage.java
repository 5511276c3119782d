/*
 * Defines the NetworkAllData report for device-wide traffic totals, fed through the same
 * DataUsageReceiver as the per-application report and stored as NetworkDataUsageInfo records.
 * Completion needs the sector package. It then runs the base completion and ignores its result.
 * When bandwidth is 0 or above, it writes the value to bandwidthReportingRate and broadcasts the
 * rate action.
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

@ReportAnnotation(name = "NetworkAllData")
public class NetworkDataUsage extends Report {

	private final static String REPORT_NAME = "NetworkAllData";
	/**
	 * At -1 the shared bandwidthReportingRate setting is left untouched on completion.
	 */
	protected int bandwidth = -1;

	@Override
	public String getReportName() {

		return REPORT_NAME;
	}

	/**
	 * Same action string as in AppDataUsage; both reports write the same setting key, so the last
	 * one completed sets the rate.
	 */
	private static final String BANDWIDTH_REPORTING_RATE_ACTION = "com.syravex.sector.BANDWIDTH_REPORTING_RATE";

	@Override
	public Class<? extends ReportInfo> getType() {

		return NetworkDataUsageInfo.class;
	}

	@Override
	public Class<?> getReceiverClass() {

		return DataUsageReceiver.class;
	}

	@Override
	public String markCompleted(Context context) {

		if (ActionUtils.isSectorInstalled(context)) {
			super.markCompleted(context);
			// Zero counts as a chosen rate and is written.
			if (bandwidth > -1) {
				SecureSettings.setInt(context, "bandwidthReportingRate",
						bandwidth);
				context.sendBroadcast(new Intent(
						BANDWIDTH_REPORTING_RATE_ACTION));
			}
			return null;
		} else {
			return "NetworkAllData was not setup, it requires "
					+ SecureSettings.getSectorPackageName(context)
					+ " to be installed";
		}
	}

	@Override
	public String getTitle(Context context) {

		return context.getString(R.string.data_usage);
	}
}
