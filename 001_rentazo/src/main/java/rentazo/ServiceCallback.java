/*
 * Binder callback interface for reading an id and a package name and for setting admin state,
 * either directly or asynchronously.
 */
package rentazo;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {
    public String getId() throws RemoteException;

    public String getPackageName () throws RemoteException;
    public void setAdminState(boolean admin, String packageName) throws RemoteException;
    public void setAdminStateAsync(boolean admin, String packageName) throws RemoteException;
}
