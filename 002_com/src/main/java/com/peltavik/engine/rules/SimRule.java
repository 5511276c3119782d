package com.peltavik.engine.rules;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.peltavik.adam.R;

/**
 * This rule checks that the SIM card has not been removed or changed
 *
 */
@RuleName(name="SIMCardRemoved")
public class SimRule extends Rule{

	
	private String simId;

	@Override
	public Class<?> getReceiverClass() {
		return null;
	}
	
	@Override
	public void evaluate(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			// check for readiness / availability of SIM card
			
			if(TextUtils.isEmpty(simId) ) {
				// if no SIM card ID has already been captured, record the current SIM card and report compliant
				simId = tm.getSimSerialNumber();
				save(context);
				compliant = true;
			} else {
				compliant = TextUtils.equals(simId, tm.getSimSerialNumber());
			}
		} else {
			// With no SIM ready, the rule is compliant only if no serial was ever recorded, so
			// removing a recorded SIM is a violation.
			compliant = TextUtils.isEmpty(simId); // compliant if no SIM card ID is saved
		}
	}
	
	@Override
	public void setup(Context context) {
		super.setup(context);
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Setup captures the current serial even when empty, which evaluate then treats as not yet
		// recorded.
		simId = tm.getSimSerialNumber();
		save(context);
	}
	
	@Override
	public String getDescription(Context context) {
		return context.getString(R.string.sim_rule);
	}
}
