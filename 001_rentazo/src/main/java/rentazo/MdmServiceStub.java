package rentazo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of the Samsung (com.peltavik.mdm.service.samsung) MDM service contract IMdmService2: the service extends it, and
 * asInterface gives a client the local object or a proxy that calls across processes.
 */
public abstract class MdmServiceStub extends Binder implements IMdmService2 {
    static final String DESCRIPTOR = "com.peltavik.mdm.service.samsung.aidl.IMDMService";

    public MdmServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IMdmService2 asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IMdmService2) {
            return (IMdmService2) iin;
        }
        return BinderCall.proxy(IMdmService2.class, obj, DESCRIPTOR);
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
        return BinderCall.dispatch(this, IMdmService2.class, DESCRIPTOR, code, data, reply)
                || super.onTransact(code, data, reply, flags);
    }
}
