/*
 * Declares the operations a caller requests from a privileged device-management component: device
 * restriction switches and password rules, creating, finding and deleting Wi-Fi, VPN, APN,
 * certificate, home-shortcut and mail-account profiles, installing and removing applications, and
 * injecting taps, drags and key presses. factoryResetDevice and destroy return nothing, and
 * isBindComplete and isReady return booleans. Every other operation returns an int, and many also
 * take a List<String> named data. Most profile kinds come as a create, a get-id and a delete
 * method whose identifying arguments differ from kind to kind, so each group must be matched by
 * its own signature.
 */
package com.syravex.privileged.types;

import android.content.ComponentName;
import android.content.IntentFilter;

import java.util.List;

public interface IPrivilegedOpController {
    /**
     * Each of these four values equals the name of a method declared in this interface
     * (installCertificate, createVPNProfile, createWifiProfile, hasHomeShortcutProfile), in the
     * String form that isMethodSupportedOnDevice takes as methodName. Renaming one of those
     * methods leaves its string unchanged, so the two must be kept in step by hand.
     */
    public final static String METHOD_SUPPORTED_CERTIFICATE = "installCertificate";
    public final static String METHOD_SUPPORTED_VPN     = "createVPNProfile";
    public final static String METHOD_SUPPORTED_WIFI     = "createWifiProfile";
    public final static String METHOD_SUPPORTED_HAS_SHORTCUT = "hasHomeShortcutProfile";

    /*-------------------------------------------------------------------
             Device Admin Extensions
       -----------------------------------------------------------------*/
    public int setAllowNonMarketApps(boolean allow);
    public int setPasswordQuality(int passwordQuality);
    public int setPasswordMinimumLength(int length);
    public int setPasswordMinimumNonLetter(int minNonLetter);
    public int setPasswordMinimumLetters(int minLetters);
    public int setPasswordMinimumUpperCase(int minUpperCase);
    public int setPasswordMinimumLowerCase(int minLowerCase);
    public int setPasswordMinimumSymbols(int minSymbols);
    public int setPasswordMinimumNumeric(int minNumeric);
    public int setPasswordHistory(int passwordHistory);
    public int setPasswordExpires(int expires);
    /**
     * The delay is given in seconds, as the parameter name states, unlike the count-based int
     * setters around it.
     */
    public int setPasswordLockDelay(int seconds);
    public int setMockLocation(boolean enableMockLocation);
    public int setUsbMassStorage(boolean enable);
    public int setFactoryReset(boolean enable);
    public int setVoiceDialer(boolean enable);
    public int setSDCardWrite(boolean enable);
    public int setWifiStateChange(boolean enable);
    public int setBluetoothTethering(boolean enable);
    public int setTethering(boolean enable);
    public int setCellularData(boolean enable);
    public int setSdCardState(boolean enable);
    public int setPasswordChangeTimeout(int timeout);
    public int setMaximumFailedPasswordsForWipe(int num);
    public int setMaximumFailedPasswordsForDeviceDisable(int num);
    public int setScreenCapture(boolean enable);
    public int setCameraState(boolean enable);
    public int setHomeKeyState(boolean enable);
    public int setGPSState(boolean enable);
    public int setGPSStateChange(boolean enable);
    public int setWallpaperChange(boolean enable);
    public int setExternalStorageEncryption(boolean enable);
    public int setInternalStorageEncryption(boolean enable);
    public int setPasswordMaximumCharacterOccurrences(int num);
    public int setNFC(boolean enable);
    public int setBluetoothPairingState(boolean enable);
    public int setBluetoothHeadsetProfile(boolean enable);
    public int setBluetoothHeadsetAllowOutgoingCalls(boolean enable);
    public int setBluetoothHandsFreeProfile(boolean enable);
    public int setBluetoothAudioVideoRemoteControlProfile(boolean enable);
    public int setBluetoothAdvancedAudioDistributionProfile(boolean enable);
    public int setBluetoothSerialPortProfile(boolean enable);
    public int setBluetoothDialupNetworkingProfile(boolean enable);
    public int setBluetoothSIMAccessProfile(boolean enable);
    public int setBluetoothFileTransferProfile(boolean enable);
    public int setBluetoothPhoneBookAccessProfile(boolean enable);
    public int setBluetoothBasicPrintingProfile(boolean enable);
    public int setBluetoothDiscoverableState(boolean enable);
    public int setBluetoothLimitedDiscoverableState(boolean enable);
    public int setBluetoothDesktopConnectivityState(boolean enable);
    public int setBluetoothAllowBluetoothDataTransfer(boolean enable);
    public int setRoamingVoiceCalls(boolean enable);
    public int setRoamingSync(boolean enable);
    public int setRoamingPush(boolean enable);
    public int setRoamingData(boolean enable);
    public int setBackgroundData(boolean enable);

    public int setMicrophoneState(boolean enable);
    public int setBluetoothLog(boolean enable);
    public int setBrowserPopupsSetting(boolean enable);
    public int setBrowserCookiesSetting(boolean enable);
    public int setBrowserAutoFillSetting(boolean enable);
    public int setBrowserJavaScriptSetting(boolean enable);
    public int setBrowserForceFraudWarningSetting(boolean enable);
    public int setBackup(boolean enable);
    public int setAndroidMarket(boolean enable);
    public int setYouTube(boolean enable);
    public int setAndroidBrowser(boolean enable);
    public int setClipboard(boolean enable);
    public int setUsbDebugging(boolean enable);
    public int setVpn(boolean enable);
    public int setOTAUpgrade(boolean enable);

    /**
     * One of only two void operations, so unlike lockNow and the other actions below it gives the
     * caller no int result to check.
     */
    public void factoryResetDevice();
    public int lockNow();
    public int resetPin(String newPassword, int flags);
    public int enforcePwdChange();
    /**
     * Eight int arguments in the order quality, length, letters, uppercase, lowercase, numbers,
     * symbols, nonletter. Swapping any two still compiles, so callers must keep exactly this
     * order.
     */
    public int setActivePasswordState(int quality, int length, int letters,
            int uppercase, int lowercase, int numbers, int symbols, int nonletter);
    public int getCurrentFailedPasswordAttempts();
    /**
     * Several methods take a List<String> named data next to their other arguments.
     */
    public int activateMDMServiceLicenseKey(String licenseKey, List<String> data);
    public int isMethodSupportedOnDevice(String methodName, List<String> data);
    public int addRequiredApplication(String packageName);
    public int removeRequiredApplication(String packageName);
    public int setMDMServiceAdminRemovable(boolean adminRemovable);
    public int removeMDMServiceDeviceAdmin();
    public int getDeviceMDMLevel(List<String> data);
    public int getDeviceCapabilities(List<String> data);
    public int uninstallMDMService();
    public int selfUpdateMDMAdmin(String mdmApplication, List<String> data);
    public int getEmailAccountsCount(List<String> data);
    public int allowSimplePassword(boolean enable);
    public int setAllowEmailForwarding(String accountName, boolean isEnabled);
    public int setApplicationInstallationAllowed(String pckName, boolean isInstallationAllowed);
    public int setApplicationUninstallationAllowed(String builtinApplicationPackageName, boolean isUninstallationAllowed);
    public int setApplicationInstallationMode(boolean enable);
    public int setApplicationUninstallationMode(boolean enable);
    public int setApplicationEnabledState(String packageName, boolean enabled);

    /**
     * createWifiProfile takes port as a String and hiddenSSID as an int rather than a boolean.
     * getWifiProfileId and deleteWifiProfile identify a profile by ssid alone, so two profiles
     * with the same SSID cannot be told apart through these signatures.
     */
    public int getWifiProfileId(String ssid, List<String> data);
    public int deleteWifiProfile(String ssid);
    public int createWifiProfile(String ssid, String bssid,
            String authenticationMode, String encryptionMode,
            String accessPointPassword, String eapSecurity,
            String eapAuthentication, String trustedCA,
            String username, String userPassword,
            String userSharedSecret, String certificateAlias,
            String userCertificate, String host,
            String port,
            int hiddenSSID);
    public int getPopImapAccountId(String name, String server, String username, List<String> data);
    public int deletePopImapAccountPending(String name, String server, String username);
    /**
     * Overloaded on String name and long id. An int argument widens to the long overload and never
     * selects the String one; deletePopImapAccountPending takes the same name, server and username
     * triple as getPopImapAccountId.
     */
    public int deletePopImapAccount(String name);
    public int deletePopImapAccount(long id);
    /**
     * Nineteen positional arguments, six of them adjacent booleans from smtpAllowNoAuth to useTLS,
     * so a mis-ordered call can compile unnoticed. The port is an int here, unlike the String port
     * of the Wi-Fi and APN methods.
     */
    public int createPopImapAccount(String host, String emailAddress, String protocol, int port, String emailUsername,
            String password, String emailSmtpUsername, String emailSmtpPassword, int authentication, String smtpHost,
            String signature, boolean smtpAllowNoAuth, boolean smtpAllowAuth, boolean smtpRequiresLogin,
            boolean smtpRequiresTLS, boolean useSSL, boolean useTLS, String mailboxPath,
            boolean pushNotificationsEnabled);

    public int lockDevice(String password, String message);
    public int unlockDevice();
    public int isDeviceRooted(List<String> data);
    public int isApplicationRunning(String applicationName, List<String> data);
    public int reboot(String password);
    public int uninstallApplication(String packageName, List<String> data);
    public int changeLockScreenString(String lockScreenString);
    public int installApplication(String path, List<String> data);
    public int wipeApplicationData(String packageName);
    /**
     * Same parameter list as the platform's PackageManager.addPreferredActivity: an intent filter,
     * a match value, the set of components the choice is made from, and the chosen activity.
     */
    public int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity);
    public int clearPackagePreferredActivities(String packageName);
    public int isActivePasswordSufficient(List<String> data);
    public int setActiveAdmin(ComponentName component, boolean activate);
    public int removeActiveAdmin(ComponentName component);
    public int setBluetooth(boolean enable);
    public int setWifi(boolean enable);
    public int startGPS(boolean enable);
    /**
     * Screen positions are floats. drag takes its points as one float array, and sendKeys takes an
     * array of key codes with a single delay value for the whole sequence.
     */
    public int clickOnScreen(float x, float y);
    public int clickLongOnScreen(float x, float y, int duration);
    public int drag(float[] points, int duration);
    public int sendKeys(int[] keyCodes, int delay);
    public int setUsbTethering(boolean enable);
    public int setWifiTethering(boolean enable);

    /**
     * With destroy, these are the only members not tied to a device setting, profile or action.
     */
    public boolean isBindComplete();
    public boolean isReady();
    public void destroy();

    //---------------------------------------------
    // MDM Methods
    //---------------------------------------------
    public int installCertificate( String data, byte [] cert, String protocol, String profileName );
    /**
     * appsToAdd, appsToRemove and hostnameToAdd are lists of strings.
     */
    public int createVPNProfile(String vpnProfileName, String vpnServer, String vpnUsername, String vpnPassword,
            boolean l2tpECDSA, boolean routeTraffic, List<String> appsToAdd, List<String> appsToRemove, String configurationGroup,
            String ipSecPresharedKey, List<String> hostnameToAdd, String nakedAddress, String forwardSearch, String cert,
            String domainSuffix);
    /**
     * Creation and getApnProfileId take largely the same strings in different orders: creation
     * starts apnName, mmsc, proxy, port, while lookup starts mcc, mnc, apn, type. Copying an
     * argument list from one call to the other silently misassigns values, and deleteApnProfile
     * takes only a long id.
     */
    public int createApnProfile(String apnName, String mmsc, String proxy, String port, String serverId, String username,
            String password, String mmsPort, String mmsProxy, String mcc, String mnc, String authtype, String type,
            String apnProtocol);
    public int getApnProfileId(String mcc, String mnc, String apn, String type, String serverid,
            String proxy, String port, String username, String password, String mmsc, String mmsProxy, String mmsPort,
            String authType, String apnProtocol, List<String> data);
    /**
     * Takes the same protocol and profile name pair that installCertificate receives alongside the
     * certificate bytes, whereas deleteCertificate takes a protocol and a certType instead.
     */
    public int getCertificateId(String protocol, String profileName, List<String> data);
    public int uninstallApplications(List<String> packageNames, List<String> data);
    public int getVPNProfileId(String profileName, List<String> data);
    public int getExchangeAccountId(String name, String emailAddress, String username, List<String> data);
    /**
     * Unlike getExchangeAccountId, which takes name, email address and username, this pending
     * delete also takes a hostname placed before the username. The plain deletes take a name or a
     * long id.
     */
    public int deleteExchangeAccountPending(String name, String emailAddress, String hostname, String username);
    public int deleteExchangeAccount(String name);
    public int deleteVPNProfile(String vpnProfileName);
    public int deleteApnProfile(long id);
    public int deleteCertificate(String certProtocol, String certType);
    public int deleteExchangeAccount(long id);
    /**
     * Add, delete and hasHomeShortcutProfile all use the same application name and namespace pair,
     * and hasHomeShortcutProfile is also one of the METHOD_SUPPORTED_ names.
     */
    public int addHomeShortcutProfile(String applicationName, String namespaceApplication);
    public int deleteHomeShortcutProfile(String applicationName,
            String namespaceApplication);
    public int hasHomeShortcutProfile(String applicationName, String namespaceApplication, List<String> data);
    public int setPowerOff(boolean b);
    public int dumpState(String outFile);
    public int deleteVPNProfileAnyConnect(String name);
    /**
     * Takes its certificate as bytes, while createVPNProfile passes cert as a String among fifteen
     * parameters. Both VPN kinds are deleted by name alone, through deleteVPNProfile and
     * deleteVPNProfileAnyConnect.
     */
    public int createVPNProfileAnyConnect(String displayName, byte[] cert, String server, String group);
    public int setUsbMediaPlayerAvailability(boolean b);
    public int setRequireStorageCardEncryption(boolean requireCardEncryption);
    public int setRequireDeviceEncryption(boolean requireEncryption);
    /**
     * Thirty-one positional parameters, including a run of six ints from mailboxBackLog to
     * peakSyncSchedule and several booleans, so a mis-ordered call with matching types still
     * compiles. The certificate is passed as bytes.
     */
    public int createExchangeAccount(String exchangeAccountName, String emailAddress, String emailUserName,
            String syncUsername, int freqSchedule, int authentication, boolean useSSL, String password,
            String hostnameURL, String protocol, boolean compressJET, boolean collectGalInfo,
            String defaultSignature, boolean bodyTruncation, boolean headerTruncation, boolean attachment,
            String gALAddresses, String signAlgo, int googleSyncDays, int exchangeSyncDays, int mailboxBackLog,
            int minPollInterval, int maxPollInterval, int pushInterval, int pushTimeout, int peakSyncSchedule,
            boolean isDefaultAccount, int localSubsetLevel, int retryInterval, byte [] cert, String accountIcon);
    public int setWifiAllowUserPolicyChanges(boolean b);
    public int setWifiAllowUserProfiles(boolean b);
}
