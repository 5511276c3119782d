/*
 * Rule that is violated while the phone reports network roaming. It keeps a blockOnRoaming secure
 * setting for as long as the rule exists.
 */
package com.peltavik.engine.rules;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.rules.receivers.RoamingChangedReceiver;

@RuleName(name="Roaming")
public class RoamingRule extends Rule {

    public RoamingRule() {
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        // Written after super.setup, which enables RoamingChangedReceiver and saves the rule;
        // teardown deletes the same key.
        SecureSettings.setBoolean(context, "blockOnRoaming", true);
    }

    @Override
    public void teardown(Context context) {
        super.teardown(context);
        SecureSettings.delete(context, "blockOnRoaming");
    }

    @Override
    public void evaluate(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The roaming state is read fresh on every evaluation rather than cached.
        compliant = !telephonyManager.isNetworkRoaming();
    }

    @Override
    public Class<?> getReceiverClass() {
        // Base setup and teardown use this class to enable and disable the receiver together with
        // the rule.
        return RoamingChangedReceiver.class;
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(R.string.roaming_rule);
    }

}
