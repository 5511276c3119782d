/*
 * Registers the ApplicationsMemoryUsage report type, backed by AppStatisticsService and
 * AppUsageInfo records. It returns null for both its report name and title, and it keeps the base
 * markCompleted, so no package check is made.
 */
package com.peltavik.sector.report;

import android.content.Context;

import com.peltavik.engine.report.Report;
import com.peltavik.engine.report.ReportAnnotation;
import com.peltavik.engine.report.ReportInfo;
import com.peltavik.sector.report.services.AppStatisticsService;
import com.peltavik.sector.report.services.AppUsageInfo;

@ReportAnnotation(name = "ApplicationsMemoryUsage")
public class AppUsageReport extends Report {

	@Override
	public String getReportName() {

		return null;
	}

	@Override
	public Class<? extends ReportInfo> getType() {

		return AppUsageInfo.class;
	}

	@Override
	public Class<?> getReceiverClass() {

		return AppStatisticsService.class;
	}

	@Override
	public String getTitle(Context context) {

		return null;
	}

}
