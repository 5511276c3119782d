/*
 * Adapts an MdmServiceInterface so that every call returns a plain int instead of throwing across
 * the process boundary. Each call method passes its arguments, in the same order, to one service
 * method, nearly always of the same name, and returns the service's value. A RemoteException is
 * caught and turned into -3; uninstallMDMService differs, as its own note says. Only
 * RemoteException is caught, so a null service or a runtime exception from the service still
 * propagates. Most methods are synchronized on the wrapper, but addRequiredApplication,
 * lockDevice, removeRequiredApplication, setActivePasswordState, setAllowNonMarketApps,
 * setApplicationUninstallationMode and unlockDevice take no lock and can overlap with the rest.
 */
package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.RemoteException;

import java.util.List;

public class MdmServiceWrapper extends ManagerBase {

	/**
	 * Set once in the constructor and never replaced. If it is null, every call fails with a
	 * NullPointerException rather than -3, because only RemoteException is caught.
	 */
	private MdmServiceInterface service;

	public MdmServiceWrapper(MdmServiceInterface paramMdmServiceInterface) {
		this.service = paramMdmServiceInterface;
	}

	public synchronized int applyPolicy(String paramString1,
			String paramString2) {
		// Starts at -3 so that when addPermission throws, the catch leaves i untouched and -3 is
		// returned; a normal reply overwrites it with the service's status.
		int i = -3;
		try {
			// applyPolicy calls addPermission, not a method of its own name, passing both strings
			// in the same order.
			i = this.service.addPermission(paramString1, paramString2);
		} catch (RemoteException localRemoteException) {
		}
		return i;
	}

	/**
	 * Passes the IntentFilter and component array across as objects, without flattening them, and
	 * returns the int reply as is.
	 */
	public synchronized int addPreferredActivity(
			IntentFilter paramIntentFilter,
			int paramInt,
			ComponentName[] paramArrayOfComponentName,
			ComponentName paramComponentName) {
		try {
			// This -3 is overwritten before return on the normal path, so only the catch below
			// decides the failure value; the same holds for every method using this pattern.
			int ret = -3;
			ret = service.addPreferredActivity(paramIntentFilter, paramInt, paramArrayOfComponentName, paramComponentName);

			return ret;

		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Not synchronized, so it can run while a synchronized method of this wrapper holds the lock.
	 */
	public int addRequiredApplication(String paramString) {
		try {
			int ret = -3;
			ret = service.addRequiredApplication(paramString);

			return ret;

		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int allowSimplePassword(boolean paramBoolean) {
		try {
			int ret = -3;

			ret = service.allowSimplePassword(paramBoolean);

			return ret;

		} catch (RemoteException e) {
			return -3;
		}
	}

	/**
	 * Overrides ManagerBase's getSelf by returning this instance, with no lock taken.
	 */
	@Override
	public MdmServiceWrapper getSelf() {
		return this;
	}

	/**
	 * removePolicy forwards to removePermission, the counterpart of applyPolicy's addPermission,
	 * with the two strings in the same order.
	 */
	public synchronized int removePolicy(String paramString1,
			String paramString2) {
		try {
			int ret = -3;

			ret = service.removePermission(paramString1, paramString2);

			return ret;

		} catch (RemoteException e) {
			return -3;
		}
	}

	/**
	 * Takes a package name string and returns the service's int for clearing that package's
	 * preferred activities.
	 */
	public synchronized int clearPackagePreferredActivities(String paramString) {
		try {
			int ret = -3;

			ret = service.clearPackagePreferredActivities(paramString);

			return ret;

		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Forwards 31 arguments purely by position: eleven strings, twelve ints, seven booleans and
	 * one byte array. Many neighbours share a type, so swapping two of them, such as paramInt3 and
	 * paramInt4, still compiles but sends the values to the wrong slots. Keep this order identical
	 * to the service signature.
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
			int ret = -3;

		    ret = this.service.createExchangeAccount(paramString1, paramString2, 
		    		paramString3, paramString4, paramInt1, paramInt2, paramBoolean1, 
		    		paramString5, paramString6, paramString7, paramBoolean2, 
		    		paramBoolean3, paramString8, paramBoolean4, paramBoolean5, 
		    		paramBoolean6, paramString9, paramString10, paramInt3, paramInt4, 
		    		paramInt5, paramInt6, paramInt7, paramInt8, paramInt9, paramInt10, 
		    		paramBoolean7, paramInt11, paramInt12, paramArrayOfByte, 
		    		paramString11);
			return ret;		

		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Forwards 19 arguments in order. paramInt comes fourth and paramInt1 ninth, so the two int
	 * values are not adjacent and are told apart only by position.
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
			int ret = -3;

		    ret = this.service.createPopImapAccount(paramString1, paramString2, 
		    		paramString3, paramInt, paramString4, paramString5, paramString6, 
		    		paramString7, paramInt1, paramString8, paramString9, paramBoolean1, 
		    		paramBoolean2, paramBoolean3, paramBoolean4, paramBoolean5, 
		    		paramBoolean6, paramString10, paramBoolean7);
			return ret;

		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The three List parameters are raw types, so nothing checks their element types at compile
	 * time; they are passed to the service along with the other twelve arguments in the same
	 * order.
	 */
	public synchronized int createVPNProfile(String paramString1,
			String paramString2, String paramString3, String paramString4,
			boolean paramBoolean1, boolean paramBoolean2, List paramList1,
			List paramList2, 
			String paramString5, String paramString6, List paramList3,
			String paramString7, String paramString8,
			String paramString9, String paramString10) {
		try {
			int ret = -3;

		    ret = this.service.createVPNProfile(paramString1, paramString2, 
		    		paramString3, paramString4, paramBoolean1, paramBoolean2, paramList1,
		    		paramList2, paramString5, paramString6, paramList3, paramString7, 
		    		paramString8, paramString9, paramString10);
			return ret;

		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * Fifteen strings and a final int are forwarded by position. Because all the strings share one
	 * type, the compiler cannot catch a swapped pair.
	 */
	public synchronized int createWifiProfile(String paramString1,
			String paramString2, String paramString3, String paramString4,
			String paramString5, String paramString6, String paramString7,
			String paramString8, String paramString9, String paramString10,
			String paramString11, String paramString12,
			String paramString13, 
			String paramString14, String paramString15, int paramInt) {
		try {
			int ret = -3;

		    ret = this.service.createWifiProfile(paramString1, paramString2, paramString3,
		    		paramString4, paramString5, paramString6, paramString7, paramString8, 
		    		paramString9, paramString10, paramString11, paramString12, paramString13, 
		    		paramString14, paramString15, paramInt);
			return ret;

		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * Both strings go to deleteCertificate in order, and its int reply is the only result.
	 */
	public synchronized int deleteCertificate(String paramString1, String paramString2) {
		try {
			int ret = -3;

		    ret = this.service.deleteCertificate(paramString1, paramString2);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * deleteExchangeAccount, deletePopImapAccount, deleteVPNProfile and deleteWifiProfile each
	 * take a single string and forward it to the matching service delete call.
	 */
	public synchronized int deleteExchangeAccount(String paramString) {
		try {
			int ret = -3;

		    ret = this.service.deleteExchangeAccount(paramString);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int deletePopImapAccount(String paramString) {
		try {
			int ret = -3;

		    ret = this.service.deletePopImapAccount(paramString);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int deleteVPNProfile(String paramString) {
		try {
			int ret = -3;

		    ret = this.service.deleteVPNProfile(paramString);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int deleteWifiProfile(String paramString) {
		try {
			int ret = -3;

		    ret = this.service.deleteWifiProfile(paramString);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * dumpState hands its string argument to the service and returns the int status; nothing is
	 * read back here.
	 */
	public synchronized int dumpState(String paramString) {
		try {
			int ret = -3;

		    ret = this.service.dumpState(paramString);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Takes no arguments; the int comes straight from enforcePwdChange.
	 */
	public synchronized int enforcePwdChange() {
		try {
			int ret = -3;

		    ret = this.service.enforcePwdChange();
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The raw List is passed through untouched, and this method reads nothing from it afterward;
	 * only the int is returned.
	 */
	public synchronized int getCertificateId(String paramString1, String paramString2, List paramList) {
		try {
			int ret = -3;

		    ret = this.service.getCertificateId(paramString1, paramString2, paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * getDeviceCapabilities, getDeviceMDMLevel, isActivePasswordSufficient and isDeviceRooted each
	 * take only a List, pass it to the service and return its int; none of them reads the list
	 * itself.
	 */
	public synchronized int getDeviceCapabilities(List paramList) {
		try {
			int ret = -3;

		    ret = this.service.getDeviceCapabilities(paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int getDeviceMDMLevel(List paramList) {
		try {
			int ret = -3;

		    ret = this.service.getDeviceMDMLevel(paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Three strings and then a List are forwarded in that order; getPopImapAccountId below takes
	 * the same shape.
	 */
	public synchronized int getExchangeAccountId(String paramString1, String paramString2, String paramString3, List paramList) {
		try {
			int ret = -3;

		    ret = this.service.getExchangeAccountId(paramString1, paramString2, paramString3, paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int getPopImapAccountId(String paramString1, String paramString2, String paramString3, List paramList) {
		try {
			int ret = -3;

		    ret = this.service.getPopImapAccountId(paramString1, paramString2, paramString3, paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * A string and a List go to getVPNProfileId; getWifiProfileId below has the same shape.
	 */
	public synchronized int getVPNProfileId(String paramString, List paramList) {
		try {
			int ret = -3;

		    ret = this.service.getVPNProfileId(paramString, paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int getWifiProfileId(String paramString, List paramList) {
		try {
			int ret = -3;

		    ret = this.service.getWifiProfileId(paramString, paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * installApplication forwards a string and a raw List; uninstallApplication further down takes
	 * the same pair.
	 */
	public synchronized int installApplication(String paramString, List paramList) {
		try {
			int ret = -3;

		    ret = this.service.installApplication(paramString, paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The byte array is the second of four arguments and is passed as given, with no copy or
	 * length check here.
	 */
	public synchronized int installCertificate(String paramString1, byte[] paramArrayOfByte, 
			String paramString2, String paramString3) {
		try {
			int ret = -3;

		    ret = this.service.installCertificate(paramString1, paramArrayOfByte, paramString2, paramString3);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int isActivePasswordSufficient(List paramList) {
		try {
			int ret = -3;

		    ret = this.service.isActivePasswordSufficient(paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int isDeviceRooted(List paramList) {
		try {
			int ret = -3;

		    ret = this.service.isDeviceRooted(paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}

	/**
	 * The string and List are forwarded in order, and the service's int is the whole result.
	 */
	public synchronized int isMethodSupportedOnDevice(String paramString, List paramList) {
		try {
			int ret = -3;

		    ret = this.service.isMethodSupportedOnDevice(paramString, paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Not synchronized; pin and message are forwarded as plain strings in that order.
	 */
	public int lockDevice(String pin, String message) {
		try {
			int ret = -3;

			ret = service.lockDevice(pin, message);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}

	/**
	 * Takes no arguments; the reply from removeMDMServiceDeviceAdmin is the whole result.
	 */
	public synchronized int removeMDMServiceDeviceAdmin() {
		try {
			int ret = -3;

			ret = service.removeMDMServiceDeviceAdmin();

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}

	/**
	 * Not synchronized, like its counterpart addRequiredApplication; the package string goes
	 * through unchanged.
	 */
	public int removeRequiredApplication(String paramString) {
		try {
			int ret = -3;

			ret = service.removeRequiredApplication(paramString);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Eight ints are forwarded purely by position with no range check, so any values, including
	 * negatives, reach the service. This method is also not synchronized.
	 */
	public int setActivePasswordState(int paramInt1, int paramInt2,
	        int paramInt3, int paramInt4, int paramInt5,
	        int paramInt6, int paramInt7, int paramInt8) {
	  	try
		{
	  		int ret = -3;
	  		
	      ret = service.setActivePasswordState(paramInt1, paramInt2, 
	    		  paramInt3, paramInt4, paramInt5, 
	    		  paramInt6, paramInt7, paramInt8);

		  return ret;
		  
		} catch (RemoteException e) {
	      return -3;
		}
	  }
	
	/**
	 * Not synchronized; allow is passed through without inversion.
	 */
	public int setAllowNonMarketApps(boolean allow) {
		try {
			int ret = -3;

			ret = service.setAllowNonMarketApps(allow);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setAndroidBrowser(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setAndroidBrowser(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setAndroidMarket(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setAndroidMarket(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * setApplicationInstallationMode is synchronized while setApplicationUninstallationMode below
	 * is not, though both forward a single boolean.
	 */
	public synchronized int setApplicationInstallationMode(boolean mode) {
		try {
			int ret = -3;

			ret = service.setApplicationInstallationMode(mode);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}

	public int setApplicationUninstallationMode(boolean mode) {
		try {
			int ret = -3;

			ret = service.setApplicationUninstallationMode(mode);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setBluetooth(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setBluetooth(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setBluetoothTethering(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setBluetoothTethering(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}

	public synchronized int setCameraState(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setCameraState(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int setCellularData(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setCellularData(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	

	/**
	 * External and internal storage encryption are separate service methods, each taking one
	 * boolean.
	 */
	public synchronized int setExternalStorageEncryption(boolean mode) {
		try {
			int ret = -3;

			ret = service.setExternalStorageEncryption(mode);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The boolean is forwarded to setFactoryReset as is; what true means is left to the service.
	 */
	public synchronized int setFactoryReset(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setFactoryReset(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int setGPSState(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setGPSState(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int setInternalStorageEncryption(boolean mode) {
		try {
			int ret = -3;

			ret = service.setInternalStorageEncryption(mode);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setMDMServiceAdminRemovable(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setMDMServiceAdminRemovable(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * num is forwarded without a range check, so 0 or a negative count reaches the service
	 * unchanged.
	 */
	public synchronized int setMaximumFailedPasswordsForWipe(int num) {
		try {
			int ret = -3;

			ret = service.setMaximumFailedPasswordsForWipe(num);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setMicrophoneState(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setMicrophoneState(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int setMockLocation(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setMockLocation(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	public synchronized int setNFC(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setNFC(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * This and the other password minimum setters below each forward one int with no bounds check;
	 * a length of -1, for example, is sent as -1.
	 */
	public synchronized int setPasswordMinimumLength(int length) {
		try {
			int ret = -3;

			ret = service.setPasswordMinimumLength(length);
 
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	  
	public synchronized int setPasswordMinimumLetters(int length) {
		try {
			int ret = -3;

			ret = service.setPasswordMinimumLetters(length);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setPasswordMinimumLowerCase(int length) {
		try {
			int ret = -3;

			ret = service.setPasswordMinimumLowerCase(length);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setPasswordMinimumNonLetter(int length) {
		try {
			int ret = -3;

			ret = service.setPasswordMinimumNonLetter(length);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
  
	public synchronized int setPasswordMinimumNumeric(int length) {
		try {
			int ret = -3;

			ret = service.setPasswordMinimumNumeric(length);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setPasswordMinimumSymbols(int length) {
		try {
			int ret = -3;

			ret = service.setPasswordMinimumSymbols(length);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setPasswordMinimumUpperCase(int length) {
		try {
			int ret = -3;

			ret = service.setPasswordMinimumUpperCase(length);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * Returns the service value directly instead of through a temporary; the outcome matches the
	 * other methods, with -3 only on RemoteException.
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
			int ret = -3;

		    ret = this.service.setRoamingData(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	  
	public synchronized int setRoamingSync(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setRoamingSync(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setScreenCapture(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setScreenCapture(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setSdCardState(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setSdCardState(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * setTethering, setUsbTethering, setWifiTethering and setBluetoothTethering are four distinct
	 * service calls, and each forwards only its own boolean.
	 */
	public synchronized int setTethering(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setTethering(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setUsbDebugging(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setUsbDebugging(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setUsbMassStorage(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setUsbMassStorage(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setUsbTethering(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setUsbTethering(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setVoiceDialer(boolean enable) {
		try {
			int ret = -3;

		    ret = this.service.setVoiceDialer(enable);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setWifi(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setWifi(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int setWifiTethering(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setWifiTethering(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}

	public synchronized int setYouTube(boolean paramBoolean) {
		try {
			int ret = -3;

		    ret = this.service.setYouTube(paramBoolean);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * start is forwarded to startGPS, which is a separate call from setGPSState above.
	 */
	public synchronized int startGPS(boolean start) {
		try {
			int ret = -3;

			ret = service.startGPS(start);

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}	
	
	/**
	 * The package string and raw List are forwarded; uninstallApplications below sends two lists
	 * instead.
	 */
	public synchronized int uninstallApplication(String paramString, List paramList) {
		try {
			int ret = -3;

		    ret = this.service.uninstallApplication(paramString, paramList);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}

	
	/**
	 * Both raw Lists are forwarded in order, with no check that their sizes match.
	 */
	public synchronized int uninstallApplications(List paramList1, List paramList2) {
		try {
			int ret = -3;

		    ret = this.service.uninstallApplications(paramList1, paramList2);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	public synchronized int uninstallMDMService() {
		try {
			int ret = 1;

			ret = service.uninstallMDMService();

			return ret;
		} catch (RemoteException e) {
			// unlike the other calls, a remote failure here yields 1
			return 1;
		}
	}
	
	/**
	 * Not synchronized, like lockDevice, so the two can overlap with each other and with the
	 * locked calls.
	 */
	public int unlockDevice() {
		try {
			int ret = -3;

			ret = service.unlockDevice();

			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
	
	/**
	 * The package string is forwarded to wipeApplicationData, and the int reply is returned.
	 */
	public synchronized int wipeApplicationData(String paramString) {
		try {
			int ret = -3;

		    ret = this.service.wipeApplicationData(paramString);
			return ret;
		} catch (RemoteException e) {
			return -3;
		}
	}
}
