package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
/**
 * Client side of the HTC MDM service binder: writes each call in the order MDMServiceStub4
 * reads it and reads the reply it writes.
 */
class MDMServiceProxy4 implements PrivilegedOperations {
    private final IBinder mRemote;

    MDMServiceProxy4(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public int isAppInstalled(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeString(packageName);
            mRemote.transact(MDMServiceStub4.TRANSACTION_getDeviceState, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            mRemote.transact(MDMServiceStub4.TRANSACTION_getStatus, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int grantPermission(String packageName, String className) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeString(packageName);
            data.writeString(className);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setActiveAdmin, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int revokePermission(String packageName, String className) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeString(packageName);
            data.writeString(className);
            mRemote.transact(MDMServiceStub4.TRANSACTION_removeActiveAdmin, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setMDMServiceAdminRemovable(boolean removable) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeInt(removable ? 1 : 0);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setMDMServiceAdminRemovable, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int removeMDMServiceDeviceAdmin() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            mRemote.transact(MDMServiceStub4.TRANSACTION_removeMDMServiceDeviceAdmin, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getDeviceCapabilities(List<String> results) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            mRemote.transact(MDMServiceStub4.TRANSACTION_getDeviceCapabilities, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            if (results != null) {
                reply.readStringList(results);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getDeviceMDMLevel(List<String> results) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            mRemote.transact(MDMServiceStub4.TRANSACTION_getDeviceMDMLevel, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            if (results != null) {
                reply.readStringList(results);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int clearPackagePreferredActivities(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeString(packageName);
            mRemote.transact(MDMServiceStub4.TRANSACTION_clearPackagePreferredActivities, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            if (filter != null) {
                data.writeInt(1);
                filter.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(match);
            data.writeTypedArray(set, 0);
            if (activity != null) {
                data.writeInt(1);
                activity.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            mRemote.transact(MDMServiceStub4.TRANSACTION_addPreferredActivity, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int installApplication(String path, List<String> results) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeString(path);
            mRemote.transact(MDMServiceStub4.TRANSACTION_installApplication, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            if (results != null) {
                reply.readStringList(results);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int uninstallApplication(String packageName, List<String> results) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeString(packageName);
            mRemote.transact(MDMServiceStub4.TRANSACTION_uninstallApplication, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            if (results != null) {
                reply.readStringList(results);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int uninstallApplications(List<String> packageNames, List<String> results) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeStringList(packageNames);
            mRemote.transact(MDMServiceStub4.TRANSACTION_uninstallApplications, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            if (results != null) {
                reply.readStringList(results);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setMaximumFailedPasswordsForWipe(int num) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeInt(num);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setMaximumFailedPasswordsForWipe, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setPasswordQuality(int quality) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeInt(quality);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setPasswordQuality, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setPasswordMinimumLength(int length) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setPasswordMinimumLength, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setPasswordMinimumLetters(int length) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setPasswordMinimumLetters, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setPasswordMinimumLowerCase(int length) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setPasswordMinimumLowerCase, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setPasswordMinimumNonLetter(int length) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setPasswordMinimumNonLetter, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setPasswordMinimumNumeric(int length) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setPasswordMinimumNumeric, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setPasswordMinimumSymbols(int length) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setPasswordMinimumSymbols, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setPasswordMinimumUpperCase(int length) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub4.TRANSACTION_setPasswordMinimumUpperCase, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int isActivePasswordSufficient(List<String> results) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            mRemote.transact(MDMServiceStub4.TRANSACTION_isActivePasswordSufficient, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            if (results != null) {
                reply.readStringList(results);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int uninstallMDMService() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            mRemote.transact(MDMServiceStub4.TRANSACTION_uninstallMDMService, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int isMethodSupportedOnDevice(String methodName, List<String> results) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeString(methodName);
            mRemote.transact(MDMServiceStub4.TRANSACTION_isMethodSupportedOnDevice, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            if (results != null) {
                reply.readStringList(results);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int addRequiredApplication(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeString(packageName);
            mRemote.transact(MDMServiceStub4.TRANSACTION_addRequiredApplication, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int removeRequiredApplication(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub4.DESCRIPTOR);
            data.writeString(packageName);
            mRemote.transact(MDMServiceStub4.TRANSACTION_removeRequiredApplication, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
