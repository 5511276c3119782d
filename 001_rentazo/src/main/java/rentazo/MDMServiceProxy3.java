package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
/**
 * Client side of the Google MDM service binder: writes each call in the order MDMServiceStub2
 * reads it and reads the reply it writes.
 */
class MDMServiceProxy3 implements IMdmService {
    private final IBinder mRemote;

    MDMServiceProxy3(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public int uninstallMDMService() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            mRemote.transact(MDMServiceStub2.TRANSACTION_uninstallMDMService, data, reply, 0);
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            mRemote.transact(MDMServiceStub2.TRANSACTION_removeMDMServiceDeviceAdmin, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            mRemote.transact(MDMServiceStub2.TRANSACTION_getDeviceStatus, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int installApplication(String path, List options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeString(path);
            mRemote.transact(MDMServiceStub2.TRANSACTION_installApplication, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            if (options != null) {
                reply.readStringList(options);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int uninstallApplication(String packageName, List options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeString(packageName);
            mRemote.transact(MDMServiceStub2.TRANSACTION_uninstallApplication, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            if (options != null) {
                reply.readStringList(options);
            }
            return result;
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setPasswordMinimumLength, data, reply, 0);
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setPasswordMinimumLetters, data, reply, 0);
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setPasswordMinimumLowerCase, data, reply, 0);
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setPasswordMinimumNonLetter, data, reply, 0);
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setPasswordMinimumNumeric, data, reply, 0);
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setPasswordMinimumSymbols, data, reply, 0);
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeInt(length);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setPasswordMinimumUpperCase, data, reply, 0);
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeInt(quality);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setPasswordQuality, data, reply, 0);
            reply.readException();
            return reply.readInt();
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeInt(num);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setMaximumFailedPasswordsForWipe, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int isActivePasswordSufficient(List results) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            mRemote.transact(MDMServiceStub2.TRANSACTION_isActivePasswordSufficient, data, reply, 0);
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
    public int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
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
            mRemote.transact(MDMServiceStub2.TRANSACTION_addPreferredActivity, data, reply, 0);
            reply.readException();
            return reply.readInt();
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeString(packageName);
            mRemote.transact(MDMServiceStub2.TRANSACTION_clearPackagePreferredActivities, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int dumpState(String filepath) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeString(filepath);
            mRemote.transact(MDMServiceStub2.TRANSACTION_dumpState, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setAdminProperty(String key, String value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeString(key);
            data.writeString(value);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setActiveAdmin, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getAdminProperty(String key, String value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeString(key);
            data.writeString(value);
            mRemote.transact(MDMServiceStub2.TRANSACTION_removeActiveAdmin, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getDeviceState(String key) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeString(key);
            mRemote.transact(MDMServiceStub2.TRANSACTION_checkPackage, data, reply, 0);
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeString(packageName);
            mRemote.transact(MDMServiceStub2.TRANSACTION_removeRequiredApplication, data, reply, 0);
            reply.readException();
            return reply.readInt();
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
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeString(packageName);
            mRemote.transact(MDMServiceStub2.TRANSACTION_addRequiredApplication, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int isMethodSupportedOnDevice(String methodName, List results) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeString(methodName);
            mRemote.transact(MDMServiceStub2.TRANSACTION_isMethodSupportedOnDevice, data, reply, 0);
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
    public int getEmailAccountsCount(List results) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            mRemote.transact(MDMServiceStub2.TRANSACTION_getEmailAccountsCount, data, reply, 0);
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
    public int drag(float[] pathArray, int segments) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeFloatArray(pathArray);
            data.writeInt(segments);
            mRemote.transact(MDMServiceStub2.TRANSACTION_drag, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int clickOnScreen(float x, float y) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeFloat(x);
            data.writeFloat(y);
            mRemote.transact(MDMServiceStub2.TRANSACTION_clickOnScreen, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int clickLongOnScreen(float x, float y, int duration) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeFloat(x);
            data.writeFloat(y);
            data.writeInt(duration);
            mRemote.transact(MDMServiceStub2.TRANSACTION_clickLongOnScreen, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int sendKeys(int[] keyArray, int count) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeIntArray(keyArray);
            data.writeInt(count);
            mRemote.transact(MDMServiceStub2.TRANSACTION_sendKeys, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setRoamingData(boolean dataRoaming) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MDMServiceStub2.DESCRIPTOR);
            data.writeInt(dataRoaming ? 1 : 0);
            mRemote.transact(MDMServiceStub2.TRANSACTION_setRoamingData, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
