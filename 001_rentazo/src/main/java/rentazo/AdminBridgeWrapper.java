package rentazo;

import android.os.RemoteException;

/**
 * Adapts a PolicyHost to RemoteAdminBase by forwarding each call to the host.
 */
public class AdminBridgeWrapper extends RemoteAdminBase {
    PolicyHost host;

    public AdminBridgeWrapper(PolicyHost host) {
        this.host = host;
    }

    @Override
    public PolicyHost getService() {
        return host;
    }

    @Override
    public int getIntResult(String key) throws RemoteException {
        // The key is passed to host.clearPolicy and its int return is forwarded unchanged.
        return host.clearPolicy(key);
    }

    @Override
    public int getResultCode() throws RemoteException {
        // The result code reported is the host's version number.
        return host.getVersion();
    }
}
