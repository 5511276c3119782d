package rentazo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the ServiceCallback binder: the calls ServiceCallbackStub answers (codes 1-4).
 */
class ServiceCallbackProxy implements ServiceCallback {
    private static final String DESCRIPTOR = "com.amplify.service.mdm.aidl.IServiceCallback";
    private final IBinder mRemote;

    ServiceCallbackProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public String getId() throws RemoteException {
        return callForString(ServiceCallbackStub.TRANSACTION_getId);
    }

    @Override
    public String getPackageName() throws RemoteException {
        return callForString(ServiceCallbackStub.TRANSACTION_getPackageName);
    }

    @Override
    public void setAdminState(boolean admin, String packageName) throws RemoteException {
        send(ServiceCallbackStub.TRANSACTION_setAdminState, admin, packageName);
    }

    @Override
    public void setAdminStateAsync(boolean admin, String packageName) throws RemoteException {
        send(ServiceCallbackStub.TRANSACTION_setAdminStateAsync, admin, packageName);
    }

    private String callForString(int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(code, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private void send(int code, boolean admin, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(admin ? 1 : 0);
            data.writeString(packageName);
            mRemote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
