/*
 * Receives incoming Binder calls for ServiceCallback and dispatches each by transaction code to
 * the abstract methods a subclass implements. asInterface returns the local implementation when
 * the binder lives in the same process, and otherwise wraps the binder in a ServiceCallbackProxy.
 * Arguments and results travel in Parcels in a fixed order.
 */
package rentazo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceCallbackStub extends Binder implements ServiceCallback
{
    private static final String DESCRIPTOR = "com.amplify.service.mdm.aidl.IServiceCallback";

    /**
     * Transaction codes sent by callers; each selects one case in onTransact.
     */
    static final int TRANSACTION_getId = 1;

    static final int TRANSACTION_getPackageName = 2;

    static final int TRANSACTION_setAdminState = 3;

    static final int TRANSACTION_setAdminStateAsync = 4;

    public ServiceCallbackStub()
    {
        // Registering under the descriptor lets queryLocalInterface with the same string find this
        // object in-process.
        attachInterface(this, "com.amplify.service.mdm.aidl.IServiceCallback");
    }

    public static ServiceCallback asInterface(IBinder obj)
    {
        if (obj == null)
            return null;
        IInterface iface = obj.queryLocalInterface("com.amplify.service.mdm.aidl.IServiceCallback");
        if (iface != null && ((iface instanceof ServiceCallback)))
            return (ServiceCallback) iface;
        return new ServiceCallbackProxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code) {
        case INTERFACE_TRANSACTION:
            reply.writeString("com.amplify.service.mdm.aidl.IServiceCallback");
            return true;
        case TRANSACTION_getId: {
            // Checks that the caller wrote the same interface token; a mismatch throws a
            // SecurityException.
            data.enforceInterface("com.amplify.service.mdm.aidl.IServiceCallback");

            String _result = getId();
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }
        case TRANSACTION_getPackageName: {
            data.enforceInterface("com.amplify.service.mdm.aidl.IServiceCallback");

            String _result = getPackageName();
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }
        case TRANSACTION_setAdminState: {
            data.enforceInterface("com.amplify.service.mdm.aidl.IServiceCallback");

            // The boolean arrives as an int, where any non-zero value means true, and is read
            // before the string.
            boolean _status = data.readInt() != 0;

            String _result = data.readString();

            setAdminState(_status, _result);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setAdminStateAsync: {
            data.enforceInterface("com.amplify.service.mdm.aidl.IServiceCallback");

            boolean _status = data.readInt() != 0;

            String _result = data.readString();

            setAdminStateAsync(_status, _result);
            reply.writeNoException();
            return true;
        }
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
