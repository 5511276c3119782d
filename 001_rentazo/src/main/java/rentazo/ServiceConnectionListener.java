/*
 * Receives the bind callbacks and updates the shared MDMServiceManager state under its lock,
 * waking any thread that waits on the manager. On connect it sets state 2 and builds the service
 * from the binder. On disconnect it sets state 4, clears the service and calls startBinding to
 * reconnect.
 */
package rentazo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class ServiceConnectionListener implements ServiceConnection {
    final MDMServiceManager manager;

    ServiceConnectionListener(MDMServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        synchronized (manager) {
            Log.v("MDMServiceManager", "onServiceConnected");
            // 2: bound to the service
            manager.state = 2;
            manager.service = manager.createService(binder);
            try {
                manager.notifyAll();
            } catch (IllegalMonitorStateException e) {
                
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        synchronized (manager) {
            // 4: connection to the service was lost
            manager.state = 4;
            try {
                manager.notifyAll();
            } catch (IllegalMonitorStateException e) {
                
            }
        }
        // The service is cleared after the lock is released, so another thread can briefly see
        // state 4 while the old service is still set.
        manager.service = null;
        Log.v("MDMServiceManager", "disconnected from service");
        Log.v("MDMServiceManager", "reconnecting to service");
        manager.startBinding();
    }
}
