/*
 * Adapts an IMdmService to RemoteAdminBase by forwarding each call to the wrapped service.
 */
package rentazo;

import android.os.RemoteException;

public class MdmServiceDelegate extends RemoteAdminBase {

	IMdmService service;
	public MdmServiceDelegate(IMdmService service) {
		this.service = service;
	}
	
	@Override
	public IMdmService getService() {
		return service;
	}

	@Override
	public int getIntResult(String paramString) throws RemoteException {
		// Passes the key straight through to getDeviceState and returns its int unchanged; a
		// RemoteException propagates to the caller.
		return service.getDeviceState(paramString);
	}

	@Override
	public int getResultCode() throws RemoteException {
		return service.getStatus();
	}

}
