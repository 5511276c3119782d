/*
 * Rule stored under the "ScreenIdle" key. Its setup and teardown only delegate to Rule, and
 * evaluate always sets compliant to true.
 */
package com.peltavik.engine.rules;

import android.content.Context;

import com.peltavik.adam.R;

/**
 * A rule for device idle time; its evaluation always reports compliant.
 *
 */
@RuleName(name="ScreenIdle")
public class ScreenIdleRule extends Rule {
	
	@Override
	public void setup(Context context) {
		super.setup(context);
	}
	
	@Override
	public void teardown(Context context) {
		super.teardown(context);
	}
	
	@Override
	public void evaluate(Context context) {
		compliant = true;
	}
	
	@Override
	public String getDescription(Context context) {
		return context.getString(R.string.screen_idle);
	}
	
}
