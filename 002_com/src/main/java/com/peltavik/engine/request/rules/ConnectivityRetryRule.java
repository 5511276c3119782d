package com.peltavik.engine.request.rules;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Policy for enabling {@link ConnectivityReceiver} to receive changes in network availability.
 */
public class ConnectivityRetryRule extends RetryRule {
    @Override
    public void schedule(Context context) {
        // Enable the connectivity receiver
        ComponentName receiver = new ComponentName(context, ConnectivityReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive when the component state changes;
        // ConnectivityReceiver turns itself off again after it fires.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
