/*
 * Broadcast receiver that queues a rules run for RoamingRule.
 */
package com.peltavik.engine.rules.receivers;

import com.peltavik.engine.rules.RoamingRule;

public class RoamingChangedReceiver extends RulesReceiver {
	@Override
	public Class getRuleClass() {
		return RoamingRule.class;
	}

}
