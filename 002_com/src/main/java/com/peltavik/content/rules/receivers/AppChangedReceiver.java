/*
 * RulesReceiver subclass whose getRuleClass returns AppRule.
 */
package com.peltavik.content.rules.receivers;

import com.peltavik.content.rules.AppRule;
import com.peltavik.engine.rules.receivers.RulesReceiver;

public class AppChangedReceiver extends RulesReceiver
{
	@Override
	public Class getRuleClass()
	{
		return AppRule.class;
	}
}
