package rentazo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of the LGE (com.peltavik.mdm.service.lge) MDM service contract MdmServiceInterface: the service extends it, and
 * asInterface gives a client the local object or a proxy that calls across processes.
 */
public abstract class ServiceStubFactory extends Binder implements MdmServiceInterface {
    static final String DESCRIPTOR = "com.peltavik.mdm.service.lge.aidl.IMDMService";

    public ServiceStubFactory() {
        attachInterface(this, DESCRIPTOR);
    }

    public static MdmServiceInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof MdmServiceInterface) {
            return (MdmServiceInterface) iin;
        }
        return BinderCall.proxy(MdmServiceInterface.class, obj, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        return BinderCall.dispatch(this, MdmServiceInterface.class, DESCRIPTOR, code, data, reply)
                || super.onTransact(code, data, reply, flags);
    }
}
