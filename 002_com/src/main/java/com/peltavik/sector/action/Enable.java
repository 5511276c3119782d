/*
 * Re-enables the business side of the sector and reverses Disable. It starts with the argument
 * bundle that marks the lock screen as not permanently locked out. Before delegating to the base
 * action, it clears the password-attempts violation and queues a rule re-check.
 */
package com.peltavik.sector.action;

import android.content.Context;
import android.os.Bundle;

import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.rules.RulesCommand;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.sector.rules.PasswordAttemptsRule;

import java.util.List;

@ActionType(name = "ENABLE_BUSINESS")
public class Enable extends SectorAction implements Action.Reversible {
	private static final Bundle ARGUMENTS;
	static {
		ARGUMENTS = new Bundle();
		// The flag is stored as the string "false", not a boolean, and the same bundle instance is
		// passed to every Enable.
		ARGUMENTS.putString("lockscreen.lockedoutpermanently", "false");
	}

	public Enable() {
		super(ARGUMENTS);
	}

	@Override
	public String getTitle(Context c) {
		return String.format(c.getString(R.string.enable), ActionUtils.getSectorAppName(c));
	}

	@Override
	public Class<? extends Action> getOppositeAction() {
		return Disable.class;
	}

	@Override
	public boolean isEnabling() {
		return true;
	}

	@Override
	public boolean isConfirmable() {
		return false;
	}

	@Override
	public HeartbeatStatus perform(Context context) throws InterruptedException {

		List<Rule> rules = EngineDatabase.getInstance(context).getRules(PasswordAttemptsRule.class);
		// Only the first stored PasswordAttemptsRule is reset; any others keep their violation
		// flag.
		if (rules != null && !rules.isEmpty()) {
			PasswordAttemptsRule rule = (PasswordAttemptsRule) rules.get(0);
			rule.violation = false;
			rule.save(context);
		}
		// This is queued after the cleared rule is saved, so the violation check it triggers reads
		// the reset state.
		WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_VIOLATION, PasswordAttemptsRule.class));
		return super.perform(context);
	}
}
