/*
 * Defines the DataPlan report for data plan errors, received through DataPlanErrorReceiver and
 * recorded as DataPlanErrorInfo. Completion is allowed only when the sector package is installed,
 * and then it returns the base class result. Otherwise it returns a message naming the required
 * package.
 */
package com.peltavik.sector.report;

import com.syravex.launcher.secure.SecureSettings;
import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.report.Report;
import com.peltavik.engine.report.ReportAnnotation;
import com.peltavik.engine.report.ReportInfo;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.sector.report.receivers.DataPlanErrorReceiver;

@ReportAnnotation(name = "DataPlan")
public class DataPlanError extends Report {

	/**
	 * This report name differs from the annotation name DataPlan, which is also the name used in
	 * the setup error message.
	 */
	private static final String REPORT_NAME = "ClientError";


	@Override
	public String getReportName() {

		return REPORT_NAME;
	}

	@Override
	public Class<? extends ReportInfo> getType() {

		return DataPlanErrorInfo.class;
	}

	@Override
	public Class<?> getReceiverClass() {

		return DataPlanErrorReceiver.class;
	}

	@Override
	public String markCompleted(Context context) {

		if (ActionUtils.isSectorInstalled(context)) {
			return super.markCompleted(context);
		} else {
			return "DataPlan was not setup, it requires "
					+ SecureSettings.getSectorPackageName(context)
					+ " to be installed";
		}
	}

	@Override
	public String getTitle(Context context) {

		return context.getString(R.string.data_plan);
	}
}
