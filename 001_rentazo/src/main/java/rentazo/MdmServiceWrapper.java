/*
 * Adapts an MdmServiceInterface given at construction into plain int-returning calls. Each public
 * method passes its arguments unchanged, in the same order, to the matching service method and
 * returns that method's result. A RemoteException from the service is caught and turned into -3,
 * except in uninstallMDMService. Any other exception still reaches the caller. Most methods are
 * synchronized on this wrapper, so two of them never make their service call at the same time on
 * one instance, while the few without the modifier can overlap with them. The wrapper's only field
 * is the service reference.
 */
package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.RemoteException;

import java.util.List;

/**
 * Extends ManagerBase, whose getSelf hook is overridden below to return this instance; every other
 * member forwards to the one service reference.
 */
public class MdmServiceWrapper extends ManagerBase {

	/**
	 * Set once by the constructor and never reassigned here. Every forwarder dereferences it, and
	 * only RemoteException is caught, so a null value makes each call throw NullPointerException
	 * instead of returning -3.
	 */
	private MdmServiceInterface service;

	/**
	 * Stores the given service without checking it; nothing reaches the service until one of the
	 * forwarders runs.
	 */
	public MdmServiceWrapper(MdmServiceInterface paramMdmServiceInterface) {
		this.service = paramMdmServiceInterface;
	}

	/**
	 * Forwards to addPermission, not to a method named applyPolicy, keeping the two strings in
	 * order. Example: if addPermission returns 0, the caller gets 0; if it throws RemoteException,
	 * i keeps its starting -3 and that is returned.
	 */
	public synchronized int applyPolicy(String paramString1,
			String paramString2) {
		// Preset to the failure code, so the empty catch below leaves -3 as the result without
		// needing a second return statement.
		int i = -3;
		try {
			i = this.service.addPermission(paramString1, paramString2);
		} catch (RemoteException localRemoteException) {
		}
		return i;
	}

	/**
	 * Passes all four arguments in the same order; an empty or null component array is not checked
	 * here, so how it is handled is left to the service.
	 */
	public synchronized int addPreferredActivity(
			IntentFilter paramIntentFilter,
			int paramInt,
			ComponentName[] paramArrayOfComponentName,
			ComponentName paramComponentName) {
		try {
			return service.addPreferredActivity(paramIntentFilter, paramInt, paramArrayOfComponentName, paramComponentName);

		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Not synchronized, unlike most forwarders, so this call can overlap with a synchronized one
	 * on the same wrapper; failures still map to -3 in the same way.
	 */
	public int addRequiredApplication(String paramString) {
		try {
			return service.addRequiredApplication(paramString);

		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int allowSimplePassword(boolean paramBoolean) {
		try {
			return service.allowSimplePassword(paramBoolean);

		} catch (RemoteException e) {
			return -3;
		}
	}

	/**
	 * Satisfies ManagerBase by returning this wrapper itself, typed as MdmServiceWrapper so
	 * callers need no cast.
	 */
	@Override
	public MdmServiceWrapper getSelf() {
		return this;
	}

	/**
	 * Counterpart of applyPolicy: forwards to removePermission with the same two-string order and
	 * returns -3 on RemoteException.
	 */
	public synchronized int removePolicy(String paramString1,
			String paramString2) {
		try {
			return service.removePermission(paramString1, paramString2);

		} catch (RemoteException e) {
			return -3;
		}
	}

	public synchronized int clearPackagePreferredActivities(String paramString) {
		try {
			return service.clearPackagePreferredActivities(paramString);

		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Forwards thirty-one arguments by position. Many neighbouring parameters share a type (runs
	 * of ints, booleans and strings), so the compiler will not catch a swapped pair, and any edit
	 * must keep the order identical to the service signature.
	 */
	public synchronized int createExchangeAccount(String paramString1,
			String paramString2, String paramString3, String paramString4,
			int paramInt1, int paramInt2, boolean paramBoolean1,
			String paramString5, String paramString6, String paramString7,
			boolean paramBoolean2, boolean paramBoolean3,
			String paramString8, boolean paramBoolean4, boolean paramBoolean5,
			boolean paramBoolean6, String paramString9,
			String paramString10, int paramInt3, int paramInt4, int paramInt5,
			int paramInt6, int paramInt7, int paramInt8, int paramInt9,
			int paramInt10, boolean paramBoolean7, int paramInt11,
			int paramInt12, byte[] paramArrayOfByte,
			String paramString11) {
		try {
			return this.service.createExchangeAccount(paramString1, paramString2, 
		    		paramString3, paramString4, paramInt1, paramInt2, paramBoolean1, 
		    		paramString5, paramString6, paramString7, paramBoolean2, 
		    		paramBoolean3, paramString8, paramBoolean4, paramBoolean5, 
		    		paramBoolean6, paramString9, paramString10, paramInt3, paramInt4, 
		    		paramInt5, paramInt6, paramInt7, paramInt8, paramInt9, paramInt10, 
		    		paramBoolean7, paramInt11, paramInt12, paramArrayOfByte, 
		    		paramString11);		

		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Same positional forwarding with nineteen arguments. The second int is named paramInt1 while
	 * the first is paramInt, so the numbering in the names does not match position.
	 */
	public synchronized int createPopImapAccount(String paramString1,
			String paramString2, String paramString3, int paramInt,
			String paramString4, String paramString5, String paramString6,
			String paramString7, int paramInt1, String paramString8,
			String paramString9, boolean paramBoolean1, boolean paramBoolean2,
			boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5,
			boolean paramBoolean6, String paramString10,
			boolean paramBoolean7) {
		try {
			return this.service.createPopImapAccount(paramString1, paramString2, 
		    		paramString3, paramInt, paramString4, paramString5, paramString6, 
		    		paramString7, paramInt1, paramString8, paramString9, paramBoolean1, 
		    		paramBoolean2, paramBoolean3, paramBoolean4, paramBoolean5, 
		    		paramBoolean6, paramString10, paramBoolean7);

		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Fifteen arguments, three of them raw Lists, pass through in order; the lists are untyped, so
	 * nothing here checks their element types.
	 */
	public synchronized int createVPNProfile(String paramString1,
			String paramString2, String paramString3, String paramString4,
			boolean paramBoolean1, boolean paramBoolean2, List paramList1,
			List paramList2, 
			String paramString5, String paramString6, List paramList3,
			String paramString7, String paramString8,
			String paramString9, String paramString10) {
		try {
			return this.service.createVPNProfile(paramString1, paramString2, 
		    		paramString3, paramString4, paramBoolean1, paramBoolean2, paramList1,
		    		paramList2, paramString5, paramString6, paramList3, paramString7, 
		    		paramString8, paramString9, paramString10);

		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * Fifteen strings followed by one int. With this many same-typed parameters only position
	 * tells them apart, so reordering either signature silently changes their meaning.
	 */
	public synchronized int createWifiProfile(String paramString1,
			String paramString2, String paramString3, String paramString4,
			String paramString5, String paramString6, String paramString7,
			String paramString8, String paramString9, String paramString10,
			String paramString11, String paramString12,
			String paramString13, 
			String paramString14, String paramString15, int paramInt) {
		try {
			return this.service.createWifiProfile(paramString1, paramString2, paramString3,
		    		paramString4, paramString5, paramString6, paramString7, paramString8, 
		    		paramString9, paramString10, paramString11, paramString12, paramString13, 
		    		paramString14, paramString15, paramInt);

		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * Both strings are forwarded in order; the result comes only from the service or, on
	 * RemoteException, is -3.
	 */
	public synchronized int deleteCertificate(String paramString1, String paramString2) {
		try {
			return this.service.deleteCertificate(paramString1, paramString2);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The delete methods from here through deleteWifiProfile each take one string and differ only
	 * in which service method they reach.
	 */
	public synchronized int deleteExchangeAccount(String paramString) {
		try {
			return this.service.deleteExchangeAccount(paramString);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int deletePopImapAccount(String paramString) {
		try {
			return this.service.deletePopImapAccount(paramString);
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int deleteVPNProfile(String paramString) {
		try {
			return this.service.deleteVPNProfile(paramString);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int deleteWifiProfile(String paramString) {
		try {
			return this.service.deleteWifiProfile(paramString);
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int dumpState(String paramString) {
		try {
			return this.service.dumpState(paramString);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Takes no arguments; the only possible results are the service's return value or -3.
	 */
	public synchronized int enforcePwdChange() {
		try {
			return this.service.enforcePwdChange();
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The list goes to the service in third position; this wrapper neither reads nor changes it
	 * and only returns the int code.
	 */
	public synchronized int getCertificateId(String paramString1, String paramString2, List paramList) {
		try {
			return this.service.getCertificateId(paramString1, paramString2, paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The query methods through isMethodSupportedOnDevice share this shape: a List forwarded
	 * alongside any strings and an int result. Because -3 is also returned when the remote call
	 * throws, a caller cannot tell that case from a service that itself returns -3.
	 */
	public synchronized int getDeviceCapabilities(List paramList) {
		try {
			return this.service.getDeviceCapabilities(paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int getDeviceMDMLevel(List paramList) {
		try {
			return this.service.getDeviceMDMLevel(paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int getExchangeAccountId(String paramString1, String paramString2, String paramString3, List paramList) {
		try {
			return this.service.getExchangeAccountId(paramString1, paramString2, paramString3, paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int getPopImapAccountId(String paramString1, String paramString2, String paramString3, List paramList) {
		try {
			return this.service.getPopImapAccountId(paramString1, paramString2, paramString3, paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int getVPNProfileId(String paramString, List paramList) {
		try {
			return this.service.getVPNProfileId(paramString, paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int getWifiProfileId(String paramString, List paramList) {
		try {
			return this.service.getWifiProfileId(paramString, paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int installApplication(String paramString, List paramList) {
		try {
			return this.service.installApplication(paramString, paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The byte array sits second, between two strings, and is forwarded without any length or null
	 * check.
	 */
	public synchronized int installCertificate(String paramString1, byte[] paramArrayOfByte, 
			String paramString2, String paramString3) {
		try {
			return this.service.installCertificate(paramString1, paramArrayOfByte, paramString2, paramString3);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int isActivePasswordSufficient(List paramList) {
		try {
			return this.service.isActivePasswordSufficient(paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int isDeviceRooted(List paramList) {
		try {
			return this.service.isDeviceRooted(paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}

	public synchronized int isMethodSupportedOnDevice(String paramString, List paramList) {
		try {
			return this.service.isMethodSupportedOnDevice(paramString, paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Unsynchronized like addRequiredApplication; the pin and message are forwarded as given, and
	 * empty strings are not rejected here.
	 */
	public int lockDevice(String pin, String message) {
		try {
			return service.lockDevice(pin, message);
		} catch (RemoteException e) {
			return -3;
		}
	}

	/**
	 * Takes no input and returns the service result or -3.
	 */
	public synchronized int removeMDMServiceDeviceAdmin() {
		try {
			return service.removeMDMServiceDeviceAdmin();
		} catch (RemoteException e) {
			return -3;
		}
	}

	public int removeRequiredApplication(String paramString) {
		try {
			return service.removeRequiredApplication(paramString);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Eight ints are forwarded in order with no range checks. Since all share one type, their
	 * meaning is fixed only by their position in the service signature.
	 */
	public int setActivePasswordState(int paramInt1, int paramInt2,
	        int paramInt3, int paramInt4, int paramInt5,
	        int paramInt6, int paramInt7, int paramInt8) {
	  	try
		{
	  		return service.setActivePasswordState(paramInt1, paramInt2, 
	    		  paramInt3, paramInt4, paramInt5, 
	    		  paramInt6, paramInt7, paramInt8);
		  
		} catch (RemoteException e) {
	      return -3;
		}
	  }
	
	/**
	 * Another unsynchronized forwarder; the flag reaches the service unchanged.
	 */
	public int setAllowNonMarketApps(boolean allow) {
		try {
			return service.setAllowNonMarketApps(allow);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Among the single-flag setters from here to setYouTube, all but
	 * setApplicationUninstallationMode are synchronized. Each forwards its boolean unchanged and
	 * returns the service result or -3.
	 */
	public synchronized int setAndroidBrowser(boolean paramBoolean) {
		try {
			return this.service.setAndroidBrowser(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setAndroidMarket(boolean paramBoolean) {
		try {
			return this.service.setAndroidMarket(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setApplicationInstallationMode(boolean mode) {
		try {
			return service.setApplicationInstallationMode(mode);
		} catch (RemoteException e) {
			return -3;
		}
	}

	/**
	 * Unsynchronized, while its installation counterpart above is synchronized, so the two can run
	 * at the same time on one wrapper.
	 */
	public int setApplicationUninstallationMode(boolean mode) {
		try {
			return service.setApplicationUninstallationMode(mode);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setBluetooth(boolean paramBoolean) {
		try {
			return this.service.setBluetooth(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setBluetoothTethering(boolean paramBoolean) {
		try {
			return this.service.setBluetoothTethering(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}

	public synchronized int setCameraState(boolean paramBoolean) {
		try {
			return this.service.setCameraState(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int setCellularData(boolean paramBoolean) {
		try {
			return this.service.setCellularData(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}	

	public synchronized int setExternalStorageEncryption(boolean mode) {
		try {
			return service.setExternalStorageEncryption(mode);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setFactoryReset(boolean paramBoolean) {
		try {
			return this.service.setFactoryReset(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int setGPSState(boolean paramBoolean) {
		try {
			return this.service.setGPSState(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int setInternalStorageEncryption(boolean mode) {
		try {
			return service.setInternalStorageEncryption(mode);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setMDMServiceAdminRemovable(boolean paramBoolean) {
		try {
			return this.service.setMDMServiceAdminRemovable(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The int is forwarded as is; zero, negative or very large counts are not checked here and
	 * reach the service unchanged.
	 */
	public synchronized int setMaximumFailedPasswordsForWipe(int num) {
		try {
			return service.setMaximumFailedPasswordsForWipe(num);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setMicrophoneState(boolean paramBoolean) {
		try {
			return this.service.setMicrophoneState(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int setMockLocation(boolean paramBoolean) {
		try {
			return this.service.setMockLocation(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int setNFC(boolean paramBoolean) {
		try {
			return this.service.setNFC(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * The password-minimum setters through setPasswordMinimumUpperCase each forward one int, named
	 * length in all of them, with no range check before the remote call.
	 */
	public synchronized int setPasswordMinimumLength(int length) {
		try {
			return service.setPasswordMinimumLength(length);
		} catch (RemoteException e) {
			return -3;
		}
	}
	  
	public synchronized int setPasswordMinimumLetters(int length) {
		try {
			return service.setPasswordMinimumLetters(length);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setPasswordMinimumLowerCase(int length) {
		try {
			return service.setPasswordMinimumLowerCase(length);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setPasswordMinimumNonLetter(int length) {
		try {
			return service.setPasswordMinimumNonLetter(length);
		} catch (RemoteException e) {
			return -3;
		}
	}
  
	public synchronized int setPasswordMinimumNumeric(int length) {
		try {
			return service.setPasswordMinimumNumeric(length);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setPasswordMinimumSymbols(int length) {
		try {
			return service.setPasswordMinimumSymbols(length);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setPasswordMinimumUpperCase(int length) {
		try {
			return service.setPasswordMinimumUpperCase(length);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The quality value is passed on without being checked against any set of allowed constants.
	 */
	public synchronized int setPasswordQuality(int paramInt) {
		try {
			return this.service.setPasswordQuality(paramInt);
		} catch (RemoteException localRemoteException) {
			return -3;
		}
	}
	
	public synchronized int setRoamingData(boolean paramBoolean) {
		try {
			return this.service.setRoamingData(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	  
	public synchronized int setRoamingSync(boolean paramBoolean) {
		try {
			return this.service.setRoamingSync(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setScreenCapture(boolean paramBoolean) {
		try {
			return this.service.setScreenCapture(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setSdCardState(boolean paramBoolean) {
		try {
			return this.service.setSdCardState(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setTethering(boolean paramBoolean) {
		try {
			return this.service.setTethering(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setUsbDebugging(boolean paramBoolean) {
		try {
			return this.service.setUsbDebugging(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setUsbMassStorage(boolean paramBoolean) {
		try {
			return this.service.setUsbMassStorage(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setUsbTethering(boolean paramBoolean) {
		try {
			return this.service.setUsbTethering(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setVoiceDialer(boolean enable) {
		try {
			return this.service.setVoiceDialer(enable);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setWifi(boolean paramBoolean) {
		try {
			return this.service.setWifi(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setWifiTethering(boolean paramBoolean) {
		try {
			return this.service.setWifiTethering(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}

	public synchronized int setYouTube(boolean paramBoolean) {
		try {
			return this.service.setYouTube(paramBoolean);
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * Forwards to startGPS, a service method separate from setGPSState above; the flag is passed
	 * unchanged.
	 */
	public synchronized int startGPS(boolean start) {
		try {
			return service.startGPS(start);
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * Single-package form: the string and the list go to the service in that order.
	 */
	public synchronized int uninstallApplication(String paramString, List paramList) {
		try {
			return this.service.uninstallApplication(paramString, paramList);
		} catch (RemoteException e) {
			return -3;
		}
	}

	
	/**
	 * Batch form taking two lists; neither list's size nor emptiness is checked here, so an empty
	 * list is simply forwarded.
	 */
	public synchronized int uninstallApplications(List paramList1, List paramList2) {
		try {
			return this.service.uninstallApplications(paramList1, paramList2);
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Because the failure value here is 1, a caller cannot tell a RemoteException from a service
	 * that itself returns 1, and checks for -3 will not see it.
	 */
	public synchronized int uninstallMDMService() {
		try {
			return service.uninstallMDMService();
		} catch (RemoteException e) {
			// unlike the other calls, a remote failure here yields 1
			return 1;
		}
	}
	
	/**
	 * Unsynchronized like lockDevice, so an unlock can go ahead even while another thread holds
	 * this wrapper's lock for a synchronized call.
	 */
	public int unlockDevice() {
		try {
			return service.unlockDevice();
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Forwards the one string to wipeApplicationData and returns the result, or -3 on
	 * RemoteException.
	 */
	public synchronized int wipeApplicationData(String paramString) {
		try {
			return this.service.wipeApplicationData(paramString);
		} catch (RemoteException e) {
			return -3;
		}
	}
}
