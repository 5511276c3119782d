/*
 * Keeps the IBinder given at construction, returns it from asBinder, and reports a fixed interface
 * descriptor string.
 */
package rentazo;

import android.os.IBinder;

class EmptyServiceProxy implements DeviceAdminRemote {

	private IBinder binder;
	
	EmptyServiceProxy(IBinder paramIBinder) {
	  this.binder = paramIBinder;
	}
	
	@Override
	public IBinder asBinder() {
	  return this.binder;
	}
	
	public String getInterfaceDescriptor() {
	  return "com.syravex.common.IEmptyService";
	}
	
}
