/*
 * On every broadcast, queues a rule-violation command for SimRule and then starts
 * DeviceInfoService, whatever the intent's action or extras.
 */
package com.peltavik.engine.rules.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltavik.engine.info.DeviceInfoService;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.rules.RulesCommand;
import com.peltavik.engine.rules.SimRule;

public class SimChangedReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_VIOLATION, SimRule.class));
		context.startService(new Intent(context, DeviceInfoService.class));
	}

}
