/*
 * Binder-side stub that serves a single call. On FIRST_CALL_TRANSACTION it reads three strings and
 * a callback binder and hands them to requestVersionCheck, which a subclass supplies. asInterface
 * returns the local object when the binder lives in the same process and wraps a remote one in
 * RemoteDmsServiceProxy.
 */
package rentazo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteDmsStub extends Binder implements ISectorService {
    /**
     * Must match the descriptor the proxy writes; otherwise enforceInterface rejects the call.
     */
    private static final String DESCRIPTOR = "com.syravex.common.IRemoteDmsService";
    static final int transactionCode = FIRST_CALL_TRANSACTION;
    
    /** Construct the stub and attach it to the interface. */
    public RemoteDmsStub()
    {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into a RemoteDmsService interface,
     * generating a proxy if needed.
     */
    public static ISectorService asInterface(IBinder obj)
    {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof ISectorService))) {
            return ((ISectorService) iin);
        }
        return new RemoteDmsServiceProxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            case transactionCode:
                {
                    // Reads must follow the writer's order exactly: the prefix, then the current
                    // version, then the latest version, then the binder.
                    data.enforceInterface(DESCRIPTOR);
                    String mdmPrefix = data.readString();
                    String currentVersion = data.readString();
                    String latestVersion = data.readString();
                    ExitStatusCallback listener = RemoteDmsServiceListenerStub.asInterface(data.readStrongBinder());
                    this.requestVersionCheck(mdmPrefix, currentVersion, latestVersion, listener);
                    reply.writeNoException();
                    return true;
                }
        }
        // Any other code goes to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
