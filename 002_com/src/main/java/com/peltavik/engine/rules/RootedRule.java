/*
 * Rule that is violated while the Device root flag is set.
 */
package com.peltavik.engine.rules;

import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.info.Device;

@RuleName(name="Rooted")
public class RootedRule extends Rule {

    @Override
    public void evaluate(Context context) {
        // This rule runs no detection itself; RootCheckService.onFinish writes the flag it reads.
        Device device = Device.getInstance(context);
        compliant = !device.isRooted();
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(R.string.rooted);
    }

}
