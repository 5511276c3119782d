package rentazo;

import android.os.RemoteException;

/**
 * Adapts a MdmServiceInterface to RemoteAdminBase by forwarding each call to the host.
 */
public class AdminBridgeWrapper extends RemoteAdminBase {
    MdmServiceInterface host;

    public AdminBridgeWrapper(MdmServiceInterface host) {
        this.host = host;
    }

    @Override
    public MdmServiceInterface getService() {
        return host;
    }

    @Override
    public int getIntResult(String key) throws RemoteException {
        // The key is passed to host.processPackage and its int return is forwarded unchanged.
        return host.processPackage(key);
    }

    @Override
    public int getResultCode() throws RemoteException {
        // The result code reported is the host's version number.
        return host.getVersion();
    }
}
