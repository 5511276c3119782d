/*
 * Profile that applies a list of system settings read along with it: install calls setup on each
 * one, while uninstall tears down the settings stored in the engine database for every registered
 * system setting class rather than the list it holds. It reports itself as exclusive and not
 * retryable, and both install and uninstall return an acknowledged status.
 */
package com.peltavik.engine.profile;

import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.PluginManager;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.system.SystemSetting;

import java.util.List;

@ProfileName(name = "SystemSettings")
public class SystemSettingsProfile extends Profile {
	/**
	 * May be null, in which case install sets nothing up and still acknowledges.
	 */
	private List<SystemSetting> settings;


	public List<SystemSetting> getSettings() {
		return this.settings;
	}

	@Override
	public boolean isExclusive() {
		return true;
	}

	@Override
	protected int getTypeTitleRes() {
		return R.string.system_settings_profile;
	}

	@Override
	public boolean isRetryable() {
		return false;
	}

	@Override
	public HeartbeatStatus install(Context context) throws InterruptedException {
		if (settings != null) {
			for (SystemSetting setting : settings) {
				setting.setup(context);
			}
		}
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public HeartbeatStatus uninstall(Context context) throws InterruptedException {
		// The stored settings, which carry their row ids; those read from the profile's JSON have none.
		List<SystemSetting> stored = EngineDatabase.getInstance(context).getSystemSettings(
				PluginManager.getSystemSettingClasses().values().toArray(new Class[0]));
		// Each stored setting is torn down, whatever this profile's own list holds.
		for (SystemSetting setting : stored) {
			setting.teardown(context);
		}
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public void markApplied(Context context) {
		// Only the flag is set here; isApplied also needs a Completed status.
		applied = true;
	}
}
