/*
 * Record of one package event, filled by AppInstalledReport.report and stored through
 * EngineDatabase.addReportInfo. The InfoAlias name lets PluginManager map the alias to this class.
 */
package com.peltavik.content.report;

import com.peltavik.engine.info.InfoAlias;
import com.peltavik.engine.report.ReportInfo;

@InfoAlias(name = "AppInstalledInfo")
public class AppInstalledInfo extends ReportInfo
{
	public String packageName;
	public boolean secure;
	public String versionName;
	public int versionCode;
	public String applicationName;
	public String action;
	/**
	 * Set when the object is constructed, so it marks when the entry was created.
	 */
	long time = System.currentTimeMillis();

	@Override
	public Class<? extends ReportInfo> getType()
	{
		return AppInstalledInfo.class;
	}
}
