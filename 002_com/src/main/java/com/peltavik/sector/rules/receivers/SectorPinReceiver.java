package com.peltavik.sector.rules.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.rules.RulesCommand;
import com.peltavik.sector.rules.PasswordAttemptsRule;

import java.util.List;

/**
 * The sector app tells of too many failed PIN attempts: the first sector PasswordAttemptsRule is
 * marked violated and saved, then rules of that class are queued (Enable clears the flag again).
 */
public class SectorPinReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		List<Rule> rules = EngineDatabase.getInstance(context).getRules(PasswordAttemptsRule.class);
		if (rules != null && !rules.isEmpty()) {
			PasswordAttemptsRule rule = (PasswordAttemptsRule) rules.get(0);
			rule.violation = true;
			rule.save(context);
		}
		WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_VIOLATION, PasswordAttemptsRule.class));
	}
}
