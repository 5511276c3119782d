/*
 * Holds one application usage record for the ApplicationStatistics report, with activity, start
 * and end times and an aggregate seconds count.
 */
package com.peltavik.sector.report;

import com.peltavik.engine.info.InfoAlias;
import com.peltavik.engine.report.ReportInfo;

@InfoAlias(name = "AppStatsInfo")
public class AppStatsInfo extends ReportInfo {

	/**
	 * Set to the creation time in milliseconds; package-private, unlike the other fields.
	 */
	long time = System.currentTimeMillis();

	public String applicationName;
	public String activityName;
	public String packageName;
	public int versionCode;
	public long startTime;
	public long endTime;
	public long aggregateSeconds;

	@Override
	public Class<? extends ReportInfo> getType() {

		return AppStatsInfo.class;
	}

	/**
	 * Supplies the activity name as the misc value.
	 */
	@Override
	public String getMisc() {

		return activityName;
	}

}
