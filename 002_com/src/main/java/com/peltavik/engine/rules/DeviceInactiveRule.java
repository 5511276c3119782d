/*
 * Rule that turns into a violation once the reportBy deadline has passed.
 */
package com.peltavik.engine.rules;

import android.content.Context;

import com.peltavik.adam.R;

@RuleName(name="DeviceInactive")
public class DeviceInactiveRule extends Rule {

    /**
     * Holds milliseconds since the epoch. A negative value means no deadline, so the rule stays
     * compliant.
     */
    public long reportBy = -1;
    public int days;

    public DeviceInactiveRule() {
    }

    @Override
    public Class<?> getReceiverClass() {
        return null;
    }

    @Override
    public void evaluate(Context context) {
        // For example, a reportBy one second in the past makes the rule non-compliant, while any
        // future time keeps it compliant.
        if (reportBy < 0 || reportBy > System.currentTimeMillis()) {
            compliant = true;
        } else {
            compliant = false;
        }
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(R.string.device_inactive);
    }

}
