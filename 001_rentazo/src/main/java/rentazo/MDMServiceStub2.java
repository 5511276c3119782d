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
 * Binder stub of the MDM service interface.
 * 
 */
public abstract class MDMServiceStub2 extends Binder implements IMdmService {

	/**
	 * Codes are the wire contract with callers, so each offset must stay fixed and unique. They
	 * are declared out of order, so check the offset, not the position, before adding one.
	 */
	static final int TRANSACTION_removeMDMServiceDeviceAdmin = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_setActiveAdmin = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_removeActiveAdmin = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_checkPackage = (IBinder.FIRST_CALL_TRANSACTION);
	static final int TRANSACTION_getDeviceStatus = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_clearPackagePreferredActivities = (IBinder.FIRST_CALL_TRANSACTION + 5);
	
	static final int TRANSACTION_setPasswordQuality = (IBinder.FIRST_CALL_TRANSACTION + 10);
	static final int TRANSACTION_setMaximumFailedPasswordsForWipe = (IBinder.FIRST_CALL_TRANSACTION + 9);
	static final int TRANSACTION_setPasswordMinimumLength = (IBinder.FIRST_CALL_TRANSACTION + 11);
	static final int TRANSACTION_setPasswordMinimumLetters = (IBinder.FIRST_CALL_TRANSACTION + 12);
	static final int TRANSACTION_setPasswordMinimumLowerCase = (IBinder.FIRST_CALL_TRANSACTION + 13);
	static final int TRANSACTION_setPasswordMinimumNonLetter = (IBinder.FIRST_CALL_TRANSACTION + 14);
	static final int TRANSACTION_setPasswordMinimumNumeric = (IBinder.FIRST_CALL_TRANSACTION + 15);
	static final int TRANSACTION_setPasswordMinimumSymbols= (IBinder.FIRST_CALL_TRANSACTION + 16);
	static final int TRANSACTION_setPasswordMinimumUpperCase= (IBinder.FIRST_CALL_TRANSACTION + 17);
	
	static final int TRANSACTION_sendKeys= (IBinder.FIRST_CALL_TRANSACTION + 18);
	static final int TRANSACTION_clickOnScreen= (IBinder.FIRST_CALL_TRANSACTION + 19);
	static final int TRANSACTION_clickLongOnScreen= (IBinder.FIRST_CALL_TRANSACTION + 20);
	static final int TRANSACTION_drag= (IBinder.FIRST_CALL_TRANSACTION + 21);
	static final int TRANSACTION_setRoamingData= (IBinder.FIRST_CALL_TRANSACTION + 22);
	static final int TRANSACTION_dumpState= (IBinder.FIRST_CALL_TRANSACTION + 24);
	
	static final int TRANSACTION_getEmailAccountsCount= (IBinder.FIRST_CALL_TRANSACTION + 25);
	
	
	static final int TRANSACTION_isActivePasswordSufficient= (IBinder.FIRST_CALL_TRANSACTION + 26);
	
	
	static final int TRANSACTION_uninstallMDMService= (IBinder.FIRST_CALL_TRANSACTION + 27);
	static final int TRANSACTION_addRequiredApplication= (IBinder.FIRST_CALL_TRANSACTION + 28);
	static final int TRANSACTION_removeRequiredApplication= (IBinder.FIRST_CALL_TRANSACTION + 29);
	
	static final int TRANSACTION_addPreferredActivity= (IBinder.FIRST_CALL_TRANSACTION + 6);
	static final int TRANSACTION_installApplication= (IBinder.FIRST_CALL_TRANSACTION + 7);
	static final int TRANSACTION_uninstallApplication= (IBinder.FIRST_CALL_TRANSACTION + 8);
	static final int TRANSACTION_isMethodSupportedOnDevice= (IBinder.FIRST_CALL_TRANSACTION + 23);
	
	
	/**
	 * Checked by enforceInterface on every call and returned for INTERFACE_TRANSACTION. Callers
	 * must send exactly this string or every transaction is rejected.
	 */
	static final String DESCRIPTOR = "com.peltavik.mdm.service.google.aidl.IMDMService";	
	
    /**
     * Construct the stub and attach it to the interface.
     */
    public MDMServiceStub2() {
        // Registering this object under DESCRIPTOR lets asInterface in the same process return it
        // directly instead of wrapping it in a proxy.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IMdmService interface, generating a proxy if needed.
     */
    public static IMdmService asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        // A local binder registered under DESCRIPTOR is used directly. Anything else, including a
        // remote binder, is wrapped in MDMServiceProxy3.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof IMdmService))) {
            return ((IMdmService) iin);
        }
        return new MDMServiceProxy3(obj);
    }

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Stays false for unknown codes so they fall through to Binder's default handling below.
		boolean ret = false;
		switch (code) {
		case INTERFACE_TRANSACTION: {
			ret = true;
			reply.writeString(DESCRIPTOR);
			break;
		}

		case TRANSACTION_uninstallMDMService: {
			// Every case checks the interface token first. A mismatch throws before any argument
			// is read or any method is run.
			data.enforceInterface(DESCRIPTOR);
			int _result = this.uninstallMDMService();
			// Reply layout is fixed: the no-exception header, then the int result, then any extra
			// output. The proxy must read in the same order.
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_addRequiredApplication: {
			data.enforceInterface(DESCRIPTOR);
			String _arg0 = data.readString();
			int _result = this.addRequiredApplication(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_removeRequiredApplication: {
			data.enforceInterface(DESCRIPTOR);
			String _arg0 = data.readString();
			int _result = this.removeRequiredApplication(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_isActivePasswordSufficient: {
			data.enforceInterface(DESCRIPTOR);
			// The list starts empty and is filled by the implementation. It is written after the
			// result, so an empty list is still sent.
			ArrayList<String> errs = new ArrayList<String>();
			int _result = this.isActivePasswordSufficient(errs);
			reply.writeNoException();
			reply.writeInt(_result);
			reply.writeStringList(errs);
			ret = true;
			break;
		}
		
		case TRANSACTION_getEmailAccountsCount: {
			data.enforceInterface(DESCRIPTOR);
			ArrayList<String> errs = new ArrayList<String>();
			int _result = this.getEmailAccountsCount(errs);
			reply.writeNoException();
			reply.writeInt(_result);
			reply.writeStringList(errs);
			ret = true;
			break;
		}
		
		case TRANSACTION_dumpState: {
			data.enforceInterface(DESCRIPTOR);
			String _arg0 = data.readString();
			int _result = this.dumpState(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_isMethodSupportedOnDevice: {
			data.enforceInterface(DESCRIPTOR);
			String _arg0 = data.readString();
			ArrayList<String> errs = new ArrayList<String>();
			int _result = this.isMethodSupportedOnDevice(_arg0, errs);
			reply.writeNoException();
			reply.writeInt(_result);
			reply.writeStringList(errs);
			ret = true;
			break;
		}
		
		case TRANSACTION_setRoamingData: {
			data.enforceInterface(DESCRIPTOR);
			// Booleans travel as ints. Any nonzero value means true.
			boolean _arg0 =  (0 != data.readInt());
			int _result = this.setRoamingData(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_drag: {
			data.enforceInterface(DESCRIPTOR);
			// Reads must follow the order the proxy wrote: the float array first, then the
			// duration.
			float[] coordinatesMatrix = data.createFloatArray();
			int msec = data.readInt();
			int _result = this.drag(coordinatesMatrix, msec);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_clickLongOnScreen: {
			data.enforceInterface(DESCRIPTOR);
			// x, y and the delay are read in this exact order. Swapping reads would silently mix
			// up the values.
			float x = data.readFloat();
			float y = data.readFloat();
			int delay = data.readInt();
			
			int _result = this.clickLongOnScreen(x, y, delay);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_clickOnScreen: {
			data.enforceInterface(DESCRIPTOR);
			float x = data.readFloat();
			float y = data.readFloat();
			int _result = this.clickOnScreen(x, y);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_sendKeys: {
			data.enforceInterface(DESCRIPTOR);
			// The key array precedes the delay on the wire.
			int[] keys = data.createIntArray();
			int delay = data.readInt();
			int _result = this.sendKeys(keys, delay);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_setPasswordQuality: {
			data.enforceInterface(DESCRIPTOR);
			int quality = data.readInt();
			int _result = this.setPasswordQuality(quality);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_setPasswordMinimumLength: {
			data.enforceInterface(DESCRIPTOR);
			// Each password setter takes one int and returns one int result, with no list of
			// errors.
			int note = data.readInt();
			int _result = this.setPasswordMinimumLength(note);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_setPasswordMinimumLetters: {
			data.enforceInterface(DESCRIPTOR);
			int note = data.readInt();
			int _result = this.setPasswordMinimumLetters(note);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_setPasswordMinimumLowerCase: {
			data.enforceInterface(DESCRIPTOR);
			int note = data.readInt();
			int _result = this.setPasswordMinimumLowerCase(note);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_setPasswordMinimumNonLetter: {
			data.enforceInterface(DESCRIPTOR);
			int note = data.readInt();
			int _result = this.setPasswordMinimumNonLetter(note);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_setPasswordMinimumNumeric: {
			data.enforceInterface(DESCRIPTOR);
			int note = data.readInt();
			int _result = this.setPasswordMinimumNumeric(note);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_setPasswordMinimumSymbols: {
			data.enforceInterface(DESCRIPTOR);
			int note = data.readInt();
			int _result = this.setPasswordMinimumSymbols(note);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_setPasswordMinimumUpperCase: {
			data.enforceInterface(DESCRIPTOR);
			int note = data.readInt();
			int _result = this.setPasswordMinimumUpperCase(note);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_setMaximumFailedPasswordsForWipe: {
			data.enforceInterface(DESCRIPTOR);
			int num = data.readInt();
			int _result = this.setMaximumFailedPasswordsForWipe(num);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}

		case TRANSACTION_installApplication:{
			data.enforceInterface(DESCRIPTOR);
			String path = data.readString();
			// Errors from the implementation come back after the result code in the list.
			ArrayList<String> errs = new ArrayList<String>();
			int _result = this.installApplication(path, errs);
			reply.writeNoException();
			reply.writeInt(_result);
			reply.writeStringList(errs);
			ret = true;
			break;
		}
		
		case TRANSACTION_uninstallApplication:{
			data.enforceInterface(DESCRIPTOR);
			String packageName = data.readString();
			ArrayList<String> errs = new ArrayList<String>();
			int _result = this.uninstallApplication(packageName, errs);
			reply.writeNoException();
			reply.writeInt(_result);
			reply.writeStringList(errs);
			ret = true;
			break;
		}

		case TRANSACTION_addPreferredActivity:{
			data.enforceInterface(DESCRIPTOR);
			// Each parcelable is preceded by an int flag. A flag of 0 means null, and no object
			// data follows.
			IntentFilter filter = null;
			if((0 != data.readInt())){
				filter = IntentFilter.CREATOR.createFromParcel(data);
			}
			int match = data.readInt();
			// The typed array has its own length prefix, so no presence flag is read for it.
			ComponentName[] set = data.createTypedArray(ComponentName.CREATOR);
			ComponentName activity = null;
			if((0 != data.readInt())){
				activity = ComponentName.CREATOR.createFromParcel(data);
			}
			int _result = this.addPreferredActivity(filter, match, set, activity);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		
		case TRANSACTION_clearPackagePreferredActivities: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			int _result = this.clearPackagePreferredActivities(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}

		// The wire code, not the method name, decides the call. This code runs setAdminProperty
		// with two strings read in order.
		case TRANSACTION_setActiveAdmin: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			java.lang.String _arg1;
			_arg1 = data.readString();
			int _result = this.setAdminProperty(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}

		// This code dispatches to getAdminProperty with the two strings read in order.
		case TRANSACTION_removeActiveAdmin: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;;
			_arg0 = data.readString();
			java.lang.String _arg1;
			_arg1 = data.readString();
			int _result = this.getAdminProperty(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}

		case TRANSACTION_removeMDMServiceDeviceAdmin: {
			data.enforceInterface(DESCRIPTOR);
			int _result = this.removeMDMServiceDeviceAdmin();
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}

		// This code dispatches to getDeviceState with the package string.
		case TRANSACTION_checkPackage: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			int _result = this.getDeviceState(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}

		case TRANSACTION_getDeviceStatus: {
			data.enforceInterface(DESCRIPTOR);
			int _result = this.getStatus();
			reply.writeNoException();
			reply.writeInt(_result);
			ret = true;
			break;
		}
		}
		
		// Unhandled codes, including the standard ping and dump transactions, go to Binder so
		// callers get its default result.
		if(!ret){
			ret = super.onTransact(code, data, reply, flags);
		}

		return ret;
	}

}
