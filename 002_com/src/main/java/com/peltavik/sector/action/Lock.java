/*
 * Defines the lock action as a SectorAction whose fixed arguments ask for the sector app to be
 * logged out without notification. Unlike Enable and Disable, it declares no opposite action.
 */
package com.peltavik.sector.action;

import android.content.Context;
import android.os.Bundle;

import com.peltavik.adam.R;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.utilities.ActionUtils;

@ActionType(name = "LOCK_BUSINESS")
public class Lock extends SectorAction {
	public static final String LOGOUT_SECTOR_EXTRA = "logout_sector";
	private static final Bundle ARGUMENTS;
	static {
		ARGUMENTS = new Bundle();
		ARGUMENTS.putBoolean(LOGOUT_SECTOR_EXTRA, true);
		ARGUMENTS.putBoolean("notify", false);
	}

	public Lock() {
		super(ARGUMENTS);
	}

	@Override
	public String getTitle(Context c) {
		return String.format(c.getString(R.string.lock), ActionUtils.getSectorAppName(c));
	}
}
