package com.peltavik.engine.system;

import android.content.Context;

import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

/**
 * While set up, each use of the secure container (entering secure mode) is reported to the
 * server as a "LicenseUsage" status, so the server can count the licence as in use.
 */
@SystemSettingAnnotation(name = "LicenseUsage")
public class LicenseUsageSetting extends SystemSetting {

	private static final String COMMAND = "LicenseUsage";

	@Override
	public void setup(Context context) {
		save(context);
	}

	@Override
	public void teardown(Context context) {
		delete(context);
	}

	/** Reports a use of the licence when the setting is set up. */
	public static void apply(Context context) {
		if (!EngineDatabase.getInstance(context).getSystemSettings(LicenseUsageSetting.class).isEmpty()) {
			HeartbeatRequest.sendStatusSafely(HeartbeatStatus.forCommand(COMMAND), null);
		}
	}
}
