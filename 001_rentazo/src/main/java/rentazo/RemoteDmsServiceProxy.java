package rentazo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteDmsServiceProxy implements ISectorService {
    private IBinder remote;

    RemoteDmsServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public String getInterfaceDescriptor() {
        // Must match the token written in each transaction or the remote side rejects the call.
        return "com.syravex.common.IRemoteDmsService";
    }

    @Override
    public void requestVersionCheck(String sessionId, String appVerName, String appVerCode, ExitStatusCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
	        data.writeInterfaceToken("com.syravex.common.IRemoteDmsService");
	        data.writeString(sessionId);
	        data.writeString(appVerName);
	        data.writeString(appVerCode);
	        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
	        // The transaction code must match the remote implementation's numbering.
	        remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
	        // Rethrows any exception the remote side reported.
	        reply.readException();
        } finally {
        	// Both parcels come from the shared pool and go back even when transact throws.
        	reply.recycle();
        	data.recycle();
        }
    }
}
