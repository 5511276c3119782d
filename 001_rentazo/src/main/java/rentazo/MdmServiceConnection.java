/*
 * Receives the bind result for the device-management service, stores the remote interface and
 * bound flag on the shared MdmServiceBinder, and hands a ready policy manager to its listener.
 */
package rentazo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MdmServiceConnection implements ServiceConnection {
    final MdmServiceBinder manager;

    MdmServiceConnection(MdmServiceBinder mdmServiceBinder) {
        manager = mdmServiceBinder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Both fields are set before the listener is called, so code inside onPolicyManagerReady
        // already sees the binder as bound and holding the interface.
        manager.serviceState = AmplifyServiceStub.asInterface(service);
        manager.bound = true;
        manager.listener.onPolicyManagerReady(new MdmPolicyManager(manager.mContext, manager.serviceState, manager.listener));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // ignore
    }
}
