/*
 * Rule tied to AppChangedReceiver whose evaluate sets compliant to true whatever the device state,
 * so evaluation by itself never marks it non-compliant.
 */
package com.peltavik.content.rules;

import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.content.rules.receivers.AppChangedReceiver;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.rules.RuleName;

@RuleName(name = "AppNotInWhiteList")
public class AppWhiteListRule extends Rule
{
	@Override
	public Class<?> getReceiverClass()
	{
		return AppChangedReceiver.class;
	}

	@Override
	public void evaluate(Context context)
	{
		// always reported as compliant
		compliant = true;
	}

	@Override
	public String getDescription(Context context)
	{
		return context.getString(R.string.app_whitelist);
	}
}
