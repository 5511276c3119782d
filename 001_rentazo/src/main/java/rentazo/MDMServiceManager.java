package rentazo;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binds to a vendor MDM service and hands the listener a client for it once the service accepts
 * this package. States: 0 idle, 1 binding, 2 bound, 3 bind failed, 4 connection lost.
 */
public abstract class MDMServiceManager {
    final Context mContext;
    final StatusListener listener;
    int state;
    RemoteAdminBase service;
    final ServiceConnectionListener connection = new ServiceConnectionListener(this);

    public MDMServiceManager(Context context, StatusListener listener) {
        mContext = context;
        this.listener = listener;
        startBinding();
    }

    protected abstract RemoteAdminBase createService(IBinder binder);

    protected abstract ManagerBase createRequest(RemoteAdminBase service);

    /** The service's package. */
    protected abstract String getServicePackage();

    /** The service's class. */
    protected abstract String getServiceClass();

    void startBinding() {
        new Thread(new ServiceBinderTask(this), "MDMServiceManager").start();
    }

    void handleBindFailure() {
        state = 3;
        if (listener != null) {
            listener.onWarning(ErrorMessages.ERROR_BIND_FAILED);
        }
    }

    /** The service must report itself ready (1) and accept this package (1). */
    void checkAuthorization() {
        try {
            if (service.getResultCode() == 1 && service.getIntResult(mContext.getPackageName()) == 1) {
                listener.onResult(createRequest(service));
            } else {
                listener.onWarning(ErrorMessages.ERROR_BIND_PERMISSION_DENIED);
            }
        } catch (RemoteException e) {
            listener.onWarning(e.getMessage());
        }
    }

    public boolean isBound() {
        return state == 2;
    }

    public synchronized void unbind() {
        mContext.unbindService(connection);
        state = 0;
        if (listener != null) {
            listener.onInfo("Unbound from MDMService");
        }
    }
}
