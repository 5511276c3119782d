/*
 * Runs one VPN connect attempt with the given arguments; a static lock shared by all instances
 * lets only one connectWith call run at a time.
 */
package rentazo;

import com.syravex.OPKLog;
import com.syravex.vpn.VpnClient;

public class VpnConnectTask implements Runnable {
    private static final Object connectLock;
    private final String[] args;
    private int dontHook;

    static {
        connectLock = new Object();
    }

    public VpnConnectTask(String[] args, boolean dontHook) {
        this.args = args;
        // Stored as 1 or 0 because connectWith takes the flag as an int.
        this.dontHook = dontHook ? 1 : 0;
    }

    @Override
    public void run() {
        OPKLog.d("VpnClient", "Connecting VPN (Don't hook = " + this.dontHook + ")");
        synchronized (connectLock) {
            int connectWith = VpnClient.connectWith(this.args, this.dontHook);
            // Only for F5_SSL is a nonzero result reported through VpnClient.error; args must hold
            // at least one element.
            if (this.args[0].equals("F5_SSL") && connectWith != 0) {
                VpnClient.error(connectWith, "Some kind of F5 connect error");
            }
        }
    }
}
