/*
 * Wraps the platform DevicePolicyManager behind the IPrivilegedOpController contract and gives
 * every operation a default result, so a subclass only overrides the operations it supports and
 * supplies the binding and readiness logic. Most operations return -4 without touching the device;
 * the password, lock-timeout, lock and camera methods call DevicePolicyManager using the admin
 * component found by getActiveAdmin. Results are int codes: 1 on success, -9 when the platform
 * throws SecurityException, and -1 when a password reset is refused. Readiness combines the
 * bindComplete flag with the subclass's isServiceAvailable check, and bind progress reaches the
 * optional status listener through the notify methods.
 */
package rentazo;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.syravex.privileged.types.IPrivilegedOpController;
import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

import java.util.List;

/**
 * Every interface operation gets a body here, so a subclass compiles by implementing only
 * isServiceAvailable and releaseResources.
 */
public abstract class PrivilegedOpControllerBase implements IPrivilegedOpController {

	public static final boolean DEBUG = true;	
	
	/**
	 * Fetched once in the constructor and shared by every method that reads or changes device
	 * policy.
	 */
	protected final DevicePolicyManager devicePolicyManager;
    /**
     * May be null; each notify method checks it before calling, so a controller built without a
     * listener drops status events.
     */
    private IPrivilegedOpControllerStatusListener statusListener;

    /**
     * Nothing in this class assigns it, so it keeps Java's default of false, and isReady stays
     * false until a subclass sets it.
     */
    protected boolean bindComplete;

    /**
     * The package name of the supplied context, used only to pick this package's entry out of the
     * active admin list.
     */
    private String mPackageName;

    /**
     * Cache for getActiveAdmin; null until a matching admin has been found.
     */
    protected ComponentName activeAdmin;

    /**
     * The context is read here for the policy service and the package name and is not kept as a
     * field.
     */
    protected PrivilegedOpControllerBase(Context context, IPrivilegedOpControllerStatusListener listener) {
        statusListener = listener;
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mPackageName = context.getPackageName();
    }

    /**
     * Looks up the admin lazily and caches it, so the platform's admin list is queried only until
     * a match is found.
     */
    public ComponentName getActiveAdmin() {
        if (activeAdmin == null) {
            List<ComponentName> admins = devicePolicyManager.getActiveAdmins();
            if (admins != null) {
                // the first active admin belonging to this package is cached
                for (ComponentName admin : admins) {
                    // TextUtils.equals treats two nulls as equal and a single null as unequal, so
                    // the comparison needs no separate null check. For example, with active admins
                    // [other.app/X, this package/Y], X is skipped and Y is cached.
                    if (TextUtils.equals(mPackageName, admin.getPackageName())) {
                        activeAdmin = admin;
                        break;
                    }
                }
            }
        }
        // Stays null when the list is null or holds no admin from this package; because only a
        // match is cached, the next call queries the platform again.
        return activeAdmin;
    }

    /**
     * Both conditions must hold, so a controller whose service is reachable still reports not
     * ready until bindComplete is set.
     */
    @Override
    public boolean isReady() {
        return isBindComplete() && isServiceAvailable();
    }

    @Override
    public void destroy() {
        releaseResources();
    }

    /**
     * Subclass hook that isReady combines with bindComplete.
     */
    protected abstract boolean isServiceAvailable();
    protected abstract void releaseResources();

    /**
     * The three notify methods forward bind events to the listener given at construction and do
     * nothing if it was null.
     */
    protected void notifyBindComplete() {
        if (statusListener != null) {
            statusListener.privilegedOpControllerBindComplete();
        }
    }

    protected void notifyUnbindComplete(String status) {
        if (statusListener != null) {
            statusListener.privilegedOpControllerUnbindComplete(status);
        }
    }

    protected void notifyBindFailed(String status) {
        if (statusListener != null) {
            statusListener.privilegedOpControllerBindFailed(status);
        }
    }


    /**
     * Default for operations this class does not perform: returns -4 and leaves the device
     * untouched; a subclass that supports the operation overrides it.
     */
    public int changeLockScreenString(String message) {
        return -4;
    }

    public int clearPackagePreferredActivities(String packageName) {
        return -4;
    }

    public int setActiveAdmin(ComponentName component, boolean admin) {
        return -4;
    }


    public int removeMDMServiceDeviceAdmin() {
        return -4;
    }

    public int uninstallMDMService() {
        return -4;
    }

    public int clickLongOnScreen(float x, float y, int ms) {
        return -4;
    }

    public int clickOnScreen(float x, float y) {
        return -4;
    }

    public int createApnProfile(String arg0, String arg1,
            String arg2, String arg3, String arg4, String arg5,
            String arg6, String arg7, String arg8, String arg9,
            String arg10, String arg11, String arg12, String arg13) {
        return -4;
    }

    public int createExchangeAccount(String accountName, String domain,
            String emailAddress, String userId, int allIntegers, int intervalSync,
            boolean defaultWindow, String serverHost, String description,
            String password, boolean allBoleans, boolean providerACB,
            String providerFB, boolean boleans, boolean signing,
            boolean encryption, String s1, String s2, int protocol, 
            int maxEmailLookBackDays, int maxCalendarLookBackDays, int syncNewEmailsWindow, 
            int syncNewCalendarEntriesWindow, int downloadAttachmentSize, 
            int maxCachedConversations, int ambFlagsInt, 
            boolean kobringFlag, int fr, int in, byte[] data, String s3) {
        return -4;
    }

    public int createWifiProfile(String ssid, String bssid,
            String securityType, String eapMethod, String eapPhase2Auth,
            String eapIdentity, String eapAnonymousIdentity, 
            String caCertificate, String clientCertificate,
            String client2Certificate, String subjectMatch, 
            String caCertificateThumbprint,
            String clientCertificateThumbprint, String psk, 
            String password, int hexPaddingType) {
        return -4;
    }

    public int allowSimplePassword(boolean arg0) {
        return -4;
    }

    public int setActivePasswordState(int arg0, int arg1, int arg2,
            int arg3, int arg4, int arg5, int arg6, int arg7) {
        return -4;
    }

    public int setMaximumFailedPasswordsForDeviceDisable(int maxFailedPasswords) {
        return -4;
    }

    /**
     * Shared pattern for the policy setters: call DevicePolicyManager with the cached admin,
     * return 1 on success and -9 if the platform throws SecurityException.
     */
    public int setMaximumFailedPasswordsForWipe(int maxFailedPasswordsForWipe) {
        int r;
        // Only SecurityException is caught; any other runtime exception from the call reaches the
        // caller unchanged.
        try {
            devicePolicyManager.setMaximumFailedPasswordsForWipe(getActiveAdmin(), maxFailedPasswordsForWipe);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    public int setPasswordExpires(int arg0) {
        return -4;
    }

    /**
     * Passes the length unchanged to setPasswordHistoryLength; the platform decides which values
     * it accepts.
     */
    public int setPasswordHistory(int length) {
        int r;
        try {
            devicePolicyManager.setPasswordHistoryLength(getActiveAdmin(), length);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    /**
     * Takes the delay in seconds and converts it to the milliseconds that setMaximumTimeToLock
     * expects.
     */
    public int setPasswordLockDelay(int delay) {
        int r;
        try {
        	// Positive values below 15 are raised to 15, so delay 5 becomes 15 and is sent as
        	// 15000 ms, while 0 and negative values pass through unchanged.
        	if(delay > 0 && delay < 15)
        	{
        		delay = 15;
        	}
        	// The multiplication is done in int before widening to long, so delay must stay at or
        	// below 2147483 for the product not to wrap; delay 60 sends 60000 ms.
        	devicePolicyManager.setMaximumTimeToLock(getActiveAdmin(), delay * 1000);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    public int setPasswordMaximumCharacterOccurrences(int arg0) {
        return -4;
    }

    /**
     * Same pattern as the other setters; the length reaches the platform without range checks.
     */
    public int setPasswordMinimumLength(int length) {
        int r;
        try {
            devicePolicyManager.setPasswordMinimumLength(getActiveAdmin(), length);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    public int setPasswordMinimumLetters(int letters) {
        int r;
        try {

            devicePolicyManager.setPasswordMinimumLetters(getActiveAdmin(), letters);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    public int setPasswordMinimumLowerCase(int lowerCase) {
        int r;
        try {

            devicePolicyManager.setPasswordMinimumLowerCase(getActiveAdmin(), lowerCase);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    public int setPasswordMinimumNonLetter(int nonLetter) {
        int r;
        try {

            devicePolicyManager.setPasswordMinimumNonLetter(getActiveAdmin(), nonLetter);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    public int setPasswordMinimumNumeric(int numeric) {
        int r;
        try {

            devicePolicyManager.setPasswordMinimumNumeric(getActiveAdmin(), numeric);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    public int setPasswordMinimumSymbols(int symbols) {
        int r;
        try {

            devicePolicyManager.setPasswordMinimumSymbols(getActiveAdmin(), symbols);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    public int setPasswordMinimumUpperCase(int upperCase) {
        int r;
        try {

            devicePolicyManager.setPasswordMinimumUpperCase(getActiveAdmin(), upperCase);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    /**
     * The quality constant is forwarded as given, so the caller must use a value the platform
     * understands.
     */
    public int setPasswordQuality(int quality) {
        int r;
        try {

            devicePolicyManager.setPasswordQuality(getActiveAdmin(), quality);
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    /**
     * Returns -4 without acting, like the other defaults.
     */
    public int setSDCardWrite(boolean sdcardWritable) {
        return -4;
    }

    public int createPopImapAccount(String userName, String logonCredentials, String emailAddress,
            int outgoingPort, String emailDate, String description, String username,
            String passwordOut, int incomingPort, String protocolIn,
            String serverOut, boolean useSSLOut, boolean useTLSOut,
            boolean useStartTLSOut, boolean strictValidation, boolean secureAuth, 
            boolean cert, String loginType, boolean inbox) {

        return -4;
    }

    public int createVPNProfileAnyConnect(String arg0, byte[] arg1, String arg2,
            String arg3) {
        return -4;
    }

    public int createVPNProfile(String name, String type, String server, 
            String username, boolean ipsecSecret, boolean value1, 
            List<String> trustedNetworks, List<String> allowList, 
            String s, String caCertificate, 
            List<String> dnsServers, String dnsDomainNames, 
            String ikeLifetime, String ipsecLifeTime,
            String ipsecLifetime) {
        return -4;
    }

    public int deleteExchangeAccount(long id) {
        return -4;
    }

    public int enforcePwdChange() {
        return -4;
    }

    public int setAllowEmailForwarding(String packageName, boolean arg0) {
        return -4;
    }

    public int setAllowNonMarketApps(boolean enabled) {
        return -4;
    }

    public int setMockLocation(boolean enabled) {
        return -4;
    }

    public int setUsbDebugging(boolean enabled) {
        return -4;
    }

    public int addHomeShortcutProfile(String componentName, String icon) {
        return -4;
    }

    public int deleteApnProfile(long arg0) {
        return -4;
    }

    public int deleteCertificate(String certificate, String subjectName) {
        return -4;
    }

    public int deleteExchangeAccountPending(String hostname, String userName,
            String userPassword, String emailAddress) {
        return -4;
    }

    public int deleteExchangeAccount(String emailAddress) {
        return -4;
    }

    public int deleteHomeShortcutProfile(String componentName, String icon) {
        return -4;
    }

    public int deletePopImapAccount(long id) {
        return -4;
    }

    public int deletePopImapAccount(String emailAddress) {
        return -4;
    }

    public int deletePopImapAccountPending(String hostname, String userName,
            String emailAddress) {
        return -4;
    }

    public int deleteVPNProfile(String name) {
        return -4;
    }

    public int deleteVPNProfileAnyConnect(String name) {
        return -4;
    }

    public int deleteWifiProfile(String ssid) {
        return -4;
    }

    public int drag(float[] dragArray, int delay) {
        return -4;
    }

    public int dumpState(String path) {
        return -4;
    }

    /**
     * Calls wipeData with no catch and no return code, so a SecurityException or other failure
     * propagates to the caller.
     */
    public void factoryResetDevice() {
        devicePolicyManager.wipeData(1);
    }

    public int setApplicationEnabledState(String packageName, boolean enabled) {
        return -4;
    }

    public int getApnProfileId(String arg0, String arg1, String arg2,
            String arg3, String arg4, String arg5, String arg6,
            String arg7, String arg8, String arg9, String arg10,
            String arg11, String arg12, String arg13, List<String> lista) {
        return -4;
    }

    public int getCertificateId(String uriPathSegment, String subject,
            List<String> lista) {
        return -4;
    }

    /**
     * Returns the platform's count directly rather than a status code, and has no catch, so a
     * SecurityException propagates.
     */
    public int getCurrentFailedPasswordAttempts() {
        return devicePolicyManager.getCurrentFailedPasswordAttempts();
    }

    public int getDeviceCapabilities(List<String> lista) {
        return -4;
    }

    public int getDeviceMDMLevel(List<String> lista) {
        return -4;
    }

    public int getEmailAccountsCount(List<String> lista) {
        return -4;
    }

    public int getExchangeAccountId(String hostname, String userName,
            String userPassword, List<String> lista) {
        return -4;
    }

    public int getPopImapAccountId(String hostname, String userName,
            String userPassword, List<String> lista) {
        return -4;
    }

    public int getVPNProfileId(String arg0, List<String> lista) {
        return -4;
    }

    public int getWifiProfileId(String SSID, List<String> lista) {
        return -4;
    }

    public int hasHomeShortcutProfile(String componentName, String icon, List<String> lista) {
        return -4;
    }

    public int installApplication(String path, List<String> lista) {
        return -4;
    }

    public int installCertificate(String userName, byte[] pkcs8Blob,
            String passcode, String credStoreType) {
        return -4;
    }

    /**
     * The boolean answer goes into the caller's list as "true" or "false" while the int return
     * carries only the status.
     */
    public int isActivePasswordSufficient(List<String> lista) {
        // The calling device admin must have requested DeviceAdminInfo.USES_POLICY_LIMIT_PASSWORD to call this method; if it has not, a security exception will be thrown.
        
        int r;
        try {
            // The string is appended, not set, so a list that already holds entries keeps them and
            // the answer is the last element; a null list throws NullPointerException, which is
            // not caught.
            lista.add(String.valueOf(devicePolicyManager.isActivePasswordSufficient()));
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }
    
    /**
     * Asks about any component the caller names, not only the one getActiveAdmin finds.
     */
    public boolean isAdminActive(ComponentName adminReceiver) {
        return devicePolicyManager.isAdminActive(adminReceiver);
    }

    public int isApplicationRunning(String appName, List<String> lista) {
        return -4;
    }

    public int isDeviceRooted(List<String> lista) {
        return -4;
    }

    public int isMethodSupportedOnDevice(String methodName, List<String> lista) {
        return -4;
    }

    public int lockDevice(String subject, String uri) {
        return -4;
    }

    /**
     * Same status mapping as the setters: 1 when lockNow returns, -9 on SecurityException.
     */
    public int lockNow() {
        int r;
        try {
            devicePolicyManager.lockNow();
            r = 1;
        } catch (SecurityException e) {
            r = -9;
        }
        return r;
    }

    /**
     * Reports the flag that isReady combines with isServiceAvailable.
     */
    public boolean isBindComplete() {
        return bindComplete;
    }

    public int reboot(String reason) {
        return -4;
    }

    /**
     * Returns 1 whenever the call returns; there is no catch, so any exception propagates instead
     * of producing -9.
     */
    public int removeActiveAdmin(ComponentName admin) {
        devicePolicyManager.removeActiveAdmin(admin);
        return 1;
    }

    public int removeRequiredApplication(String packageName) {
        return -4;
    }

    /**
     * Unlike the setters this uses the platform's boolean result: true maps to 1 and false to -1.
     */
    public int resetPin(String newPin, int mdmLockOverride) {
        int r;
        // Sets the device's password to the given password.
        boolean reset = devicePolicyManager.resetPassword(newPin, mdmLockOverride);
        if(reset)
        {
            r = 1;
        } else {
            r = -1;
        }
        return r;
    }

    public int selfUpdateMDMAdmin(String path, List<String> lista) {
        return -4;
    }

    public int sendKeys(int[] keyCodes, int type) {
        return -4;
    }

    public int uninstallApplication(String path, List<String> lista) {
        return -4;
    }

    public int uninstallApplications(List<String> paths, List<String> lista) {
        return -4;
    }

    public int unlockDevice() {
        return -4;
    }

    public int wipeApplicationData(String packageName) {
        return -4;
    }

    public int activateMDMServiceLicenseKey(final String hostname, List<String> lista) {
        return -4;
    }

    public int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        return -4;
    }

    public int addRequiredApplication(final String packageName) {
        return -4;
    }

    /**
     * Defaults continue from here through startGPS: each returns -4 and changes nothing until a
     * subclass overrides it.
     */
    public int setAndroidBrowser(boolean enabled) {
        return -4;
    }

    public int setAndroidMarket(boolean enabled) {
        return -4;
    }

    public int setApplicationInstallationAllowed(final String packageName, boolean allowed) {
        return -4;
    }

    public int setApplicationInstallationMode(boolean enabled) {
        return -4;
    }

    public int setApplicationUninstallationAllowed(final String packageName, boolean allowed) {
        return -4;
    }

    public int setApplicationUninstallationMode(boolean enabled) {
        return -4;
    }

    public int setBackgroundData(boolean enabled) {
        return -4;
    }

    public int setBackup(boolean enabled) {
        return -4;
    }

    public int setBluetooth(boolean enabled) {
        return -4;
    }

    public int setBluetoothAdvancedAudioDistributionProfile(boolean enabled) {
        return -4;
    }

    public int setBluetoothAllowBluetoothDataTransfer(boolean enabled) {
        return -4;
    }

    public int setBluetoothAudioVideoRemoteControlProfile(boolean enabled) {
        return -4;
    }

    public int setBluetoothBasicPrintingProfile(boolean enabled) {
        return -4;
    }

    public int setBluetoothDesktopConnectivityState(boolean enabled) {
        return -4;
    }

    public int setBluetoothDialupNetworkingProfile(boolean enabled) {
        return -4;
    }

    public int setBluetoothDiscoverableState(boolean enabled) {
        return -4;
    }

    public int setBluetoothFileTransferProfile(boolean enabled) {
        return -4;
    }

    public int setBluetoothHandsFreeProfile(boolean enabled) {
        return -4;
    }

    public int setBluetoothHeadsetAllowOutgoingCalls(boolean enabled) {
        return -4;
    }

    public int setBluetoothHeadsetProfile(boolean enabled) {
        return -4;
    }

    public int setBluetoothLimitedDiscoverableState(boolean enabled) {
        return -4;
    }

    public int setBluetoothLog(boolean enabled) {
        return -4;
    }

    public int setBluetoothPairingState(boolean enabled) {
        return -4;
    }

    public int setBluetoothPhoneBookAccessProfile(boolean enabled) {
        return -4;
    }

    public int setBluetoothSIMAccessProfile(boolean enabled) {
        return -4;
    }

    public int setBluetoothSerialPortProfile(boolean enabled) {
        return -4;
    }

    public int setBluetoothTethering(boolean enabled) {
        return -4;
    }

    public int setBrowserAutoFillSetting(boolean enabled) {
        return -4;
    }

    public int setBrowserCookiesSetting(boolean enabled) {
        return -4;
    }

    public int setBrowserForceFraudWarningSetting(boolean enabled) {
        return -4;
    }

    public int setBrowserJavaScriptSetting(boolean enabled) {
        return -4;
    }

    public int setBrowserPopupsSetting(boolean enabled) {
        return -4;
    }

    /**
     * Returns 1 whenever the platform call returns; there is no catch, so a SecurityException
     * propagates.
     */
    public int setCameraState(boolean enabled) {
        // The platform takes a disabled flag, so the input is inverted: enabled true sends false,
        // and enabled false disables the camera.
        devicePolicyManager.setCameraDisabled(getActiveAdmin(), !enabled); 
        return 1;
    }

    /**
     * Returns -4 without acting.
     */
    public int setCellularData(boolean enabled) {
        return -4;
    }

    public int setClipboard(boolean enabled) {
        return -4;
    }

    public int setExternalStorageEncryption(boolean enabled) {
        return -4;
    }

    public int setFactoryReset(boolean enabled) {
        return -4;
    }

    public int setGPSState(boolean enabled) {
        return -4;
    }

    public int setGPSStateChange(boolean enabled) {
        return -4;
    }

    public int setHomeKeyState(boolean enabled) {
        return -4;
    }

    public int setInternalStorageEncryption(boolean enabled) {
        return -4;
    }

    public int setMDMServiceAdminRemovable(boolean enabled) {
        return -4;
    }

    public int setMicrophoneState(boolean enabled) {
        return -4;
    }

    public int setNFC(boolean enabled) {
        return -4;
    }

    public int setOTAUpgrade(boolean enabled) {
        return -4;
    }

    /**
     * Returns -4 without acting; the lock-timeout setter above is the one that reaches the
     * platform.
     */
    public int setPasswordChangeTimeout(int timeout) {
        return -4;
    }


    public int setPowerOff(boolean enabled) {
        return -4;
    }

    public int setRequireDeviceEncryption(boolean enabled) {
        return -4;
    }

    public int setRequireStorageCardEncryption(boolean enabled) {
        return -4;
    }

    public int setRoamingData(boolean enabled) {
        return -4;
    }

    public int setRoamingPush(boolean enabled) {
        return -4;
    }

    public int setRoamingSync(boolean enabled) {
        return -4;
    }

    public int setRoamingVoiceCalls(boolean enabled) {
        return -4;
    }

    public int setScreenCapture(boolean enabled) {
        return -4;
    }

    public int setSdCardState(boolean enabled) {
        return -4;
    }

    public int setTethering(boolean enabled) {
        return -4;
    }

    public int setUsbMassStorage(boolean enabled) {
        return -4;
    }

    public int setUsbMediaPlayerAvailability(boolean enabled) {
        return -4;
    }

    public int setUsbTethering(boolean enabled) {
        return -4;
    }

    public int setVoiceDialer(boolean enabled) {
        return -4;
    }

    public int setVpn(boolean enabled) {
        return -4;
    }

    public int setWallpaperChange(boolean enabled) {
        return -4;
    }

    public int setWifi(boolean enabled) {
        return -4;
    }

    public int setWifiAllowUserPolicyChanges(boolean enabled) {
        return -4;
    }

    public int setWifiAllowUserProfiles(boolean enabled) {
        return -4;
    }

    public int setWifiStateChange(boolean enabled) {
        return -4;
    }

    public int setWifiTethering(boolean enabled) {
        return -4;
    }

    public int setYouTube(boolean enabled) {
        return -4;
    }

    /**
     * The last default in the class, returning -4 like the others.
     */
    public int startGPS(boolean enabled) {
        return -4;
    }
}
