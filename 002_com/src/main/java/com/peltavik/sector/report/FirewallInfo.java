/*
 * Holds one firewall event: which application tried to reach which destination and port, and
 * whether it was allowed.
 */
package com.peltavik.sector.report;

import com.peltavik.engine.info.InfoAlias;
import com.peltavik.engine.report.ReportInfo;

@InfoAlias(name = "FirewallInfo")
public class FirewallInfo extends ReportInfo {

	public String applicationName;
	public String packageName;
	public String versionCode;
	public String destination;
	public boolean allowed;
	public int port;
	/**
	 * Starts at 1, so a new record counts its own event.
	 */
	public int count = 1;
	public long timeStamp = System.currentTimeMillis();

	@Override
	public Class<? extends ReportInfo> getType() {

		return FirewallInfo.class;
	}

	/**
	 * Joins package and destination, e.g. package p and destination d give p/d; a null part prints
	 * as null.
	 */
	@Override
	public String getMisc() {

		return packageName + "/" + destination;
	}
}
