package rentazo;

import android.os.RemoteException;

/**
 * Wraps the Samsung IMdmService2 as a RemoteAdminBase.
 */
public class ServiceWrapper extends RemoteAdminBase {
    IMdmService2 service;

    public ServiceWrapper(IMdmService2 service) {
        this.service = service;
    }

    @Override
    public IMdmService2 getService() {
        return service;
    }

    @Override
    public int getIntResult(String packageName) throws RemoteException {
        return service.queryPackage(packageName);
    }

    @Override
    public int getResultCode() throws RemoteException {
        return service.getMdmState();
    }
}
