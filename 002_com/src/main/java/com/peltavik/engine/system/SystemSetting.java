package com.peltavik.engine.system;

import android.content.Context;
import android.view.View;

import com.peltavik.engine.db.Data;

/**
 * A device-wide setting that a SystemSettings profile sets up and tears down. Stored in "system".
 */
public abstract class SystemSetting extends Data {

	public static final String TABLE_NAME = "system";

	public abstract void setup(Context context);

	public abstract void teardown(Context context);

	@Override
	public String getTitle() {
		return TABLE_NAME;
	}

	@Override
	public View createView(Context context) {
		return null;
	}
}
