/*
 * Declares the contract of an MDM service as an IInterface, whose asBinder() ties each
 * implementation to a Binder. Every method returns an int and declares RemoteException, so each
 * call can fail in transport and callers must handle that on every call. LgeServiceConnector casts
 * the object from RemoteAdminBase.getService() to this type before building its MdmServiceWrapper,
 * so the wrapped service must implement it.
 */
package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface MdmServiceInterface extends IInterface {

	int processPackage(String packageName) throws RemoteException;

	/**
	 * Query methods like this one take a raw List beside their int return. The element type is not
	 * declared, so both sides must agree on what the list holds.
	 */
	int getDeviceMDMLevel(List params) throws RemoteException;

	int installApplication(String packageName, List params) throws RemoteException;

	int isDeviceRooted(List params) throws RemoteException;

	int uninstallApplication(String packageName, List params) throws RemoteException;

	int uninstallApplications(List packageList, List params) throws RemoteException;

	int uninstallMDMService() throws RemoteException;
	
	int setPasswordQuality(int quality) throws RemoteException;
	
	/**
	 * Takes sixteen parameters: fifteen Strings, then priority last as an int. The proxy port is
	 * also a String, so any numeric check belongs to the implementation.
	 */
	int createWifiProfile(String displayName, String ssid, String securityType,
			String password, String encryptionType, String authType, String username,
			String nameIdentity, String caCert, String clientCert, String clientPrivateKey,
			String passPhrase, String proxySettings, String proxyHostname, String proxyPort,
			int priority) throws RemoteException;

	int deleteWifiProfile(String ssid) throws RemoteException;

	/**
	 * Wi-Fi profiles are looked up and deleted by SSID; the lookup also takes a List named
	 * profileId.
	 */
	int getWifiProfileId(String ssid, List profileId) throws RemoteException;

	/**
	 * Takes fifteen parameters. The primary DNS, the secondary DNS and the DNS routers are Lists,
	 * the proxy port stays a String, and userPassword and cipherType are booleans.
	 */
	int createVPNProfile(String displayName, String vpnProtocol, String userName, String password, boolean userPassword,
			boolean cipherType, List primaryDNS, List secondaryDNS, String identifier, String vpn_name, List baseDNSRouters,
			String method, String proxyServer, String proxyServerPort, String vpnRoutingTable) throws RemoteException;

	/**
	 * VPN profiles are deleted and looked up by displayName, whereas Wi-Fi profiles use the SSID.
	 */
	int deleteVPNProfile(String displayName) throws RemoteException;

	int getVPNProfileId(String displayName, List profileId) throws RemoteException;

	int isMethodSupportedOnDevice(String methodName, List profileId) throws RemoteException;

	int getCertificateId(String methodName, String password, List profileId) throws RemoteException;

	/**
	 * Certificate data arrives as a raw byte array along with a password; deleteCertificate below
	 * needs both the alias and the password.
	 */
	int installCertificate(String methodName, byte[] data, String vpnname, String password) throws RemoteException;

	int deleteCertificate(String alias, String password) throws RemoteException;
	
	/**
	 * Takes thirty-one parameters in a fixed order. It carries both useSSL and useSSLChecked, and
	 * it takes the certificate both as an alias (certificateAlias) and as raw bytes with a
	 * password (certData, certPassword).
	 */
	int createExchangeAccount(String accountName, String hostName, String domainName, String userName,
			int version, int port, boolean useSSL, String password, String emailAddress, String signature,
			boolean allowMessageMove, boolean enableOutlookCalendarSync, String certificateAlias,
			boolean enableOutlookContactsSync, boolean enableOutlookTasksSync, boolean enableOutlookNotesSync,
			String defaultContactsFolderId, String defaultCalenderFolderId, int emailSize, int incomingEmail,
			int outgoingEmail, int peakStartTime, int peakEndTime, int peakSync, int offPeakSync, int maxNumberOfRetries,
			boolean useSSLChecked, int syncContentsSize, int turnOnRequestMode, byte[] certData, String certPassword)
			throws RemoteException;

	int deleteExchangeAccount(String accountName) throws RemoteException;

	/**
	 * Lookup needs the account name, domain and user name together, while deleteExchangeAccount
	 * needs only the account name.
	 */
	int getExchangeAccountId(String accountName, String domainName, String userName, List attributes) throws RemoteException;

	int isActivePasswordSufficient(List profiles) throws RemoteException;

	int enforcePwdChange() throws RemoteException;

	int getDeviceCapabilities(List deviceCapabilities) throws RemoteException;

	int getVersion() throws RemoteException;

	int setPasswordMinimumNumeric(int minPasswordNumeric) throws RemoteException;

	int setPasswordMinimumUpperCase(int minPasswordUpperCase) throws RemoteException;

	int setPasswordMinimumLetters(int minPasswordLetter) throws RemoteException;

	int setPasswordMinimumSymbols(int minPasswordSymbols) throws RemoteException;

	/**
	 * addPermission and removePermission both take the package name first and the permission name
	 * second.
	 */
	int addPermission(String packageName, String permissionName) throws RemoteException;

	int setVoiceDialer(boolean voiceDialer) throws RemoteException;

	int setUsbMassStorage(boolean usbMassStorage) throws RemoteException;

	int setSdCardState(boolean sdCardState) throws RemoteException;

	int setNFC(boolean nfc) throws RemoteException;

	int setMicrophoneState(boolean mic) throws RemoteException;

	int setMockLocation(boolean mockLocation) throws RemoteException;

	int setMaximumFailedPasswordsForWipe(int no_attemps) throws RemoteException;

	int setCameraState(boolean cameraState) throws RemoteException;

	int setBluetooth(boolean bluetooth) throws RemoteException;

	int setAndroidMarket(boolean androidmarket) throws RemoteException;

	int setAndroidBrowser(boolean androidbrowser) throws RemoteException;

	int setPasswordMinimumNonLetter(int minPasswordNonLetter) throws RemoteException;

	int setPasswordMinimumLowerCase(int minPasswordLowerCase) throws RemoteException;

	int setPasswordMinimumLength(int passwordLength) throws RemoteException;

	int setGPSState(boolean b) throws RemoteException;

	int setExternalStorageEncryption(boolean externalstorages) throws RemoteException;
	
	int setInternalStorageEncryption(boolean internalstorages) throws RemoteException;

	int setApplicationInstallationMode(boolean applicationInstallationMode) throws RemoteException;

	int setApplicationUninstallationMode(boolean applicationUninstallationMode) throws RemoteException;

	int setFactoryReset(boolean factoryHardReset) throws RemoteException;

	int setYouTube(boolean YouTubeState) throws RemoteException;

	int deletePopImapAccount(String emailAddress) throws RemoteException;

	/**
	 * Takes nineteen parameters. Port and server timeout are ints, the incoming and outbound
	 * encryption methods are Strings, and swapLogin comes last.
	 */
	int createPopImapAccount(String accountName, String emailAddress, String sUsername, int iPortNumber,
			String sServer, String password, String EmailSignature,
			String EmailSubject, int iServerTimeout, String IncomingServerEncryptionMethod,
			String OutboundServerEncryptionMethod, boolean guest, boolean useGlobalSignature, boolean EmailSSLChecked,
			boolean ContactSyncChecked, boolean CalenderSyncChecked, boolean TaskSyncChecked, String certificateName, boolean swapLogin) throws RemoteException;

	/**
	 * Lookup uses the account name, email address and domain along with a List named
	 * deviceAccountId, while deletePopImapAccount takes only the email address.
	 */
	int getPopImapAccountId(String sAccountName, String emailaddress, String sDomain, List deviceAccountId) throws RemoteException;

	int setRoamingSync(boolean roamingSync) throws RemoteException;

	int setRoamingData(boolean roamingData) throws RemoteException;

	int setCellularData(boolean cellularData) throws RemoteException;

	int setTethering(boolean tethering) throws RemoteException;

	int setWifiTethering(boolean mWifiTiliting) throws RemoteException;

	int setBluetoothTethering(boolean mBluetoothTiliting) throws RemoteException;

	int setUsbTethering(boolean mUSBTiliting) throws RemoteException;

	int setWifi(boolean enable) throws RemoteException;

	int setUsbDebugging(boolean usbDebugging) throws RemoteException;

	int startGPS(boolean startGPS) throws RemoteException;

	int setAllowNonMarketApps(boolean non_market) throws RemoteException;

	/**
	 * Both arguments are Strings, so any numeric or flag value must be encoded by the caller.
	 */
	int lockDevice(String LockNow, String value) throws RemoteException;

	/**
	 * Takes eight int minimums in this order: length, quality, letters, lower case, upper case,
	 * numeric, symbols, non-letter. Because all eight share one type, passing them out of order
	 * compiles and silently sets the wrong limits.
	 */
	int setActivePasswordState(int minbLength, int minQuality, int minLetters,
			int minLowerCase, int minUpperCase, int minNumeric,
			int minSymbols, int minNonLetter) throws RemoteException;

	int wipeApplicationData(String packageName) throws RemoteException;

	int removeMDMServiceDeviceAdmin() throws RemoteException;

	int setMDMServiceAdminRemovable(boolean removable) throws RemoteException;

	int unlockDevice() throws RemoteException;

	int allowSimplePassword(boolean allowSimplePassword) throws RemoteException;

	/**
	 * Takes the same four arguments, in the same order, as MdmPolicyClient.addPreferredActivity.
	 */
	int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set,
			ComponentName activity) throws RemoteException;

	int dumpState(String sPackage1) throws RemoteException;

	int setScreenCapture(boolean state) throws RemoteException;

	int addRequiredApplication(String packageName) throws RemoteException;

	int removeRequiredApplication(String packageName) throws RemoteException;

	int removePermission(String packageName, String permissionName) throws RemoteException;

	int clearPackagePreferredActivities(String packageName) throws RemoteException;
}
