/*
 * Adapts an IMdmService2 remote interface to ManagerBase by forwarding each call, with its
 * arguments unchanged and in the same order, to the single service held in a field, and returning
 * the service's int result. A RemoteException from the service is swallowed and turned into a
 * fixed status: -3 in every wrapper except uninstallMDMService, which yields 1. Any other
 * exception reaches the caller unchanged. Most wrappers are synchronized, so they run one at a
 * time per instance and a slow remote call holds up the rest. The unsynchronized ones can overlap
 * with them. List and array arguments are handed over untouched for the service to use.
 */
package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.RemoteException;

import java.util.List;

public class MDMServiceStub3 extends ManagerBase {

	/**
	 * Set only by the constructor and never checked. If it is null, the first forwarded call
	 * throws NullPointerException, which the RemoteException handlers do not catch.
	 */
	private IMdmService2 service;

	/**
	 * Stores the given service without validating it or calling it, so no remote traffic happens
	 * until the first wrapper is invoked.
	 */
	public MDMServiceStub3(IMdmService2 service) {
		super();
		this.service = service;
	}

	/**
	 * Not synchronized, so this can run while a synchronized wrapper on the same instance is
	 * mid-call. macAddrs and resultCode go through as given.
	 */
	public int activateMDMServiceLicenseKey(String macAddrs, List resultCode) {
		try {
			return service.activateMDMServiceLicenseKey(macAddrs, resultCode);
		} catch (RemoteException e) {
		}
		// Reached only when the remote call threw RemoteException. A caller seeing -3 cannot tell
		// this transport failure apart from a -3 that the service itself returned.
		return -3;
	}

	/**
	 * Unsynchronized, like deleteHomeShortcutProfile and hasHomeShortcutProfile, so shortcut calls
	 * can overlap each other. The intent argument is a plain String here, not an Intent object.
	 */
	public  int addHomeShortcutProfile(String name, String intent) {
		try {
			return service.addHomeShortcutProfile(name, intent);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Forwards to the service's removePolicy with the organisation name and password. Because it
	 * shares the instance lock with updateLicense, the two never interleave on one stub.
	 */
	public synchronized int clearLicense(String orgName, String orgPass) {
		try {
			return service.removePolicy(orgName, orgPass);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Forwards to the service's applyPolicy, taking the same two-string pair as clearLicense.
	 */
	public synchronized int updateLicense(String orgName, String orgPass) {
		try {
			return service.applyPolicy(orgName, orgPass);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Synchronized, whereas lockDevice, which also takes a lock string, is not, so the two can run
	 * at the same moment on one instance.
	 */
	public synchronized int changeLockScreenString(String lockString) {
		try {
			return service.changeLockScreenString(lockString);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The ComponentName array is passed by reference; this wrapper makes no copy of it, so any
	 * change the caller makes to it during the call is visible to the service.
	 */
	public synchronized int addPreferredActivity(IntentFilter filter, int match,
			ComponentName[] set, ComponentName activity) {
		try {
			return service.addPreferredActivity(filter, match, set, activity);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * packageName reaches the service exactly as given, null included, since this wrapper checks
	 * nothing before the call.
	 */
	public synchronized int clearPackagePreferredActivities(String packageName) {
		try {
			return service.clearPackagePreferredActivities(packageName);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * All fourteen parameters are Strings, so a transposed pair still compiles. The order must
	 * match the service's createApnProfile position for position. This method is unsynchronized,
	 * as are getApnProfileId and deleteApnProfile, so APN calls can overlap each other.
	 */
	public  int createApnProfile(String name, String apn, String port,
			String ppp, String host, String mcc, String mnc, String mmsproxy,
			String mmsport, String proxy, String server, String username,
			String password, String authtype) {
		try {
			return service.createApnProfile(name, apn, port, ppp, host, mcc,
					mnc, mmsproxy, mmsport, proxy, server, username, password,
					authtype);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The data array is handed over by reference; nothing here copies or inspects it.
	 */
	public synchronized int createVPNProfileAnyConnect(String name, byte data[],
			String key, String certificate) {
		try {
			return service.createVPNProfileAnyConnect(name, data, key,
					certificate);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Both userName (third) and username (thirteenth) are forwarded in their own positions, and
	 * swapping them compiles silently. The three List parameters are raw types, so their element
	 * types are not checked at compile time.
	 */
	public synchronized int createVPNProfile(String name, String servername,
			String userName, String password, boolean pptp_mppe,
			boolean l2tp_psk, List l2tp_psk_key, List l2tp_selected_certificate,
			String cipher, String advanced,
			List ipsec_selected_user_certificate, String ipsec_identifier,
			String username, String usernamepassword,
			String localForwardingIp) {
		try {
			return service.createVPNProfile(name, servername, userName,
					password, pptp_mppe, l2tp_psk, l2tp_psk_key,
					l2tp_selected_certificate, cipher, advanced,
					ipsec_selected_user_certificate, ipsec_identifier,
					username, usernamepassword, localForwardingIp);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Takes thirty-one parameters and forwards them one for one. The run of eight ints from
	 * exchangeMaxBodyTruncation to retrievalLimit, and the adjacent serverTimeout and
	 * defaultSyncintervalId, mean a misordered argument compiles without warning.
	 */
	public synchronized int createExchangeAccount(
			String accountSessionName,
			String exchangeUsername,
			String exchangePassword, 
			String domain,
			int serverTimeout,
			int defaultSyncintervalId,
			boolean exchangeWifiSync, 
			String exchangeServer,
			String exchangeIc, 
			String incomingPassword,
			boolean exchangeUseTls, 
			boolean exchangeUseAltNames,
			String address,
			boolean useSignature,
			boolean exchangeSyncContacts,
			boolean exchangeSyncCalendar, 
			String exchangeSyncCalendarDays,
			String exchangeSyncContactDays,
			int exchangeMaxBodyTruncation,
			int exchangeMaxHtmlBodyTruncation,
			int exchangeMaxEmailLookBack,
			int syncPeakDays,
			int syncPeakStart,
			int syncPeakEnd,
			int syncPeakInerval,
			int retrievalLimit,
			boolean ignoreStartTimeForSyncwindow,			
			int allowHTML,
			int signature,
			byte[] certificateKey,
			String certificate){		

		try {
			// The argument list mirrors the parameter list exactly. Adding or removing a field
			// means changing this signature and the service's in step.
			return service.createExchangeAccount(
							 accountSessionName,
							 exchangeUsername,
							 exchangePassword, 
							 domain,
							 serverTimeout,
							 defaultSyncintervalId,
							 exchangeWifiSync, 
							 exchangeServer,
							 exchangeIc, 
							 incomingPassword,
							 exchangeUseTls,
							 exchangeUseAltNames,
							 address,
							 useSignature,
							 exchangeSyncContacts,
							 exchangeSyncCalendar,
							 exchangeSyncCalendarDays,
							 exchangeSyncContactDays,
							 exchangeMaxBodyTruncation,
							 exchangeMaxHtmlBodyTruncation,
							 exchangeMaxEmailLookBack,
							 syncPeakDays,
							 syncPeakStart,
							 syncPeakEnd,
							 syncPeakInerval,
							 retrievalLimit,
							 ignoreStartTimeForSyncwindow,
							 allowHTML,
							 signature,
							 certificateKey,
							 certificate);
		} catch (RemoteException e) {
		}
		// Same -3 fallback as the other wrappers; none of the thirty-one values is retained on
		// failure.
		return -3;
	}

	/**
	 * Nineteen parameters, including six consecutive booleans from ssl to intelligentSync. Their
	 * positions must match the service's createPopImapAccount, since the compiler cannot catch a
	 * swap among them.
	 */
	public synchronized int createPopImapAccount(
			String accountSessionName,
			String emailAddress,
			String userName,
			int accountFrequency,
			String accountProtocol,
			String incomingProtocol,
			String incomingServer,
			String outgoingServer,
			int portNumber,
			String emailSignature,
			String emailAddressName,
			boolean ssl,
			boolean tls,
			boolean selfSigned,
			boolean contactsit,
			boolean wifiSync,
			boolean intelligentSync,
			String calendarFrequency,
			boolean clearfiles){
		try {
			return service.createPopImapAccount(   accountSessionName,
													emailAddress,
												   userName,
												   accountFrequency,
												   accountProtocol,
												   incomingProtocol,
												   incomingServer,
												   outgoingServer,
												   portNumber,
												   emailSignature,
												   emailAddressName,
												   ssl,
												   tls,
												   selfSigned,
												   contactsit,
												   wifiSync,
												   intelligentSync,
												   calendarFrequency,
												   clearfiles);
		} catch (RemoteException e) {
		}
		return -3;
	}



	/**
	 * Fifteen String parameters followed by the int capability, all forwarded in order.
	 */
	public synchronized int createWifiProfile(String wifiProfileName, String wifiSSID, String broadcast, String wifiSecurity,
			  String key, String configwifi, String ip, String gateway, 
			  String dns1, String dns2, String proxyoption,
			  String proxyhost, String proxyport, String proxyserver,
			  String proxyport2, int capability) {
		try {			
			return service.createWifiProfile(wifiProfileName, wifiSSID, broadcast, wifiSecurity,  key, configwifi, ip, gateway,  
						  dns1, dns2, proxyoption, proxyhost, proxyport, proxyserver,  proxyport2,  capability );
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Removes by a long id rather than by the fourteen fields createApnProfile takes.
	 * Unsynchronized like the other APN wrappers.
	 */
	public  int deleteApnProfile(long apnid) {
		try {
			return service.deleteApnProfile(apnid);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Takes the same name and intent pair as addHomeShortcutProfile and, like it, runs without the
	 * instance lock.
	 */
	public  int deleteHomeShortcutProfile(String name, String intent) {
		try {
			return service.deleteHomeShortcutProfile(name, intent);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Deletes by name, through a service method separate from deleteVPNProfile.
	 */
	public synchronized int deleteVPNProfileAnyConnect(String name) {
		try {
			return service.deleteVPNProfileAnyConnect(name);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Deletes by profile name through the service's deleteVPNProfile, which is distinct from the
	 * AnyConnect variant.
	 */
	public synchronized int deleteVPNProfile(String profilename) {
		try {
			return service.deleteVPNProfile(profilename);
		} catch (RemoteException e) {
		}
		return -3;
	}
	/**
	 * Identifies the account by a long id. deleteExchangeAccountPending instead identifies it by
	 * four strings.
	 */
	public synchronized int deleteExchangeAccount(long exchangeAccountId){		
		try {
			return service.deleteExchangeAccount(exchangeAccountId);
		} catch (RemoteException e) {
		}
		return -3;
	}
	
	/**
	 * The four strings are forwarded in the order session name, user name, server, email address.
	 */
	public synchronized int deleteExchangeAccountPending(
			                     String accountSessionName,
			                     String exchangeUsername,
			                     String exchangeServer,
			                     String emailAddress) {		
        try {
			return service.deleteExchangeAccountPending( accountSessionName,
			                                             exchangeUsername,
			                                             exchangeServer,
			                                             emailAddress );
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Identifies the account by a long id. deletePopImapAccountPending instead uses three strings.
	 */
	public synchronized int deletePopImapAccount(long popImapAccountId) {
		try {
			return service.deletePopImapAccount(popImapAccountId);
		} catch (RemoteException e) {
		}
		return -3;
	}
	
	/**
	 * The three strings are forwarded in the order session name, email address, user name.
	 */
	public synchronized int deletePopImapAccountPending(
			String accountSessionName,
			String emailAddress,
			String userName) {
		try {
			return service.deletePopImapAccountPending(
					accountSessionName,
					emailAddress,
					userName);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Deletes by profile name; no id lookup happens here.
	 */
	public synchronized int deleteWifiProfile(String profilename) {
		try {
			return service.deleteWifiProfile(profilename);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Takes no arguments, so its only output is the service's int or -3.
	 */
	public synchronized int removeMDMServiceDeviceAdmin() {
		try {
			return service.removeMDMServiceDeviceAdmin();
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Returns the service's int, or -3 on RemoteException. The list is handed over as is and is
	 * never read here.
	 */
	public synchronized int getDeviceCapabilities(List capabilities) {
		try {
			return service.getDeviceCapabilities(capabilities);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Same shape as getDeviceCapabilities: a raw List is passed through, and the int comes back
	 * unchanged.
	 */
	public synchronized int getDeviceMDMLevel(List level) {
		try {
			return service.getDeviceMDMLevel(level);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Takes the same fourteen Strings as createApnProfile in the same order, plus the raw List as
	 * the fifteenth argument. Unsynchronized.
	 */
	public  int getApnProfileId(String name, String apn, String port,
			String ppp, String host, String mcc, String mnc, String mmsproxy,
			String mmsport, String proxy, String server, String username,
			String password, String authtype, List apnProfileId) {
		try {
			return service.getApnProfileId(name, apn, port, ppp, host, mcc,
					mnc, mmsproxy, mmsport, proxy, server, username, password,
					authtype, apnProfileId);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The alias, key and list are forwarded in that order under the instance lock.
	 */
	public synchronized int getCertificateId(String certificateAlias, String key, List certificateId) {
		try {
			return service.getCertificateId(certificateAlias, key, certificateId);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Unsynchronized. The pack list travels to the service along with the name and intent pair.
	 */
	public  int hasHomeShortcutProfile(String name, String intent,
			List pack) {
		try {
			return service.hasHomeShortcutProfile(name, intent, pack);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The list is the only argument, so the outcome is carried by the int plus whatever the
	 * service does with the list.
	 */
	public synchronized int isActivePasswordSufficient(List issufficient) {
		try {
			return service.isActivePasswordSufficient(issufficient);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * name comes first and the list second, the same layout as isMethodSupportedOnDevice and
	 * installApplication.
	 */
	public synchronized int isApplicationRunning(String name, List str) {
		try {
			return service.isApplicationRunning(name, str);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Forwards the single list under the instance lock.
	 */
	public synchronized int isDeviceRooted(List result) {
		try {
			return service.isDeviceRooted(result);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Unsynchronized, as is addRequiredApplication, so an add and a remove on one instance can
	 * overlap.
	 */
	public int removeRequiredApplication(String name) {
		try {
			return service.removeRequiredApplication(name);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Eight ints are forwarded in order: quality, then the upper, lower, numeric, symbol and
	 * non-letter counts, then the minimum and maximum. None is range-checked here. Unsynchronized.
	 */
	public  int setActivePasswordState(int quality, int lenUpper,
			int lenLower, int lenNumeric, int lenSymbol, int lenNonLetter,
			int lenMin, int lenMax) {
		try {
			return service.setActivePasswordState(quality, lenUpper, lenLower,
					lenNumeric, lenSymbol, lenNonLetter, lenMin, lenMax);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The boolean setters from here on each forward one flag and differ only in the service method
	 * called.
	 */
	public synchronized int setAndroidBrowser(boolean browser) {
		try {
			return service.setAndroidBrowser(browser);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setAndroidMarket(boolean market) {
		try {
			return service.setAndroidMarket(market);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The String parameter named isEnabled goes first and the boolean second, matching the
	 * service's order.
	 */
	public synchronized int setApplicationEnabledState(String isEnabled,boolean enable) {
		try {
			return service.setApplicationEnabledState(isEnabled,enable);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setMDMServiceAdminRemovable(boolean adminremovable) {
		try {
			return service.setMDMServiceAdminRemovable(adminremovable);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Synchronized, whereas setApplicationUninstallationMode, which takes the same kind of flag,
	 * is not.
	 */
	public synchronized int setApplicationInstallationMode(boolean opkMode) {
		try {
			return service.setApplicationInstallationMode(opkMode);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Unsynchronized, so it can run during a call to setApplicationInstallationMode on the same
	 * instance.
	 */
	public int setApplicationUninstallationMode(boolean opkMode) {
		try {
			return service.setApplicationUninstallationMode(opkMode);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Unsynchronized. lockString and pin go through unmodified, and neither is stored here.
	 */
	public int lockDevice(String lockString, String pin) {
		try {
			return service.lockDevice(lockString, pin);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Forwards the flag under the instance lock; setMicrophoneState follows the same pattern.
	 */
	public synchronized int setCameraState(boolean state) {
		try {
			return service.setCameraState(state);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setClipboard(boolean clipboard) {
		try {
			return service.setClipboard(clipboard);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Distinct from setInternalStorageEncryption and setRequireStorageCardEncryption, each of
	 * which calls its own service method.
	 */
	public synchronized int setExternalStorageEncryption(
			boolean storageEncEnabled) {
		try {
			return service.setExternalStorageEncryption(storageEncEnabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Internal counterpart of setExternalStorageEncryption, with the same flag semantics left to
	 * the service.
	 */
	public synchronized int setInternalStorageEncryption(
			boolean storageEncEnabled) {
		try {
			return service.setInternalStorageEncryption(storageEncEnabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setMicrophoneState(boolean state) {
		try {
			return service.setMicrophoneState(state);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The state flag is passed straight through; no current value is cached on this side.
	 */
	public synchronized int setMockLocation(boolean state) {
		try {
			return service.setMockLocation(state);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setNFC(boolean state) {
		try {
			return service.setNFC(state);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Calls the service's setRequireDeviceEncryption, separate from the storage-encryption setters
	 * above.
	 */
	public synchronized int setRequireDeviceEncryption(
			boolean requireDeviceEnc) {
		try {
			return service.setRequireDeviceEncryption(requireDeviceEnc);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setRequireStorageCardEncryption(
			boolean storageEncEnabled) {
		try {
			return service.setRequireStorageCardEncryption(storageEncEnabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Separate from setSdCardState and setUsbMassStorage, which call their own service methods.
	 */
	public synchronized int setSDCardWrite(boolean sdCardWrite) {
		try {
			return service.setSDCardWrite(sdCardWrite);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * USB tethering has its own service call; setTethering, setWifiTethering and
	 * setBluetoothTethering are distinct.
	 */
	public synchronized int setUsbTethering(boolean usbTethering) {
		try {
			return service.setUsbTethering(usbTethering);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setWallpaperChange(boolean state) {
		try {
			return service.setWallpaperChange(state);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setWifiAllowUserPolicyChanges(boolean wifiAllowUserPolicyChanges) {
		try {
			return service.setWifiAllowUserPolicyChanges(wifiAllowUserPolicyChanges);
		} catch (RemoteException e) {
		}
		return -3;
	}
	
	/**
	 * Pairs in name only with setWifiAllowUserPolicyChanges; each forwards to its own service
	 * method.
	 */
	public synchronized int setWifiAllowUserProfiles(boolean wifiAllowUserProfiles) {
		try {
			return service.setWifiAllowUserProfiles(wifiAllowUserProfiles);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * startGPS, setGPSState and setGPSStateChange each call a different service method, although
	 * all take one boolean.
	 */
	public synchronized int startGPS(boolean state) {
		try {
			return service.startGPS(state);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Takes no arguments and is synchronized like most wrappers here.
	 */
	public synchronized int uninstallMDMService() {
		try {
			return service.uninstallMDMService();
		} catch (RemoteException e) {
		}
		// A RemoteException here yields 1, not the -3 that every other wrapper returns. Code that
		// tests for -3 to detect a lost service must handle this method separately.
		return 1;
	}

	/**
	 * Unsynchronized, like lockDevice, so lock and unlock calls on one instance are not serialized
	 * against each other.
	 */
	public  int unlockDevice() {
		try {
			return service.unlockDevice();
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The application name is forwarded as given under the instance lock.
	 */
	public synchronized int wipeApplicationData(String name) {
		try {
			return service.wipeApplicationData(name);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The order is key, data, name, str2. The data array is passed by reference without a copy.
	 */
	public synchronized int installCertificate(String key, byte[] data,String name, String str2) {
		try {
			return service.installCertificate(key, data, name, str2);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Takes the same name and str2 pair that installCertificate takes as its last two arguments.
	 */
	public synchronized int deleteCertificate(String name, String str2) {
		try {
			return service.deleteCertificate(name, str2);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setAllowNonMarketApps(boolean allow) {
		try {
			return service.setAllowNonMarketApps(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * One flag passed straight through; the setters up to setSdCardState follow the same pattern.
	 */
	public synchronized int setUsbMediaPlayerAvailability(boolean availability) {
		try {
			return service.setUsbMediaPlayerAvailability(availability);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setUsbMassStorage(boolean enabled) {
		try {
			return service.setUsbMassStorage(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setSdCardState(boolean state) {
		try {
			return service.setSdCardState(state);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Unsynchronized, unlike installApplication and uninstallApplication, so it can overlap with
	 * them.
	 */
	public int selfUpdateMDMAdmin(String packageName, List str2) {
		try {
			return service.selfUpdateMDMAdmin(packageName, str2);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The package name reaches the service unchanged. Any output is produced on the service side,
	 * not here.
	 */
	public synchronized int dumpState(String packageName) {
		try {
			return service.dumpState(packageName);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The method name and list are forwarded as given; nothing on this side checks whether the
	 * name exists.
	 */
	public synchronized int isMethodSupportedOnDevice(String name, List str) {
		try {
			return service.isMethodSupportedOnDevice(name, str);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Unsynchronized, matching removeRequiredApplication.
	 */
	public int addRequiredApplication(String name) {
		try {
			return service.addRequiredApplication(name);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Forwards name and list in that order under the instance lock.
	 */
	public synchronized int installApplication(String name, List str) {
		try {
			return service.installApplication(name, str);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Takes two raw lists, forwarded in order, and reads neither one.
	 */
	public synchronized int uninstallApplications(List existingApplications, List str2) {
		try {
			return service.uninstallApplications(existingApplications, str2);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Single-application form; uninstallApplications is the list form.
	 */
	public synchronized int uninstallApplication(String name, List str) {
		try {
			return service.uninstallApplication(name, str);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The covariant return type lets callers holding this class get it back from ManagerBase's
	 * getSelf without a cast.
	 */
	@Override
	public MDMServiceStub3 getSelf() {
		return this;
	}

	/**
	 * The confirm string is forwarded as is; any check on its value happens in the service.
	 */
	public synchronized int reboot(String confirm) {
		try {
			return service.reboot(confirm);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Looks up by profile name and passes the list along for the service.
	 */
	public synchronized int getWifiProfileId(String wifiName, List str) {
		try {
			return service.getWifiProfileId(wifiName, str);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Forwarded in the order session name, user, email, then the list.
	 */
	public synchronized int getPopImapAccountId(String accSessionName, String accUser,
			String email, List str) {
		try {
			return service.getPopImapAccountId(accSessionName, accUser,email, str);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Forwarded in the order username, encryptstring, email, then the list. The parameter named
	 * encryptstring is passed through untransformed.
	 */
	public synchronized int getExchangeAccountId(String username, String encryptstring,
			String email, List str) {
		try {
			return service.getExchangeAccountId(username, encryptstring, email, str);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Same shape as getWifiProfileId: a name and a raw list.
	 */
	public synchronized int getVPNProfileId(String profileName, List str) {
		try {
			return service.getVPNProfileId(profileName, str);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The package name comes first and the flag second.
	 */
	public synchronized int setAllowEmailForwarding(String packageName, boolean allow) {
		try {
			return service.setAllowEmailForwarding(packageName, allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setVoiceDialer(boolean state) {
		try {
			return service.setVoiceDialer(state);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Installation and uninstallation permissions have separate service methods, though both take
	 * a package name and a flag.
	 */
	public synchronized int setApplicationInstallationAllowed(String packageName, boolean accept) {
		try {
			return service.setApplicationInstallationAllowed(packageName, accept);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setApplicationUninstallationAllowed(String packageName, boolean accept) {
		try {
			return service.setApplicationUninstallationAllowed(packageName, accept);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The flag is forwarded unchanged, as in the roaming setters below.
	 */
	public synchronized int setBackgroundData(boolean allow) {
		try {
			return service.setBackgroundData(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Turns the whole radio setting over to the service. The Bluetooth profile setters that follow
	 * each call a separate service method.
	 */
	public synchronized int setBluetooth(boolean bluetooth) {
		try {
			return service.setBluetooth(bluetooth);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothAllowBluetoothDataTransfer(boolean allow) {
		try {
			return service.setBluetoothAllowBluetoothDataTransfer(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothHeadsetAllowOutgoingCalls(boolean enabled) {
		try {
			return service.setBluetoothHeadsetAllowOutgoingCalls(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothLog(boolean bLog) {
		try {
			return service.setBluetoothLog(bLog);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setTethering(boolean tethering) {
		try {
			return service.setTethering(tethering);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * setRoamingData, setRoamingPush, setRoamingSync and setRoamingVoiceCalls each forward one
	 * flag to their own service call.
	 */
	public synchronized int setRoamingData(boolean roaming) {
		try {
			return service.setRoamingData(roaming);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setRoamingPush(boolean roamingPush) {
		try {
			return service.setRoamingPush(roamingPush);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setRoamingSync(boolean roamingSync) {
		try {
			return service.setRoamingSync(roamingSync);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setRoamingVoiceCalls(boolean roaming) {
		try {
			return service.setRoamingVoiceCalls(roaming);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * One flag passed through under the instance lock.
	 */
	public synchronized int setUsbDebugging(boolean usbDebugging) {
		try {
			return service.setUsbDebugging(usbDebugging);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setGPSState(boolean state) {
		try {
			return service.setGPSState(state);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The plain Wi-Fi setter, distinct from setWifiStateChange and setWifiTethering further down.
	 */
	public synchronized int setWifi(boolean wifi) {
		try {
			return service.setWifi(wifi);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * From here to setBluetoothTethering, each method forwards one enabled flag to the matching
	 * service call.
	 */
	public synchronized int setBluetoothAdvancedAudioDistributionProfile(boolean enabled) {
		try {
			return service.setBluetoothAdvancedAudioDistributionProfile(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothAudioVideoRemoteControlProfile(boolean enabled) {
		try {
			return service.setBluetoothAudioVideoRemoteControlProfile(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothBasicPrintingProfile(boolean enabled) {
		try {
			return service.setBluetoothBasicPrintingProfile(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothDesktopConnectivityState(boolean enabled) {
		try {
			return service.setBluetoothDesktopConnectivityState(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothDialupNetworkingProfile(boolean enabled) {
		try {
			return service.setBluetoothDialupNetworkingProfile(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothDiscoverableState(boolean enabled) {
		try {
			return service.setBluetoothDiscoverableState(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothFileTransferProfile(boolean enabled) {
		try {
		 return service.setBluetoothFileTransferProfile(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothHandsFreeProfile(boolean enabled) {
		try {
			return service.setBluetoothHandsFreeProfile(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothHeadsetProfile(boolean enabled) {
		try {
			return service.setBluetoothHeadsetProfile(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothLimitedDiscoverableState(boolean enabled) {
		try {
			return service.setBluetoothLimitedDiscoverableState(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothPairingState(boolean enabled) {
		try {
			return service.setBluetoothPairingState(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothPhoneBookAccessProfile(boolean enabled) {
		try {
			return service.setBluetoothPhoneBookAccessProfile(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothSIMAccessProfile(boolean enabled) {
		try {
			return service.setBluetoothSIMAccessProfile(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothSerialPortProfile(boolean enabled) {
		try {
			return service.setBluetoothSerialPortProfile(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBluetoothTethering(boolean enabled) {
		try {
			return service.setBluetoothTethering(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The browser setters from here to setBrowserPopupsSetting each forward one flag;
	 * setAndroidBrowser is a separate call.
	 */
	public synchronized int setBrowserAutoFillSetting(boolean enabled) {
		try {
			return service.setBrowserAutoFillSetting(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBrowserCookiesSetting(boolean enabled) {
		try {
			return service.setBrowserCookiesSetting(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBrowserForceFraudWarningSetting(boolean enabled) {
		try {
			return service.setBrowserForceFraudWarningSetting(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBrowserJavaScriptSetting(boolean enabled) {
		try {
			return service.setBrowserJavaScriptSetting(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBrowserPopupsSetting(boolean enabled) {
		try {
		 return service.setBrowserPopupsSetting(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Cellular data is a separate service call from setBackgroundData and setRoamingData.
	 */
	public synchronized int setCellularData(boolean enabled) {
		try {
		 return service.setCellularData(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Takes no arguments; the int comes from the service, or is -3 on RemoteException.
	 */
	public synchronized int enforcePwdChange() {
		try {
		 return service.enforcePwdChange();
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * One flag, forwarded unchanged.
	 */
	public synchronized int allowSimplePassword(boolean allow) {
		try {
		 return service.allowSimplePassword(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setBackup(boolean allow) {
		try {
		 return service.setBackup(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * One flag, forwarded unchanged; the meaning of true or false is defined by the service.
	 */
	public synchronized int setFactoryReset(boolean allow) {
		try {
		 return service.setFactoryReset(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setHomeKeyState(boolean enabled) {
		try {
		 return service.setHomeKeyState(enabled);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * The count is forwarded without a range check, so zero and negative values reach the service
	 * unchanged.
	 */
	public synchronized int setMaximumFailedPasswordsForDeviceDisable(int num) {
		try {
		 return service.setMaximumFailedPasswordsForDeviceDisable(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Same unchecked int forwarding as setMaximumFailedPasswordsForDeviceDisable.
	 */
	public synchronized int setMaximumFailedPasswordsForWipe(int num) {
		try {
		 return service.setMaximumFailedPasswordsForWipe(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setPasswordMinimumSymbols(int num) {
		try {
		 return service.setPasswordMinimumSymbols(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * quality is passed as a raw int; its valid values are decided by the service.
	 */
	public synchronized int setPasswordQuality(int quality) {
		try {
		 return service.setPasswordQuality(quality);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Each password int setter from here to setPasswordChangeTimeout forwards its number unchecked
	 * under the instance lock.
	 */
	public synchronized int setPasswordMaximumCharacterOccurrences(int num) {
		try {
		 return service.setPasswordMaximumCharacterOccurrences(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setPasswordMinimumLength(int num) {
		try {
		 return service.setPasswordMinimumLength(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setPasswordMinimumLetters(int num) {
		try {
		 return service.setPasswordMinimumLetters(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setPasswordMinimumLowerCase(int num) {
		try {
		 return service.setPasswordMinimumLowerCase(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setPasswordMinimumNonLetter(int num) {
		try {
		 return service.setPasswordMinimumNonLetter(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setPasswordMinimumNumeric(int num) {
		try {
		 return service.setPasswordMinimumNumeric(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setPasswordMinimumUpperCase(int num) {
		try {
		 return service.setPasswordMinimumUpperCase(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setPasswordExpires(int num) {
		try {
		 return service.setPasswordExpires(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setPasswordHistory(int num) {
		try {
		 return service.setPasswordHistory(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setPasswordLockDelay(int num) {
		try {
		 return service.setPasswordLockDelay(num);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * timeout is forwarded as given. Its unit is whatever the service expects, since nothing here
	 * converts it.
	 */
	public synchronized int setPasswordChangeTimeout(int timeout) {
		try {
		 return service.setPasswordChangeTimeout(timeout);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * One flag passed through; the remaining setters follow the same pattern.
	 */
	public synchronized int setPowerOff(boolean allow) {
		try {
		 return service.setPowerOff(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setScreenCapture(boolean allow) {
		try {
		 return service.setScreenCapture(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setOTAUpgrade(boolean allow) {
		try {
		 return service.setOTAUpgrade(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setWifiStateChange(boolean allow) {
		try {
		 return service.setWifiStateChange(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setWifiTethering(boolean allow) {
		try {
		 return service.setWifiTethering(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	public synchronized int setGPSStateChange(boolean allow) {
		try {
		 return service.setGPSStateChange(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Forwards the VPN flag; this is separate from the VPN profile create and delete calls above.
	 */
	public synchronized int setVpn(boolean allow) {
		try {
		 return service.setVpn(allow);
		} catch (RemoteException e) {
		}
		return -3;
	}

	/**
	 * Last wrapper. Like the others, it returns the service's int, or -3 on RemoteException.
	 */
	public synchronized int setYouTube(boolean enable) {
		try {
		 return service.setYouTube(enable);
		} catch (RemoteException e) {
		}
		return -3;
	}
}
