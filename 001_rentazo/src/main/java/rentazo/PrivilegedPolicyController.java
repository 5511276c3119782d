package rentazo;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

import java.lang.reflect.Method;
import java.util.List;

/**
 * This class forwards policy calls to an MDMServiceStub3 instance that arrives through the
 * StatusListener callbacks of a SamsungMdmPlugin connection. Until onResult runs, and again after
 * release or failure, every call returns -2.
 */
public class PrivilegedPolicyController extends PrivilegedOpControllerBase implements StatusListener {

    private SamsungMdmPlugin connection;
    private MDMServiceStub3 controller;

    public PrivilegedPolicyController(Context context, IPrivilegedOpControllerStatusListener listener){
        super(context,listener);
        // The plugin is given this object as its listener, so the controller is only set later, in
        // onResult. Calls made right after construction return -2 until the bind completes.
        connection=new SamsungMdmPlugin(context,this);
    }


    @Override
    public int activateMDMServiceLicenseKey(String licensePass, @SuppressWarnings("rawtypes") List outParam) {
        // Every delegating method below follows this same pattern. It returns -2 when the service
        // is not available, and otherwise returns the controller's result unchanged, with output
        // lists filled in by the controller.
        return !isServiceAvailable()?-2 : controller.activateMDMServiceLicenseKey(licensePass, outParam);
    }

    @Override
    public int addHomeShortcutProfile(String pPackageName, String pClassName) {
        return !isServiceAvailable()?-2 : controller.addHomeShortcutProfile(pPackageName, pClassName);
    }

    @Override
    public int addPreferredActivity(IntentFilter filter, int p1, ComponentName[] set, ComponentName activity) {
        return !isServiceAvailable()?-2 : controller.addPreferredActivity(filter, p1, set, activity);
    }

    @Override
    public int addRequiredApplication(String pPackageName) {
        return !isServiceAvailable()?-2 : controller.addRequiredApplication(pPackageName);
    }

    @Override
    public int allowSimplePassword(boolean aSimplePassword) {
        return !isServiceAvailable()?-2 : controller.allowSimplePassword(aSimplePassword);
    }

    @Override
    public int changeLockScreenString(String pString) {
        return !isServiceAvailable()?-2 : controller.changeLockScreenString(pString);
    }

    @Override
    public int clearPackagePreferredActivities(String pPackageName) {
        return !isServiceAvailable()?-2 : controller.clearPackagePreferredActivities(pPackageName);
    }

    @Override
    public int createApnProfile(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, String p12, String p13) {
        return !isServiceAvailable()?-2 : controller.createApnProfile(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13);
    }

    @Override
    public int createExchangeAccount(String p0, String p1, String p2, String p3, int p4, int p5, boolean p6, String p7, String p8, String p9, boolean p10, boolean p11, String p12, boolean p13, boolean p14, boolean p15, String p16, String p17, int p18, int p19, int p20, int p21, int p22, int p23, int p24, int p25, boolean p26, int p27, int p28, byte[] p29, String p30) {
        return !isServiceAvailable()?-2 : controller.createExchangeAccount(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23, p24, p25, p26, p27, p28, p29, p30);
    }

    @Override
    public int createPopImapAccount(String accountName, String userName, String accountEmailAddress, int mailType, String passWord, String emailAddress, String mailServer, String emailSignature, int emailServerPort, String emailSMTPServerName, String emailSMTPserverPort, boolean emailSMTPServerSSLusage, boolean emailSMTPSecuredConnection, boolean acceptAll, boolean syncContacts, boolean syncCalendar, boolean syncTasks, String contactGroupName, boolean syncNotes) {
        return !isServiceAvailable()?-2 : controller.createPopImapAccount(accountName, userName, accountEmailAddress, mailType, passWord, emailAddress, mailServer, emailSignature, emailServerPort, emailSMTPServerName, emailSMTPserverPort, emailSMTPServerSSLusage, emailSMTPSecuredConnection, acceptAll, syncContacts, syncCalendar, syncTasks, contactGroupName, syncNotes);

    }

    @Override
    public int createVPNProfile(String p0, String p1, String p2, String p3, boolean p4, boolean p5, @SuppressWarnings("rawtypes") List p6, @SuppressWarnings("rawtypes") List p7, String p8, String p9, @SuppressWarnings("rawtypes") List p10, String p11, String p12, String p13, String p14) {
        return !isServiceAvailable()?-2 : controller.createVPNProfile(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14);
    }

    @Override
    public int createVPNProfileAnyConnect(String p0, byte[] p1, String p2, String p3) {
        return !isServiceAvailable()?-2 : controller.createVPNProfileAnyConnect(p0, p1, p2, p3);
    }

    @Override
    public int createWifiProfile(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, String p12, String p13, String p14, int p15) {
        return !isServiceAvailable()?-2 : controller.createWifiProfile(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15);
    }

    @Override
    public int deleteApnProfile(long pProfileID) {
        return !isServiceAvailable()?-2 : controller.deleteApnProfile(pProfileID);
    }

    @Override
    public int deleteCertificate(String aClasName, String alias) {
        return !isServiceAvailable()?-2 : controller.deleteCertificate(aClasName, alias);
    }

    @Override
    public int deleteExchangeAccount(long aAccountId) {
        return !isServiceAvailable()?-2 : controller.deleteExchangeAccount(aAccountId);
    }

    @Override
    public int deleteExchangeAccountPending(String aAccountName, String userName, String aServerAddress, String userId) {
        return !isServiceAvailable()?-2 : controller.deleteExchangeAccountPending(aAccountName, userName,aServerAddress, userId);
    }

    @Override
    public int deleteHomeShortcutProfile(String pName, String pType) {
        return !isServiceAvailable()?-2 : controller.deleteHomeShortcutProfile(pName, pType);
    }

    @Override
    public int deletePopImapAccount(long aAccountId) {
        return !isServiceAvailable()?-2 : controller.deletePopImapAccount(aAccountId);
    }

    @Override
    public int deletePopImapAccountPending(String aAccountName, String aUserName, String aGroupName) {
        return !isServiceAvailable()?-2 : controller.deletePopImapAccountPending(aAccountName,aUserName,aGroupName);
    }

    @Override
    public int deleteVPNProfile(String aName) {
        return !isServiceAvailable()?-2 : controller.deleteVPNProfile(aName);
    }

    @Override
    public int deleteVPNProfileAnyConnect(String aVpnIp) {
        return !isServiceAvailable()?-2 : controller.deleteVPNProfileAnyConnect(aVpnIp);
    }

    @Override
    public int deleteWifiProfile(String pName) {
        return !isServiceAvailable()?-2 : controller.deleteWifiProfile(pName);
    }

    @Override
    public int dumpState(String p1) {
        return !isServiceAvailable()?-2 : controller.dumpState(p1);
    }

    @Override
    public int enforcePwdChange() {
        return !isServiceAvailable()?-2 : controller.enforcePwdChange();
    }

    @Override
    public int getApnProfileId(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, String p12, String p13, @SuppressWarnings("rawtypes") List p14) {
        return !isServiceAvailable()?-2 : controller.getApnProfileId(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14);
    }

    @Override
    public int getCertificateId(String p0, String p1, @SuppressWarnings("rawtypes") List p2) {
        return !isServiceAvailable()?-2 : controller.getCertificateId(p0, p1, p2);
    }

    @Override
    public int getDeviceCapabilities(@SuppressWarnings("rawtypes") List p1)
    {
        return !isServiceAvailable()?-2 : controller.getDeviceCapabilities(p1);
    }
    @Override
    public int getDeviceMDMLevel(@SuppressWarnings("rawtypes") List p0) {
        return !isServiceAvailable()?-2 : controller.getDeviceMDMLevel(p0);
    }

    @Override
    public int getExchangeAccountId(String aAccountName, String aServerAddress, String aUserId, @SuppressWarnings("rawtypes") List result) {
        return !isServiceAvailable()?-2 : controller.getExchangeAccountId(aAccountName, aServerAddress, aUserId, result);
    }

    @Override
    public int getPopImapAccountId(String aAccountName, String aIncomingServer, String aUserId, @SuppressWarnings("rawtypes") List result) {
        return !isServiceAvailable()?-2 : controller.getPopImapAccountId(aAccountName, aIncomingServer, aUserId, result);
    }

    @Override
    public int getVPNProfileId(String aName, @SuppressWarnings("rawtypes") List result) {
        return !isServiceAvailable()?-2 : controller.getVPNProfileId(aName, result);
    }

    @Override
    public int getWifiProfileId(String pName, @SuppressWarnings("rawtypes") List result) {
        return !isServiceAvailable()?-2 : controller.getWifiProfileId(pName, result);
    }

    @Override
    public int hasHomeShortcutProfile( String pPackageName, String pClassName, @SuppressWarnings("rawtypes") List result) {
        return !isServiceAvailable()?-2 : controller.hasHomeShortcutProfile(pPackageName, pClassName, result);
    }

    @Override
    public int installApplication(String p0, @SuppressWarnings("rawtypes") List p1) {
        return !isServiceAvailable()?-2 : controller.installApplication(p0, p1);
    }

    @Override
    public int installCertificate(String p0, byte[] p1, String p2, String p3) {
        return !isServiceAvailable()?-2 : controller.installCertificate(p0, p1, p2, p3);
    }

    @Override
    public int isActivePasswordSufficient(@SuppressWarnings("rawtypes") List result) {
        return !isServiceAvailable()?-2 : controller.isActivePasswordSufficient(result);
    }

    @Override
    public int isApplicationRunning(String pPackageName, @SuppressWarnings("rawtypes") List result) {
        return !isServiceAvailable()?-2 : controller.isApplicationRunning(pPackageName, result);
    }

    @Override
    public int isDeviceRooted(@SuppressWarnings("rawtypes") List result) {
        return !isServiceAvailable()?-2 : controller.isDeviceRooted(result);
    }

    // Only delegates when the bound controller declares a method of that name; otherwise reports "false".
    @SuppressWarnings("unchecked")
    @Override
    public int isMethodSupportedOnDevice(String methodName, @SuppressWarnings("rawtypes") List result) {
        // Reflection only looks at methods declared directly on the controller's own runtime
        // class, so a name that exists only on a superclass or interface is not found and the
        // answer is "false".
        if (isServiceAvailable()) {
            Method[] methods = controller.getClass().getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                // The match ignores case, so "setwifi" and "setWifi" both count as declared; the
                // original spelling of methodName is what gets passed on to the controller.
                if (methods[i].getName().equalsIgnoreCase(methodName))
                    return controller.isMethodSupportedOnDevice(methodName, result);
            }
            // When no declared method matches, the answer goes into the caller's list as the
            // string "false" and the call returns 1. A caller must read the list, not just the
            // return code, to tell "unsupported" apart from success. An empty methods array ends
            // up here too.
            result.add("false");
            return 1;
        }else
            return -2;
    }

    @Override
    public int lockDevice(String p0, String p1) {
        return !isServiceAvailable()?-2 : controller.lockDevice(p0, p1);
    }

    @Override
    public int reboot(String p0) {
        return !isServiceAvailable()?-2 : controller.reboot(p0);
    }

    @Override
    public int removeActiveAdmin(ComponentName admin) {
        // Removing an active admin is passed on as clearLicense with the admin component's package
        // and class names. The admin must be non-null, because its names are read before the call.
        return !isServiceAvailable()?-2 : controller.clearLicense(admin.getPackageName(),admin.getClassName());
    }

    @Override
    public int removeMDMServiceDeviceAdmin() {
        return !isServiceAvailable()?-2 : controller.removeMDMServiceDeviceAdmin();
    }

    @Override
    public int removeRequiredApplication(String pPackageName) {
        return !isServiceAvailable()?-2 : controller.removeRequiredApplication(pPackageName);
    }

    @Override
    public int selfUpdateMDMAdmin(String path, @SuppressWarnings("rawtypes") List outParam) {
        return !isServiceAvailable()?-2 : controller.selfUpdateMDMAdmin(path, outParam);
    }

    @Override
    public int setActiveAdmin(ComponentName admin, boolean refreshing) {
        // Setting an active admin is passed on as updateLicense with the component's package and
        // class names. The refreshing flag is not forwarded. The admin must be non-null.
        return !isServiceAvailable()?-2 : controller.updateLicense(admin.getPackageName(),admin.getClassName());
    }

    @Override
    public int setActivePasswordState(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        return !isServiceAvailable()?-2 : controller.setActivePasswordState(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    public int setAllowEmailForwarding(String aPackageName, boolean status) {
        return !isServiceAvailable()?-2 : controller.setAllowEmailForwarding(aPackageName, status);
    }

    @Override
    public int setAllowNonMarketApps(boolean allow) {
        return !isServiceAvailable()?-2 : controller.setAllowNonMarketApps(allow);
    }

    @Override
    public int setAndroidBrowser(boolean pStatus) {
        return !isServiceAvailable()?-2 : controller.setAndroidBrowser(pStatus);
    }

    @Override
    public int setAndroidMarket(boolean pStatus) {
        return !isServiceAvailable()?-2 : controller.setAndroidMarket(pStatus);
    }

    @Override
    public int setApplicationEnabledState(String pPackageName, boolean allow) {
        return !isServiceAvailable()?-2 : controller.setApplicationEnabledState(pPackageName, allow);
    }

    @Override
    public int setApplicationInstallationAllowed(String pPackageName, boolean allow) {
        return !isServiceAvailable()?-2 : controller.setApplicationInstallationAllowed(pPackageName, allow);
    }

    @Override
    public int setApplicationInstallationMode(boolean allow) {
        return !isServiceAvailable()?-2 : controller.setApplicationInstallationMode(allow);
    }

    @Override
    public int setApplicationUninstallationAllowed(String pPackageName, boolean allow) {
        return !isServiceAvailable()?-2 : controller.setApplicationUninstallationAllowed(pPackageName, allow);
    }

    @Override
    public int setApplicationUninstallationMode(boolean status) {
        return !isServiceAvailable()?-2 : controller.setApplicationUninstallationMode(status);
    }

    @Override
    public int setBackgroundData(boolean status) {
        return !isServiceAvailable()?-2 : controller.setBackgroundData(status);
    }

    @Override
    public int setBackup(boolean status) {
        return !isServiceAvailable()?-2 : controller.setBackup(status);
    }

    @Override
    public int setBluetooth(boolean status) {
        return !isServiceAvailable()?-2 : controller.setBluetooth(status);
    }

    @Override
    public int setBluetoothAdvancedAudioDistributionProfile(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothAdvancedAudioDistributionProfile(p1);
    }

    @Override
    public int setBluetoothAllowBluetoothDataTransfer(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothAllowBluetoothDataTransfer(p1);
    }

    @Override
    public int setBluetoothAudioVideoRemoteControlProfile(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothAudioVideoRemoteControlProfile(p1);
    }

    @Override
    public int setBluetoothBasicPrintingProfile(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothBasicPrintingProfile(p1);
    }

    @Override
    public int setBluetoothDesktopConnectivityState(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothDesktopConnectivityState(p1);
    }

    @Override
    public int setBluetoothDialupNetworkingProfile(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothDialupNetworkingProfile(p1);
    }

    @Override
    public int setBluetoothDiscoverableState(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothDiscoverableState(p1);
    }

    @Override
    public int setBluetoothFileTransferProfile(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothFileTransferProfile(p1);
    }

    @Override
    public int setBluetoothHandsFreeProfile(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothHandsFreeProfile(p1);
    }

    @Override
    public int setBluetoothHeadsetAllowOutgoingCalls(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothHeadsetAllowOutgoingCalls(p1);
    }

    @Override
    public int setBluetoothHeadsetProfile(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothHeadsetProfile(p1);
    }

    @Override
    public int setBluetoothLimitedDiscoverableState(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothLimitedDiscoverableState(p1);
    }

    @Override
    public int setBluetoothLog(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothLog(p1);
    }

    @Override
    public int setBluetoothPairingState(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothPairingState(p1);
    }

    @Override
    public int setBluetoothPhoneBookAccessProfile(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothPhoneBookAccessProfile(p1);
    }


    @Override
    public int setBluetoothSIMAccessProfile(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothSIMAccessProfile(p1);
    }


    @Override
    public int setBluetoothSerialPortProfile(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBluetoothSerialPortProfile(p1);
    }


    @Override
    public int setBluetoothTethering(boolean enabled) {
        return !isServiceAvailable()?-2 : controller.setBluetoothTethering(enabled);
    }


    @Override
    public int setBrowserAutoFillSetting(boolean pStatus) {
        return !isServiceAvailable()?-2 : controller.setBrowserAutoFillSetting(pStatus);
    }


    @Override
    public int setBrowserCookiesSetting(boolean aStatus) {
        return !isServiceAvailable()?-2 : controller.setBrowserCookiesSetting(aStatus);
    }


    @Override
    public int setBrowserForceFraudWarningSetting(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setBrowserForceFraudWarningSetting(p1);
    }


    @Override
    public int setBrowserJavaScriptSetting(boolean pStatus) {
        return !isServiceAvailable()?-2 : controller.setBrowserJavaScriptSetting(pStatus);
    }


    @Override
    public int setBrowserPopupsSetting(boolean pStatus) {
        return !isServiceAvailable()?-2 : controller.setBrowserPopupsSetting(pStatus);
    }


    @Override
    public int setCameraState(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setCameraState(p1);
    }

    @Override
    public int setCellularData(boolean p1){
        return !isServiceAvailable()?-2 : controller.setCellularData(p1);
    }

    @Override
    public int setClipboard(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setClipboard(p1);
    }

    @Override
    public int setExternalStorageEncryption(boolean enabled){
        return !isServiceAvailable()?-2 : controller.setExternalStorageEncryption(enabled);
    }

    @Override
    public int setFactoryReset(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setFactoryReset(p1);
    }

    @Override
    public int setGPSState(boolean status) {
        return !isServiceAvailable()?-2 : controller.setGPSState(status);
    }

    @Override
    public int setGPSStateChange(boolean status) {
        return !isServiceAvailable()?-2 : controller.setGPSStateChange(status);
    }

    @Override
    public int setHomeKeyState(boolean status) {
        return !isServiceAvailable()?-2 : controller.setHomeKeyState(status);
    }

    @Override
    public int setInternalStorageEncryption(boolean enabled) {
        return !isServiceAvailable()?-2 : controller.setInternalStorageEncryption(enabled);
    }

    @Override
    public int setMDMServiceAdminRemovable(boolean allow) {
        return !isServiceAvailable()?-2 : controller.setMDMServiceAdminRemovable(allow);
    }

    @Override
    public int setMaximumFailedPasswordsForDeviceDisable(int p1) {
        return !isServiceAvailable()?-2 : controller.setMaximumFailedPasswordsForDeviceDisable(p1);
    }

    @Override
    public int setMaximumFailedPasswordsForWipe(int p1) {
        return !isServiceAvailable()?-2 : controller.setMaximumFailedPasswordsForWipe(p1);
    }

    @Override
    public int setMicrophoneState(boolean status) {
        return !isServiceAvailable()?-2 : controller.setMicrophoneState(status);
    }

    @Override
    public int setMockLocation(boolean allow) {
        return !isServiceAvailable()?-2 : controller.setMockLocation(allow);
    }

    @Override
    public int setNFC(boolean status) {
        return !isServiceAvailable()?-2 : controller.setNFC(status);
    }

    @Override
    public int setOTAUpgrade(boolean status) {
        return !isServiceAvailable()?-2 : controller.setOTAUpgrade(status);
    }

    @Override
    public int setPasswordChangeTimeout(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordChangeTimeout(p1);
    }

    @Override
    public int setPasswordExpires(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordExpires(p1);
    }

    @Override
    public int setPasswordHistory(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordHistory(p1);
    }

    @Override
    public int setPasswordLockDelay(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordLockDelay(p1);
    }

    @Override
    public int setPasswordMaximumCharacterOccurrences(int maximumCharacterOccurrences) {
        return !isServiceAvailable()?-2 : controller.setPasswordMaximumCharacterOccurrences(maximumCharacterOccurrences);
    }

    @Override
    public int setPasswordMinimumLength(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordMinimumLength(p1);
    }

    @Override
    public int setPasswordMinimumLetters(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordMinimumLetters(p1);
    }

    @Override
    public int setPasswordMinimumLowerCase(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordMinimumLowerCase(p1);
    }

    @Override
    public int setPasswordMinimumNonLetter(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordMinimumNonLetter(p1);
    }

    @Override
    public int setPasswordMinimumNumeric(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordMinimumNumeric(p1);
    }

    @Override
    public int setPasswordMinimumSymbols(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordMinimumSymbols(p1);
    }

    @Override
    public int setPasswordMinimumUpperCase(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordMinimumUpperCase(p1);
    }

    @Override
    public int setPasswordQuality(int p1) {
        return !isServiceAvailable()?-2 : controller.setPasswordQuality(p1);
    }

    @Override
    public int setPowerOff(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setPowerOff(p1);
    }

    @Override
    public int setRequireDeviceEncryption(boolean require) {
        return !isServiceAvailable()?-2 : controller.setRequireDeviceEncryption(require);
    }

    @Override
    public int setRequireStorageCardEncryption(boolean require) {
        return !isServiceAvailable()?-2 : controller.setRequireStorageCardEncryption(require);
    }



    @Override
    public int setRoamingData(boolean enable) {
        return !isServiceAvailable()?-2 : controller.setRoamingData(enable);
    }

    @Override
    public int setRoamingPush(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setRoamingPush(p1);
    }

    @Override
    public int setRoamingSync(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setRoamingSync(p1);
    }

    @Override
    public int setRoamingVoiceCalls(boolean enable) {
        return !isServiceAvailable()?-2 : controller.setRoamingVoiceCalls(enable);
    }

    @Override
    public int setSDCardWrite(boolean p1) {
        return !isServiceAvailable()?-2 : controller.setSDCardWrite(p1);
    }

    @Override
    public int setScreenCapture(boolean enable) {
        return !isServiceAvailable()?-2 : controller.setScreenCapture(enable);
    }

    @Override
    public int setSdCardState(boolean status) {
        return !isServiceAvailable()?-2 : controller.setSdCardState(status);
    }

    @Override
    public int setTethering(boolean tethering) {
        return !isServiceAvailable()?-2 : controller.setTethering(tethering);
    }

    @Override
    public int setUsbDebugging(boolean status) {
        return !isServiceAvailable()?-2 : controller.setUsbDebugging(status);
    }

    @Override
    public int setUsbMassStorage(boolean status) {
        return !isServiceAvailable()?-2 : controller.setUsbMassStorage(status);
    }

    @Override
    public int setUsbMediaPlayerAvailability(boolean allow) {
        return !isServiceAvailable()?-2 : controller.setUsbMediaPlayerAvailability(allow);
    }

    @Override
    public int setUsbTethering(boolean pStatus) {
        return !isServiceAvailable()?-2 : controller.setUsbTethering(pStatus);
    }

    @Override
    public int setVoiceDialer(boolean pStatus) {
        return !isServiceAvailable()?-2 : controller.setVoiceDialer(pStatus);
    }

    @Override
    public int setVpn(boolean status) {
        return !isServiceAvailable()?-2 : controller.setVpn(status);
    }

    @Override
    public int setWallpaperChange(boolean status) {
        return !isServiceAvailable()?-2 : controller.setWallpaperChange(status);
    }

    @Override
    public int setWifi(boolean status) {
        return !isServiceAvailable()?-2 : controller.setWifi(status);
    }

    @Override
    public int setWifiAllowUserPolicyChanges(boolean allow) {
        return !isServiceAvailable()?-2 : controller.setWifiAllowUserPolicyChanges(allow);
    }

    @Override
    public int setWifiAllowUserProfiles(boolean allow) {
        return !isServiceAvailable()?-2 : controller.setWifiAllowUserProfiles(allow);
    }

    @Override
    public int setWifiStateChange(boolean status) {
        return !isServiceAvailable()?-2 : controller.setWifiStateChange(status);
    }

    @Override
    public int setWifiTethering(boolean tethering) {
        return !isServiceAvailable()?-2 : controller.setWifiTethering(tethering);
    }

    @Override
    public int setYouTube(boolean pStatus) {
        return !isServiceAvailable()?-2 : controller.setYouTube(pStatus);
    }

    @Override
    public int startGPS(boolean status) {
        return !isServiceAvailable()?-2 : controller.startGPS(status);
    }


    @Override
    protected void releaseResources(){
        // Unbind is attempted whenever the connection reports itself bound, also when no
        // controller was received.
        if(connection!=null){
            if(connection.isBound())
                connection.unbind();
        }
        // The fields are cleared after the unbind, so isServiceAvailable is false from here on and
        // later calls on this object return -2.
        connection=null;
        controller=null;

        // The factory's cached controller is cleared too, so the next request through the factory
        // does not return this released instance.
        PrivilegedOpControllerFactory.clearController();

    }

    @Override
    protected boolean isServiceAvailable(){
        // Three conditions must all hold before any call is delegated: the connection still
        // exists, it reports itself bound, and onResult has stored a controller. After
        // releaseResources, onWarning or onInfo at least one of them fails, so every proxy method
        // returns -2 without touching the null fields.
        return (connection==null||!connection.isBound()||controller==null)?false:true;
    }

    @Override
    public int wipeApplicationData(String pPackageName) {
        return !isServiceAvailable()?-2 : controller.wipeApplicationData(pPackageName);
    }

    @Override
    public int uninstallApplication(String pPackageName, @SuppressWarnings("rawtypes") List result) {
        return !isServiceAvailable()?-2 : controller.uninstallApplication(pPackageName,result);
    }

    @Override
    public int uninstallMDMService() {
        return  !isServiceAvailable()?-2 : controller.uninstallMDMService();
    }

    @Override
    public int unlockDevice() {
        return !isServiceAvailable()?-2 : controller.unlockDevice();
    }
    @Override
    public int uninstallApplications(@SuppressWarnings("rawtypes") List p0, @SuppressWarnings("rawtypes") List p1) {
        return  !isServiceAvailable()?-2 :controller.uninstallApplications(p0,p1);
    }

@Override
    public void onResult(ManagerBase status) {
        // bindComplete is set before notifying, so a listener that reacts to the notification sees
        // the bind as finished.
        bindComplete=true;
        // The controller comes from the status object through a cast. If getSelf returns some
        // other type, this throws ClassCastException before the listener is notified.
        controller=(MDMServiceStub3)status.getSelf();
        notifyBindComplete();
    }

    @Override
    public void onWarning(String message) {
        // A warning also counts as bind completion, but with no controller, so isServiceAvailable
        // stays false and the failure message goes to the listener.
        bindComplete=true;
        controller=null;
        notifyBindFailed(message);
        // The factory cache is cleared after the failure is reported, so a later request can build
        // a new controller instead of reusing this one.
        PrivilegedOpControllerFactory.clearController();
    }

    @Override
    public void onInfo(String message) {
        // Info is treated as an unbind. The controller is dropped so that calls return -2, the
        // listener gets the message, and the factory cache is cleared.
        bindComplete=true;
        controller=null;
        notifyUnbindComplete(message);
        PrivilegedOpControllerFactory.clearController();

    }
}
