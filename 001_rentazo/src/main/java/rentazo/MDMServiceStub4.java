package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Binder stub that unpacks each incoming transaction, calls the matching abstract method and
 * writes its result back. For every code, the order in which arguments are read and results are
 * written is the wire format. The proxy on the calling side must write and read in exactly the
 * same order, or every later value is misread.
 */
public abstract class MDMServiceStub4 extends Binder implements PrivilegedOperations
{
    /**
     * The interface token checked by enforceInterface and returned for INTERFACE_TRANSACTION. It
     * must match the token the caller writes first in each parcel, or enforceInterface throws.
     */
    static final String DESCRIPTOR = "com.peltavik.mdm.service.htc.aidl.IMDMService";
    /**
     * Transaction codes are part of the wire protocol. They are not in numeric order here, but
     * each value must stay fixed and equal to the code the caller sends. Renumbering one sends
     * calls to a different handler without any error.
     */
    static final int TRANSACTION_getDeviceState = 1;
    static final int TRANSACTION_getStatus = 2;
    static final int TRANSACTION_setMDMServiceAdminRemovable = 5;
    static final int TRANSACTION_removeMDMServiceDeviceAdmin = 6;
    static final int TRANSACTION_getDeviceCapabilities = 7;
    static final int TRANSACTION_getDeviceMDMLevel = 8;
    static final int TRANSACTION_installApplication = 11;
    static final int TRANSACTION_uninstallApplication = 12;
    static final int TRANSACTION_uninstallApplications = 13;
    static final int TRANSACTION_uninstallMDMService = 24;
    static final int TRANSACTION_isMethodSupportedOnDevice = 25;
    static final int TRANSACTION_addRequiredApplication = 26;
    static final int TRANSACTION_removeRequiredApplication = 27;
    static final int   TRANSACTION_addPreferredActivity            = 10;
    static final int   TRANSACTION_clearPackagePreferredActivities = 9;
    static final int    TRANSACTION_isActivePasswordSufficient = 23;
    static final int    TRANSACTION_removeActiveAdmin = 4;
    static final int    TRANSACTION_setActiveAdmin = 3;
    static final int    TRANSACTION_setMaximumFailedPasswordsForWipe = 14;
    static final int    TRANSACTION_setPasswordMinimumLength = 16;
    static final int    TRANSACTION_setPasswordMinimumLetters = 17;
    static final int    TRANSACTION_setPasswordMinimumLowerCase = 18;
    static final int    TRANSACTION_setPasswordMinimumNonLetter = 19;
    static final int    TRANSACTION_setPasswordMinimumNumeric = 20;
    static final int    TRANSACTION_setPasswordMinimumSymbols = 21;
    static final int    TRANSACTION_setPasswordMinimumUpperCase = 22;
    static final int    TRANSACTION_setPasswordQuality = 15;
    
    
    /**
     * Registers this object as the local implementation for the token, so queryLocalInterface in
     * asInterface finds it within the same process.
     */
    public MDMServiceStub4()
    {
        attachInterface(this, "com.peltavik.mdm.service.htc.aidl.IMDMService");
    }
    
    /**
     * Returns null for a null binder. Returns the object itself when the binder lives in this
     * process and implements PrivilegedOperations, so the call stays local. Otherwise it wraps the binder
     * in a proxy that marshals calls across processes.
     */
    public static PrivilegedOperations asInterface(IBinder obj)
    {
        if (obj == null)
        {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
        if (iin != null && iin instanceof PrivilegedOperations)
        {
            return (PrivilegedOperations) iin;
        }
        return new MDMServiceProxy4(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // Each case enforces the interface token before reading anything. It then writes
        // writeNoException before any result, so the caller's readException finds the status
        // header first.
        switch (code)
        {
            // Lets a caller ask which interface this binder implements. No token check is done
            // here, because the caller may not yet know the token.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.peltavik.mdm.service.htc.aidl.IMDMService");
                return true;
            case TRANSACTION_getDeviceState:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                String _arg0 = data.readString();
                int _result = isAppInstalled(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
                
            case TRANSACTION_getStatus:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                int _result_of = getState();
                reply.writeNoException();
                reply.writeInt(_result_of);
                return true;
                
            case TRANSACTION_setActiveAdmin:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                String _arg0_of  = data.readString();
                String _arg1_of  = data.readString();
                int _result_of1 = grantPermission(_arg0_of, _arg1_of);
                reply.writeNoException();
                reply.writeInt(_result_of1);
                return true;
                
            case TRANSACTION_removeActiveAdmin:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                String _arg0_of2  = data.readString();
                String _arg1_of2  = data.readString();
                int _result_of2 = revokePermission(_arg0_of2, _arg1_of2);
                reply.writeNoException();
                reply.writeInt(_result_of2);
                return true;
                
            case TRANSACTION_setMDMServiceAdminRemovable:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                // Booleans travel as an int; any nonzero value means true.
                boolean a_arg0_of3;
                if(0 != data.readInt())
                    a_arg0_of3 = true;
                else
                    a_arg0_of3 = false;

                int _result_of3 = setMDMServiceAdminRemovable(a_arg0_of3);
                reply.writeNoException();
                reply.writeInt(_result_of3);
                return true;
                
            case TRANSACTION_removeMDMServiceDeviceAdmin:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                int _result_of4 = removeMDMServiceDeviceAdmin();
                reply.writeNoException();
                reply.writeInt(_result_of4);
                return true;
                
            case TRANSACTION_getDeviceCapabilities:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                // Nothing is read for this list. It starts empty, the implementation fills it, and
                // it is sent back after the int result. The caller must read the result first and
                // then the list.
                ArrayList<String> _arg0_of5 = new ArrayList<String>();
                int _result_of5 = getDeviceCapabilities(_arg0_of5);
                reply.writeNoException();
                reply.writeInt(_result_of5);
                reply.writeStringList(_arg0_of5);
                return true;
                
            case TRANSACTION_getDeviceMDMLevel:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                ArrayList<String> _arg0_of6 = new ArrayList<String>();
                int _result_of6 = getDeviceMDMLevel(_arg0_of6);
                reply.writeNoException();
                reply.writeInt(_result_of6);
                reply.writeStringList(_arg0_of6);
                return true;
                
            case TRANSACTION_clearPackagePreferredActivities:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                String a_arg0_of4 = data.readString();
                int _result_of7 = clearPackagePreferredActivities(a_arg0_of4);
                reply.writeNoException();
                reply.writeInt(_result_of7);
                return true;
                
            case TRANSACTION_addPreferredActivity:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                IntentFilter _arg0_of8;
                
                // A leading int flags whether a parcelable follows. With 0 nothing more is read
                // for this argument and null is passed on. Any nonzero value is followed by the
                // IntentFilter's own fields.
                if (0 != data.readInt())
                {
                    _arg0_of8 = IntentFilter.CREATOR.createFromParcel(data);
                }
                else
                {
                    _arg0_of8 = null;
                }
                int _arg1_of8;
                // Read between the two nullable parcelables. Moving this read would shift every
                // following field.
                _arg1_of8 = data.readInt();
                ComponentName[] _arg2_of8;
                // A typed array carries its own length prefix. createTypedArray returns null when
                // the sender wrote a null array, so the implementation can receive null here.
                _arg2_of8 = data.createTypedArray(ComponentName.CREATOR);
                ComponentName _arg3_of8;
                // Same null-flag convention as the IntentFilter above.
                if (0 != data.readInt())
                {
                    _arg3_of8 = ComponentName.CREATOR.createFromParcel(data);
                }
                else
                {
                    _arg3_of8 = null;
                }
                int _result_of8 = addPreferredActivity(_arg0_of8, _arg1_of8, _arg2_of8,
                        _arg3_of8);

                reply.writeNoException();

                reply.writeInt(_result_of8);

                return true;
                
            case TRANSACTION_installApplication:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                String _arg0_of9 = data.readString();
                // This is an output list, not an input. Only the package string is read from the
                // parcel, and the list goes back to the caller after the result.
                ArrayList<String> _arg1_of9 = new ArrayList<String>();
                int _result_of9 = installApplication(_arg0_of9, _arg1_of9);
                reply.writeNoException();
                reply.writeInt(_result_of9);
                reply.writeStringList(_arg1_of9);

                return true;
                
            case TRANSACTION_uninstallApplication:
            {
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                String _arg0_of10;
                _arg0_of10 = data.readString();
                ArrayList<String> _arg1_of10; 
                _arg1_of10 = new ArrayList<String>();
                int _result_of10 = uninstallApplication(_arg0_of10, _arg1_of10);

                reply.writeNoException();

                reply.writeInt(_result_of10);
                reply.writeStringList(_arg1_of10);

                return true;
            }
            case TRANSACTION_uninstallApplications:
            {
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                ArrayList<String> _arg0_of11;
                // This input list is read with its length prefix. It may come through as null if
                // the sender wrote a null list.
                _arg0_of11 = data.createStringArrayList();
                ArrayList<String> _arg1_of11;
                // The second list is output only. It is returned after the result, in the same way
                // as in the single-package uninstall.
                _arg1_of11 = new ArrayList<String>();
                int _result_of11 = uninstallApplications(_arg0_of11, _arg1_of11);
                reply.writeNoException();
                reply.writeInt(_result_of11);
                reply.writeStringList(_arg1_of11);

                return true;
            }

            case TRANSACTION_setMaximumFailedPasswordsForWipe:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                int  _arg0_of12;
                // The int is passed through unchanged, with no range check at this layer. Any
                // limits are up to the implementation.
                _arg0_of12 = data.readInt();
                int _result_of12 = setMaximumFailedPasswordsForWipe(_arg0_of12);
                reply.writeNoException();
                reply.writeInt(_result_of12);

                return true;

            case TRANSACTION_setPasswordQuality:

                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");

                // Like the other password settings below, this is one int in and one int result
                // out, with no validation here.
                int  _arg0_of13 = data.readInt();
                int _result_of13 = setPasswordQuality(_arg0_of13);

                reply.writeNoException();

                reply.writeInt(_result_of13);

                return true;

            case TRANSACTION_setPasswordMinimumLength:

                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");

                int  _arg0_of14 = data.readInt();
                int _result_of14 = setPasswordMinimumLength(_arg0_of14);

                reply.writeNoException();

                reply.writeInt(_result_of14);

                return true;

            case   TRANSACTION_setPasswordMinimumLetters:

                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");

                int  _arg0_of15 = data.readInt();
                int _result_of15 = setPasswordMinimumLetters(_arg0_of15);

                reply.writeNoException();

                reply.writeInt(_result_of15);

                return true;

            case TRANSACTION_setPasswordMinimumLowerCase:

                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");

                int  _arg0_of16 = data.readInt();
                int _result_of16 = setPasswordMinimumLowerCase(_arg0_of16);

                reply.writeNoException();

                reply.writeInt(_result_of16);

                return true;

            case TRANSACTION_setPasswordMinimumNonLetter:

                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");

                int  _arg0_of17 = data.readInt();
                int _result_of17 = setPasswordMinimumNonLetter(_arg0_of17);

                reply.writeNoException();

                reply.writeInt(_result_of17);

                return true;
            case TRANSACTION_setPasswordMinimumNumeric:

                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");

                int  _arg0_of18 = data.readInt();
                int _result_of18 = setPasswordMinimumNumeric(_arg0_of18);

                reply.writeNoException();

                reply.writeInt(_result_of18);

                return true;
            case TRANSACTION_setPasswordMinimumSymbols:

                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");

                int  _arg0_of19 = data.readInt();
                int _result_of19 = setPasswordMinimumSymbols(_arg0_of19);

                reply.writeNoException();

                reply.writeInt(_result_of19);

                return true;
            case TRANSACTION_setPasswordMinimumUpperCase:

                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");

                int  _arg0_of20 = data.readInt();
                int _result_of20 = setPasswordMinimumUpperCase(_arg0_of20);

                reply.writeNoException();

                reply.writeInt(_result_of20);

                return true;

            case TRANSACTION_isActivePasswordSufficient:

                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                // The only input is the interface token. The list is filled by the implementation
                // and returned after the result.
                ArrayList<String> _arg1_of21; 
                _arg1_of21 = new ArrayList<String>();
                int  _result_of21 = isActivePasswordSufficient(_arg1_of21);

                reply.writeNoException();

                reply.writeInt(_result_of21);
                reply.writeStringList(_arg1_of21);

                return true;            
            case TRANSACTION_uninstallMDMService:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                int  _result_of22 = uninstallMDMService();

                reply.writeNoException();

                reply.writeInt(_result_of22);

                return true;

            case TRANSACTION_isMethodSupportedOnDevice:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                // The method name is read as a string. The implementation fills the output list,
                // which follows the int result in the reply.
                String _arg_of23;
                _arg_of23 = data.readString();
                ArrayList<String> _arg_of23_1;
                _arg_of23_1 = new ArrayList<String>();
                int  _result_of23 = isMethodSupportedOnDevice(_arg_of23, _arg_of23_1);

                reply.writeNoException();

                reply.writeInt(_result_of23);
                reply.writeStringList(_arg_of23_1);

                return true;
                
            case TRANSACTION_addRequiredApplication:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                String _arg_of24;
                _arg_of24 = data.readString();
                int  _result_of24 = addRequiredApplication(_arg_of24);

                reply.writeNoException();

                reply.writeInt(_result_of24);

                return true;

            case TRANSACTION_removeRequiredApplication:
                data.enforceInterface("com.peltavik.mdm.service.htc.aidl.IMDMService");
                String _arg_of25;
                _arg_of25 = data.readString();
                int  _result_of25 = removeRequiredApplication(_arg_of25);

                reply.writeNoException();

                reply.writeInt(_result_of25);

                return true;                
        }
        // Codes not handled above, including unknown ones, go to Binder's default handling. That
        // default returns false for codes it does not recognise, so the caller sees the
        // transaction as failed.
        return super.onTransact(code, data, reply, flags);
    }
}
