/*
 * Handles the PAC add, update and delete broadcasts. In the launcher process it only refreshes the
 * proxy notification. In any other process it rereads the stored proxy settings and reapplies
 * them, which also notifies in-process proxy receivers.
 */
package com.syravex.httpproxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syravex.SecureProcessName;

final class ProxyUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SyravexHttpProxyConfig", "Proxy update: " + intent.getAction());
        if (SecureProcessName.isLauncherProcess()) {
            SyravexHttpProxyConfig.updateNotification(false);
        } else {
            SyravexHttpProxyConfig.readProxySettings(context);
            SyravexHttpProxyConfig.updateProxyConfig(true);
        }
    }
}
