/*
 * Holds one data plan error: code, sub-code, reason text and the affected application's identity.
 */
package com.peltavik.sector.report;

import com.peltavik.engine.info.InfoAlias;
import com.peltavik.engine.report.ReportInfo;

@InfoAlias(name = "DataPlanErrorInfo")
public class DataPlanErrorInfo extends ReportInfo {

	public int errorCode;
	public int errorSubCode;
	public String reason;
	public String packageName;
	public String applicationName;
	public String versionCode;

	/**
	 * Stamped with the time this object is created, in epoch milliseconds.
	 */
	public long timeStamp = System.currentTimeMillis();

	@Override
	public Class<? extends ReportInfo> getType() {

		return DataPlanErrorInfo.class;
	}

}
