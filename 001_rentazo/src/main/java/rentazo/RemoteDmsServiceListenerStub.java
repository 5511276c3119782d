package rentazo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of the listener a caller of IRemoteDmsService passes in: the DMS service answers a
 * request through notifyExit(int) (code 1).
 */
public abstract class RemoteDmsServiceListenerStub extends Binder implements ExitStatusCallback {
    static final String DESCRIPTOR = "com.syravex.common.IRemoteDmsServiceListener";
    static final int TRANSACTION_notifyExit = FIRST_CALL_TRANSACTION;

    public RemoteDmsServiceListenerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static ExitStatusCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof ExitStatusCallback) {
            return (ExitStatusCallback) iin;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_notifyExit:
                data.enforceInterface(DESCRIPTOR);
                notifyExit(data.readInt());
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static class Proxy implements ExitStatusCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void notifyExit(int state) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(state);
                remote.transact(TRANSACTION_notifyExit, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
