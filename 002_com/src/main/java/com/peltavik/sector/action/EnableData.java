/*
 * Lifts the roaming data block by deleting the blockOnRoaming secure setting when the sector app
 * is installed, which undoes DisableData. Otherwise it changes nothing.
 */
package com.peltavik.sector.action;

import android.content.Context;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

@ActionType(name = "ENABLE_DATA")
public class EnableData extends Action implements Action.Reversible {
	@Override
	public HeartbeatStatus perform(Context context) throws InterruptedException {
		if (ActionUtils.isSectorInstalled(context)) {
			// Deleting the key, rather than writing false, leaves the setting unset.
			SecureSettings.delete(context, "blockOnRoaming");
		}
		// Acknowledged in both cases, including when the app is absent.
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public String getTitle(Context c) {
		return String.format(c.getString(R.string.enable_data), ActionUtils.getSectorAppName(c));
	}

	@Override
	public Class<? extends Action> getOppositeAction() {
		return DisableData.class;
	}

	@Override
	public boolean isEnabling() {
		return true;
	}

	@Override
	public boolean isConfirmable() {
		return true;
	}
}
