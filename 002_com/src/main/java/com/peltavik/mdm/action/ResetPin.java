/*
 * Handles the RESET_PIN action. It clears the password policy, asks the privileged controller to
 * reset the PIN to an empty string, and then reinstalls the last stored Password profile so the
 * policy applies again. The result is acknowledged on every path that returns.
 */
package com.peltavik.mdm.action;

import android.content.Context;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.mdm.profile.Password;

import java.util.List;
import java.util.concurrent.TimeUnit;

@ActionType(name = "RESET_PIN")
public class ResetPin extends Action {
	/**
	 * Five minutes, or 300000 ms, returned by getTimeout.
	 */
	private static final long PIN_RESET_TIMEOUT_MS = TimeUnit.MILLISECONDS
			.convert(5, TimeUnit.MINUTES);

	@Override
	public HeartbeatStatus perform(Context context)
			throws InterruptedException {

		IPrivilegedOpController op = PrivilegedOpControllerFactory
				.getInstance(context);
		Password prof = new Password();
		prof.resetPolicy(context, true);

		// The return code of resetPin is ignored.
		op.resetPin("", 0);

		EngineDatabase db = EngineDatabase.getInstance(context);
		List<?> profiles = db.getProfiles(Password.class);
		if (profiles.size() > 0) {
			// The last element of the list is reinstalled; with no stored Password profile, no
			// policy is reapplied.
			Password profile = (Password) profiles.get(profiles.size() - 1);
			profile.install(context);
		}

		return HeartbeatStatus.acknowledged();
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.device_reset_pin);
	}

	@Override
	public long getTimeout() {
		return PIN_RESET_TIMEOUT_MS;
	}
}
