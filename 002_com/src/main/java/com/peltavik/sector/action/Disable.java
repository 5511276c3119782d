/*
 * Defines the disable action for the sector app as a SectorAction. It is built with fixed
 * arguments that mark the lock screen as permanently locked out and turn off notification, and
 * Enable is its reversal.
 */
package com.peltavik.sector.action;

import android.content.Context;
import android.os.Bundle;

import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.utilities.ActionUtils;

@ActionType(name = "DISABLE_BUSINESS")
public class Disable extends SectorAction implements Action.Reversible {
	/**
	 * Shared by every instance and filled once in the static block before any constructor runs.
	 */
	private static final Bundle ARGUMENTS;
	static {
		ARGUMENTS = new Bundle();
		ARGUMENTS.putString("lockscreen.lockedoutpermanently", "true");
		ARGUMENTS.putBoolean("notify", false);
	}

	public Disable() {
		super(ARGUMENTS);
	}

	@Override
	public String getTitle(Context c) {
		return String.format(c.getString(R.string.disable), ActionUtils.getSectorAppName(c));
	}

	@Override
	public Class<? extends Action> getOppositeAction() {
		return Enable.class;
	}

	@Override
	public boolean isEnabling() {
		return false;
	}

	@Override
	public boolean isConfirmable() {
		return false;
	}
}
