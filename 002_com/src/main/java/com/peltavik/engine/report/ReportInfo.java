package com.peltavik.engine.report;

import android.content.ContentValues;

import com.peltavik.engine.info.Info;

/**
 * One collected entry of a report, stored in "report_info" with its type and a "misc" key that
 * the collectors look rows up by.
 */
public abstract class ReportInfo extends Info {

	public static final String TABLE_NAME = "report_info";

	/** @return the class the rows of this entry's report are stored under */
	public abstract Class<? extends ReportInfo> getType();

	public String getMisc() {
		return null;
	}

	@Override
	public String getTitle() {
		return TABLE_NAME;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		values.put("misc", getMisc());
		// report_info has no status column
		values.remove(DataColumns.STATUS);
		return values;
	}
}
