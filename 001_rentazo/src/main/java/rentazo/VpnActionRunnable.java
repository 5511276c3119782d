/*
 * Runnable that dispatches one stored Intent by its action string to static VpnClient handlers,
 * then recomputes VpnClient.sVpnRequired and logs how long the work took. Handlers receive the
 * static VpnClient.sContext, not a context from the intent.
 */
package rentazo;

import android.content.Intent;

import com.syravex.OPKLog;
import com.syravex.vpn.VpnClient;

public class VpnActionRunnable implements Runnable {
    private Intent mIntent;
    /**
     * Caller-supplied description returned by getAction. run() does not use it; it dispatches on
     * the intent's own action.
     */
    private String action;

    public VpnActionRunnable(Intent intent, String desc){
        mIntent = intent;
        action = desc;
    }

    public String getAction(){
        return action;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        // This local shadows the field, so dispatch and the log lines use the intent's action.
        String action = mIntent.getAction();
        OPKLog.d("VpnClient", "--> Processing action: " + action);

        if ("com.syravex.vpn.SHUTDOWN".equals(action)) {
            VpnClient.shutdownVpn();
        } else if ("com.syravex.vpn.NEW_STATE".equals(action)) {
            VpnClient.pushStateDown(VpnClient.sContext, mIntent);
        } else if ("com.syravex.sector.BAD_SERVER_ADDRESS".equals(action)) {
            VpnClient.handleInvalidServer(VpnClient.sContext, mIntent);
        } else if ("com.syravex.sector.CMD_LINE_REQUEST".equals(action)) {
            VpnClient.handleDebugRequest(VpnClient.sContext, mIntent);
        } else if ("com.syravex.vpn.SAFE_WIFI_CHANGE".equals(action)) {
            VpnClient.handleSafeWifi(VpnClient.sContext, mIntent);
        } else if ("com.syravex.vpn.ROAMING_SUPRESSED".equals(action)) {
            VpnClient.handleRoamingIntent(VpnClient.sContext, mIntent);
        } else if ("com.syravex.vpn.DEACTIVATE".equals(action)) {
            // Deactivation is skipped when the VPN is not running.
            if (VpnClient.isVpnRunning()) {
                VpnClient.deactivateVpn();
            }
        } else if("com.syravex.vpn.network.REMAP_STATISTICS".equals(action)){
            VpnClient.remapDataCollectionMem();
        } else if("com.syravex.vpn.ACTION_SOCKS_CHANGED".equals(action)) {
             VpnClient.handleSocksRequest(VpnClient.sContext, mIntent);
        } else {
            OPKLog.d("VpnClient","Unhandled action: " + action);
        }

        // Runs after every branch, including unhandled actions.
        VpnClient.sVpnRequired = VpnClient.isVpnRequired(VpnClient.sContext);
        long end = System.currentTimeMillis();
        // The elapsed time is cast to float for the log; for example, start 1000 and end 1042
        // prints "42.0 ms".
        OPKLog.d("VpnClient", "--> Processed action: " + action + " ("
                + ((float) (end - start)) + " ms)");
    }
}
