/*
 * Binds to the MDM service and checks authorization, driven by the integer state held on the
 * shared manager. The whole run holds the manager's lock. After a lost connection it pauses two
 * seconds and waits for the service package before binding again. States 0, 3 and 4 start a bind;
 * state 2 only repeats the authorization check.
 */
package rentazo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.TimeUnit;

class ServiceBinderTask implements Runnable {
    final MDMServiceManager manager;

    ServiceBinderTask(MDMServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (manager) {
            // 4: connection to the service was lost
            if (manager.state == 4) {
                try {
                    Thread.sleep(TimeUnit.MILLISECONDS.convert(2L, TimeUnit.SECONDS));
                } catch (InterruptedException e) {
                }
                PackageInstallWaiter.waitForPackage(manager.mContext, manager.getServicePackage());
            }
            Log.v("MDMServiceManager", "mServiceState = " + manager.state);
            switch (manager.state) {
                case 0:
                /* fall through */
                case 3:
                /* fall through */
                case 4:
                    // 1: binding in progress
                    manager.state = 1;
                    try {
                        Intent i = new Intent();
                        i.setComponent(new ComponentName(manager.getServicePackage(),
                                            manager.getServiceClass()));
                        // A false result means the system will never call the connection, so
                        // failure is handled at once.
                        if (!manager.mContext.bindService(i, manager.connection, Context.BIND_AUTO_CREATE)) {
                            manager.handleBindFailure();
                            break;
                        }
                        synchronized (manager) {
                            if (manager.state == 1) {
                                try {
                                    // wait releases the manager's lock, so other code can change
                                    // the state during these 3 seconds.
                                    manager.wait(TimeUnit.MILLISECONDS.convert(3L, TimeUnit.SECONDS));
                                } catch (InterruptedException e) {
                                    
                                }
                                // A state still at 1 after the wait counts as failure, whether the
                                // wait ended by timeout, notify or interrupt. The break leaves the
                                // switch and skips the authorization check.
                                if (manager.state == 1) {
                                    manager.handleBindFailure();
                                    break;
                                }
                            }
                            // 2: bound to the service
                            if (manager.state == 2) {
                                manager.checkAuthorization();
                            }
                        }
                    } catch (Exception e) {
                        // The state is left as it was when the exception came, e.g. 1 if
                        // bindService threw. handleBindFailure is not called here.
                        String s = "Exception binding to MDMService - " + e.getMessage();
                        Log.e("MDMServiceManager", s, e);
                        if (manager.listener != null) {
                            manager.listener.onWarning(s);
                        }
                    }
                    break;
                // Already bound: there is no new bind, only the authorization check.
                case 2:
                    manager.checkAuthorization();
                    break;
                // State 1 (a bind in progress) and any other value do nothing.
                default:
                    break;
            }
        }
    }
}
