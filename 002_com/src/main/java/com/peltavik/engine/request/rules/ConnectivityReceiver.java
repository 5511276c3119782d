package com.peltavik.engine.request.rules;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.peltavik.engine.utilities.ActivityUtils;

/**
 * Receiver that listens for connectivity state changes from the system.
 * <br>
 * Enabled by {@link ConnectivityRetryRule}; once connected it starts the retry service and disables itself.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while still disconnected are ignored, and the receiver stays
        // enabled until a connection appears.
        if (ActivityUtils.isNetworkAvailable(context)) {
            Intent service = new Intent(context, RequestRetryService.class);
            service.putExtra(RetryRule.RULE_KEY, RetryRule.POLICY_CONNECTIVITY);
            context.startService(service);

            // Disable the receiver again
            ComponentName receiver = new ComponentName(context, ConnectivityReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
