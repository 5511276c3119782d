package rentazo;

import android.content.Context;

import com.syravex.vpn.VpnClient;

/**
 * Joins the existing VPN off the main thread (VpnClient.joinVpn posts this when called on it).
 */
public class VpnStartupTask implements Runnable {
    private final Context context;

    public VpnStartupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        VpnClient.joinVpn(context);
    }
}
