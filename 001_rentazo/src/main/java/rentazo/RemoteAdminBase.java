/*
 * Abstract handle to a remote service; subclasses supply the binder interface and integer results,
 * which may throw RemoteException.
 */
package rentazo;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Manages access to the remote service.
 */
public abstract class RemoteAdminBase {
    public abstract int getResultCode() throws RemoteException;

    public abstract IInterface getService();

    public abstract int getIntResult(String callName) throws RemoteException;
}
