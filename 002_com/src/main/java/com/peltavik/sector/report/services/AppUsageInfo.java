/*
 * Report info type that declares the base ReportInfo class as its type.
 */
package com.peltavik.sector.report.services;

import com.peltavik.engine.report.ReportInfo;

public class AppUsageInfo extends ReportInfo {
    @Override
    public Class<? extends ReportInfo> getType() {
        return ReportInfo.class;
    }
}
