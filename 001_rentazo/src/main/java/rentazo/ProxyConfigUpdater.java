/*
 * Runnable that refreshes the process-wide proxy settings held in static fields of
 * SyravexHttpProxyConfig. processUsesConfig returns an array: index 0 is logged as a name, and a
 * non-null index 1 means the configuration applies.
 */
package rentazo;

import android.content.Context;
import android.util.Log;

import com.syravex.httpproxy.SyravexHttpProxyConfig;

public final class ProxyConfigUpdater implements Runnable
{
    final Context context;
    
    public ProxyConfigUpdater(final Context context) {
        this.context = context;
    }
    
    @Override
    public void run() {
        final String[] processUsesConfig = SyravexHttpProxyConfig.processUsesConfig();
        if (processUsesConfig[1] != null) {
            // The flag guards against registering the receiver again, so only the first applicable
            // run sets it up.
            if (!SyravexHttpProxyConfig.sUseProxyConfig) {
                Log.d("SyravexHttpProxyConfig", String.valueOf(processUsesConfig[0]) + " is using OP proxy config");
                SyravexHttpProxyConfig.sUseProxyConfig = true;
                SyravexHttpProxyConfig.setupBroadcastReceiver();
            }
            Log.d("SyravexHttpProxyConfig", "Update OP proxy config");
            SyravexHttpProxyConfig.readProxySettings(this.context);
            // Only for this exact name is bypass disabled and the config pushed again with true.
            if (processUsesConfig[0].equals("com.android.browser.SEC_APP")) {
                SyravexHttpProxyConfig.sNeverBypass = true;
                SyravexHttpProxyConfig.updateProxyConfig(true);
            }
        }
        else {
            Log.d("SyravexHttpProxyConfig", String.valueOf(processUsesConfig[0]) + " is not using OP proxy settings");
        }
    }
}
