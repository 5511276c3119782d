/*
 * Blocks data on roaming by writing blockOnRoaming=true into the secure settings, but only when
 * the sector app is installed. EnableData reverses it.
 */
package com.peltavik.sector.action;

import android.content.ContentValues;
import android.content.Context;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

@ActionType(name = "DISABLE_DATA")
public class DisableData extends Action implements Action.Reversible {
	@Override
	public HeartbeatStatus perform(Context context) throws InterruptedException {
		if (ActionUtils.isSectorInstalled(context)) {
			ContentValues values = new ContentValues();
			values.put("blockOnRoaming", true);
			SecureSettings.set(context, values);
		}
		// Acknowledged even when the app is missing and nothing was written, so no failure is
		// reported.
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public String getTitle(Context c) {
		return String.format(c.getString(R.string.disable_data), ActionUtils.getSectorAppName(c));
	}

	@Override
	public Class<? extends Action> getOppositeAction() {
		return EnableData.class;
	}

	@Override
	public boolean isEnabling() {
		return false;
	}

	@Override
	public boolean isConfirmable() {
		// Unlike the Enable/Disable business pair, both data actions report themselves as
		// confirmable.
		return true;
	}
}
