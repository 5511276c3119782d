package com.peltavik.engine.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.peltavik.engine.db.Data;
import com.peltavik.engine.utilities.AdamVersions;

/**
 * A report the device collects: its receiver (or service) gathers {@link ReportInfo} rows of
 * {@link #getType()}, which {@link ReportCommand} sends to the server. Stored in "reports".
 */
public abstract class Report extends Data {

	public static final String TABLE_NAME = "reports";

	public abstract String getReportName();

	public abstract Class<? extends ReportInfo> getType();

	/** @return the receiver or service of this app that collects this report's data */
	public abstract Class<?> getReceiverClass();

	public abstract String getTitle(Context context);

	/**
	 * Sets the report up: its collecting component is enabled and the report is stored as Completed.
	 *
	 * @return null when set up, else why not
	 */
	public String markCompleted(Context context) {
		AdamVersions.setComponentState(context, getReceiverClass(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
		setStatus(Status.Completed);
		save(context);
		return null;
	}

	/** Stops the report: its collecting component is disabled and the report deleted. */
	public void cancel(Context context) {
		AdamVersions.setComponentState(context, getReceiverClass(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
		delete(context);
	}

	@Override
	public String getTitle() {
		return TABLE_NAME;
	}

	@Override
	public View createView(Context context) {
		return null;
	}
}
