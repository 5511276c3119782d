/*
 * Base receiver that, for every broadcast, queues a rule-violation command for the rule class its
 * subclass returns.
 */
package com.peltavik.engine.rules.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.rules.RulesCommand;

public abstract class RulesReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_VIOLATION, getRuleClass()));
	}
	
	public abstract Class getRuleClass();
	
}
