/*
 * Defines the ApplicationStatistics report, whose data comes through AppStatisticsService and is
 * stored as AppStatsInfo records. Completion is allowed only when the sector package is installed,
 * and then the base class result is passed back unchanged. Otherwise it returns an error message
 * naming the required package.
 */
package com.peltavik.sector.report;

import com.syravex.launcher.secure.SecureSettings;
import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.report.Report;
import com.peltavik.engine.report.ReportAnnotation;
import com.peltavik.engine.report.ReportInfo;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.sector.report.services.AppStatisticsService;

@ReportAnnotation(name = "ApplicationStatistics")
public class AppStatisticsReport extends Report {

	private static final String REPORT_NAME = "ApplicationStatistics";

	/**
	 * Returns a service class rather than a broadcast receiver, which the wildcard return type
	 * allows.
	 */
	@Override
	public Class<?> getReceiverClass() {

		return AppStatisticsService.class;
	}

	@Override
	public String markCompleted(Context context) {

		// The error text uses the package name read from secure settings at the time of the call.
		if (ActionUtils.isSectorInstalled(context)) {
			return super.markCompleted(context);
		} else {
			return "ApplicationStatistics was not setup, it requires "
					+ SecureSettings.getSectorPackageName(context)
					+ " to be installed";
		}
	}

	@Override
	public String getReportName() {

		return REPORT_NAME;
	}

	@Override
	public String getTitle(Context context) {

		return context.getString(R.string.app_stats);
	}

	@Override
	public Class<? extends ReportInfo> getType() {

		return AppStatsInfo.class;
	}

}
