package rentazo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of the ASUS (com.amplify.service.mdm) MDM service contract MdmService: the service extends it, and
 * asInterface gives a client the local object or a proxy that calls across processes.
 */
public abstract class AmplifyServiceStub extends Binder implements MdmService {
    static final String DESCRIPTOR = "com.amplify.service.mdm.aidl.IMDMService";

    public AmplifyServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static MdmService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof MdmService) {
            return (MdmService) iin;
        }
        return BinderCall.proxy(MdmService.class, obj, DESCRIPTOR);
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
        return BinderCall.dispatch(this, MdmService.class, DESCRIPTOR, code, data, reply)
                || super.onTransact(code, data, reply, flags);
    }
}
