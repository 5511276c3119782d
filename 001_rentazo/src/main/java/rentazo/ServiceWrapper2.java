/*
 * Adapts a PrivilegedOperations object to RemoteAdminBase: getIntResult forwards to isAppInstalled
 * and getResultCode to getState, and both let RemoteException pass through.
 */
package rentazo;

import android.os.RemoteException;

/**
 * Wraps a PrivilegedOperations service as a RemoteAdminBase
 */
public class ServiceWrapper2 extends RemoteAdminBase{
    PrivilegedOperations deviceService;

    public ServiceWrapper2(PrivilegedOperations deviceService) {
        this.deviceService = deviceService;
    }

    @Override
    public PrivilegedOperations getService() {
        return deviceService;
    }
    @Override
    public int getIntResult(String src) throws RemoteException {
        // The src string is passed unchanged as the argument to isAppInstalled.
        return deviceService.isAppInstalled(src);
    }

	@Override
	public int getResultCode() throws RemoteException{
		return deviceService.getState();
	}
}
