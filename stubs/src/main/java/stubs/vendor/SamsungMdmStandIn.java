package stubs.vendor;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rentazo.MdmServiceStub;

/**
 * Stand-in for the Samsung MDM service (com.peltavik.mdm.service.samsung), a system service that comes with the device
 * and can't be had here. It implements the project's own stub MdmServiceStub of the contract IMdmService2,
 * records every call with its arguments in {@link #calls} and answers each with success. It gives out an id for each
 * account, APN and certificate it creates, finds it by the values a client looks it up with, and deletes by that id.
 * A mail account without a password is answered with CREDENTIALS_NEEDED.
 * A run binds it as com.peltavik.mdm.service.samsung/.MDMServiceSamsung with ShadowApplication.setComponentNameAndServiceForBindService.
 */
public class SamsungMdmStandIn extends MdmServiceStub {
    public final CallLog calls = new CallLog();

    /** The vendor services' result code for an account that needs the user's credentials. */
    public static final int CREDENTIALS_NEEDED = -11;

    /** What was created, keyed by the values a client looks it up with, and the id given out for it. */
    private final Map<List<Object>, Long> created = new HashMap<>();
    private long lastId;

    private synchronized void create(Object... key) {
        created.put(Arrays.asList(key), ++lastId);
    }

    @SuppressWarnings("unchecked")
    private synchronized void lookUp(List out, Object... key) {
        Long id = created.get(Arrays.asList(key));
        if (id != null) {
            out.add(String.valueOf(id));
        }
    }

    private synchronized void delete(long id) {
        created.values().remove(id);
    }

    private synchronized void remove(Object... key) {
        created.remove(Arrays.asList(key));
    }

    /** The real service lives in another process: a client never gets this object, only a binder proxy. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public int activateMDMServiceLicenseKey(String paramString, List paramList) {
        return calls.answer("activateMDMServiceLicenseKey", paramString, paramList);
    }

    @Override
    public int addHomeShortcutProfile(String paramString1, String paramString2) {
        return calls.answer("addHomeShortcutProfile", paramString1, paramString2);
    }

    @Override
    public int addPreferredActivity(IntentFilter paramIntentFilter, int paramInt, ComponentName[] paramArrayOfComponentName, ComponentName paramComponentName) {
        return calls.answer("addPreferredActivity", paramIntentFilter, paramInt, paramArrayOfComponentName, paramComponentName);
    }

    @Override
    public int addRequiredApplication(String paramString) {
        return calls.answer("addRequiredApplication", paramString);
    }

    @Override
    public int allowSimplePassword(boolean paramBoolean) {
        return calls.answer("allowSimplePassword", paramBoolean);
    }

    @Override
    public int applyPolicy(String paramString1, String paramString2) {
        return calls.answer("applyPolicy", paramString1, paramString2);
    }

    @Override
    public int changeLockScreenString(String paramString) {
        return calls.answer("changeLockScreenString", paramString);
    }

    @Override
    public int clearPackagePreferredActivities(String paramString) {
        return calls.answer("clearPackagePreferredActivities", paramString);
    }

    @Override
    public int createApnProfile(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12, String paramString13, String paramString14) {
        create("apn", paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramString7, paramString8, paramString9, paramString10, paramString11, paramString12, paramString13, paramString14);
        return calls.answer("createApnProfile", paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramString7, paramString8, paramString9, paramString10, paramString11, paramString12, paramString13, paramString14);
    }

    @Override
    public int createExchangeAccount(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt1, int paramInt2, boolean paramBoolean1, String paramString5, String paramString6, String paramString7, boolean paramBoolean2, boolean paramBoolean3, String paramString8, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, String paramString9, String paramString10, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, int paramInt10, boolean paramBoolean7, int paramInt11, int paramInt12, byte[] paramArrayOfByte, String paramString11) {
        create("exchange", paramString4, paramString3, paramString8);
        return calls.answer("createExchangeAccount", paramString1, paramString2, paramString3, paramString4, paramInt1, paramInt2, paramBoolean1, paramString5, paramString6, paramString7, paramBoolean2, paramBoolean3, paramString8, paramBoolean4, paramBoolean5, paramBoolean6, paramString9, paramString10, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, paramInt8, paramInt9, paramInt10, paramBoolean7, paramInt11, paramInt12, paramArrayOfByte, paramString11);
    }

    @Override
    public int createPopImapAccount(String paramString1, String paramString2, String paramString3, int paramInt1, String paramString4, String paramString5, String paramString6, String paramString7, int paramInt2, String paramString8, String paramString9, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, String paramString10, boolean paramBoolean7) {
        int rc = calls.answer("createPopImapAccount", paramString1, paramString2, paramString3, paramInt1, paramString4, paramString5, paramString6, paramString7, paramInt2, paramString8, paramString9, paramBoolean1, paramBoolean2, paramBoolean3, paramBoolean4, paramBoolean5, paramBoolean6, paramString10, paramBoolean7);
        // Without a password the service cannot sign in to the account: it asks for the user's credentials.
        if (paramString5 == null || paramString5.isEmpty()) {
            return CREDENTIALS_NEEDED;
        }
        create("mail", paramString1, paramString3, paramString2);
        return rc;
    }

    @Override
    public int createVPNProfile(String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean1, boolean paramBoolean2, List paramList1, List paramList2, String paramString5, String paramString6, List paramList3, String paramString7, String paramString8, String paramString9, String paramString10) {
        return calls.answer("createVPNProfile", paramString1, paramString2, paramString3, paramString4, paramBoolean1, paramBoolean2, paramList1, paramList2, paramString5, paramString6, paramList3, paramString7, paramString8, paramString9, paramString10);
    }

    @Override
    public int createVPNProfileAnyConnect(String paramString1, byte[] paramArrayOfByte, String paramString2, String paramString3) {
        return calls.answer("createVPNProfileAnyConnect", paramString1, paramArrayOfByte, paramString2, paramString3);
    }

    @Override
    public int createWifiProfile(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12, String paramString13, String paramString14, String paramString15, int paramInt) {
        return calls.answer("createWifiProfile", paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramString7, paramString8, paramString9, paramString10, paramString11, paramString12, paramString13, paramString14, paramString15, paramInt);
    }

    @Override
    public int deleteApnProfile(long paramLong) {
        delete(paramLong);
        return calls.answer("deleteApnProfile", paramLong);
    }

    @Override
    public int deleteCertificate(String paramString1, String paramString2) {
        remove("cert", paramString1, paramString2);
        return calls.answer("deleteCertificate", paramString1, paramString2);
    }

    @Override
    public int deleteExchangeAccount(long paramLong) {
        delete(paramLong);
        return calls.answer("deleteExchangeAccount", paramLong);
    }

    @Override
    public int deleteExchangeAccountPending(String paramString1, String paramString2, String paramString3, String paramString4) {
        return calls.answer("deleteExchangeAccountPending", paramString1, paramString2, paramString3, paramString4);
    }

    @Override
    public int deleteHomeShortcutProfile(String paramString1, String paramString2) {
        return calls.answer("deleteHomeShortcutProfile", paramString1, paramString2);
    }

    @Override
    public int deletePopImapAccount(long paramLong) {
        delete(paramLong);
        return calls.answer("deletePopImapAccount", paramLong);
    }

    @Override
    public int deletePopImapAccountPending(String paramString1, String paramString2, String paramString3) {
        return calls.answer("deletePopImapAccountPending", paramString1, paramString2, paramString3);
    }

    @Override
    public int deleteVPNProfile(String paramString) {
        return calls.answer("deleteVPNProfile", paramString);
    }

    @Override
    public int deleteVPNProfileAnyConnect(String paramString) {
        return calls.answer("deleteVPNProfileAnyConnect", paramString);
    }

    @Override
    public int deleteWifiProfile(String paramString) {
        return calls.answer("deleteWifiProfile", paramString);
    }

    @Override
    public int dumpState(String paramString) {
        return calls.answer("dumpState", paramString);
    }

    @Override
    public int enforcePwdChange() {
        return calls.answer("enforcePwdChange");
    }

    @Override
    public int getApnProfileId(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12, String paramString13, String paramString14, List paramList) {
        lookUp(paramList, "apn", paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramString7, paramString8, paramString9, paramString10, paramString11, paramString12, paramString13, paramString14);
        return calls.answer("getApnProfileId", paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramString7, paramString8, paramString9, paramString10, paramString11, paramString12, paramString13, paramString14, paramList);
    }

    @Override
    public int getCertificateId(String paramString1, String paramString2, List paramList) {
        lookUp(paramList, "cert", paramString1, paramString2);
        return calls.answer("getCertificateId", paramString1, paramString2, paramList);
    }

    @Override
    public int getDeviceCapabilities(List paramList) {
        return calls.answer("getDeviceCapabilities", paramList);
    }

    @Override
    public int getDeviceMDMLevel(List paramList) {
        return calls.answer("getDeviceMDMLevel", paramList);
    }

    @Override
    public int getExchangeAccountId(String paramString1, String paramString2, String paramString3, List paramList) {
        lookUp(paramList, "exchange", paramString1, paramString2, paramString3);
        return calls.answer("getExchangeAccountId", paramString1, paramString2, paramString3, paramList);
    }

    @Override
    public int getMdmState() {
        return calls.answer("getMdmState");
    }

    @Override
    public int getPopImapAccountId(String paramString1, String paramString2, String paramString3, List paramList) {
        lookUp(paramList, "mail", paramString1, paramString2, paramString3);
        return calls.answer("getPopImapAccountId", paramString1, paramString2, paramString3, paramList);
    }

    @Override
    public int getVPNProfileId(String paramString, List paramList) {
        return calls.answer("getVPNProfileId", paramString, paramList);
    }

    @Override
    public int getWifiProfileId(String paramString, List paramList) {
        return calls.answer("getWifiProfileId", paramString, paramList);
    }

    @Override
    public int hasHomeShortcutProfile(String paramString1, String paramString2, List paramList) {
        return calls.answer("hasHomeShortcutProfile", paramString1, paramString2, paramList);
    }

    @Override
    public int installApplication(String paramString, List paramList) {
        return calls.answer("installApplication", paramString, paramList);
    }

    @Override
    public int installCertificate(String paramString1, byte[] paramArrayOfByte, String paramString2, String paramString3) {
        create("cert", paramString1, paramString2);
        return calls.answer("installCertificate", paramString1, paramArrayOfByte, paramString2, paramString3);
    }

    @Override
    public int isActivePasswordSufficient(List paramList) {
        return calls.answer("isActivePasswordSufficient", paramList);
    }

    @Override
    public int isApplicationRunning(String paramString, List paramList) {
        return calls.answer("isApplicationRunning", paramString, paramList);
    }

    @Override
    public int isDeviceRooted(List paramList) {
        return calls.answer("isDeviceRooted", paramList);
    }

    @Override
    public int isMethodSupportedOnDevice(String paramString, List paramList) {
        return calls.answer("isMethodSupportedOnDevice", paramString, paramList);
    }

    @Override
    public int lockDevice(String paramString1, String paramString2) {
        return calls.answer("lockDevice", paramString1, paramString2);
    }

    @Override
    public int queryPackage(String paramString) {
        return calls.answer("queryPackage", paramString);
    }

    @Override
    public int reboot(String paramString) {
        return calls.answer("reboot", paramString);
    }

    @Override
    public int removeMDMServiceDeviceAdmin() {
        return calls.answer("removeMDMServiceDeviceAdmin");
    }

    @Override
    public int removePolicy(String paramString1, String paramString2) {
        return calls.answer("removePolicy", paramString1, paramString2);
    }

    @Override
    public int removeRequiredApplication(String paramString) {
        return calls.answer("removeRequiredApplication", paramString);
    }

    @Override
    public int selfUpdateMDMAdmin(String paramString, List paramList) {
        return calls.answer("selfUpdateMDMAdmin", paramString, paramList);
    }

    @Override
    public int setActivePasswordState(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8) {
        return calls.answer("setActivePasswordState", paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, paramInt8);
    }

    @Override
    public int setAllowEmailForwarding(String paramString, boolean paramBoolean) {
        return calls.answer("setAllowEmailForwarding", paramString, paramBoolean);
    }

    @Override
    public int setAllowNonMarketApps(boolean paramBoolean) {
        return calls.answer("setAllowNonMarketApps", paramBoolean);
    }

    @Override
    public int setAndroidBrowser(boolean paramBoolean) {
        return calls.answer("setAndroidBrowser", paramBoolean);
    }

    @Override
    public int setAndroidMarket(boolean paramBoolean) {
        return calls.answer("setAndroidMarket", paramBoolean);
    }

    @Override
    public int setApplicationEnabledState(String paramString, boolean paramBoolean) {
        return calls.answer("setApplicationEnabledState", paramString, paramBoolean);
    }

    @Override
    public int setApplicationInstallationAllowed(String paramString, boolean paramBoolean) {
        return calls.answer("setApplicationInstallationAllowed", paramString, paramBoolean);
    }

    @Override
    public int setApplicationInstallationMode(boolean paramBoolean) {
        return calls.answer("setApplicationInstallationMode", paramBoolean);
    }

    @Override
    public int setApplicationUninstallationAllowed(String paramString, boolean paramBoolean) {
        return calls.answer("setApplicationUninstallationAllowed", paramString, paramBoolean);
    }

    @Override
    public int setApplicationUninstallationMode(boolean paramBoolean) {
        return calls.answer("setApplicationUninstallationMode", paramBoolean);
    }

    @Override
    public int setBackgroundData(boolean paramBoolean) {
        return calls.answer("setBackgroundData", paramBoolean);
    }

    @Override
    public int setBackup(boolean paramBoolean) {
        return calls.answer("setBackup", paramBoolean);
    }

    @Override
    public int setBluetooth(boolean paramBoolean) {
        return calls.answer("setBluetooth", paramBoolean);
    }

    @Override
    public int setBluetoothAdvancedAudioDistributionProfile(boolean paramBoolean) {
        return calls.answer("setBluetoothAdvancedAudioDistributionProfile", paramBoolean);
    }

    @Override
    public int setBluetoothAllowBluetoothDataTransfer(boolean paramBoolean) {
        return calls.answer("setBluetoothAllowBluetoothDataTransfer", paramBoolean);
    }

    @Override
    public int setBluetoothAudioVideoRemoteControlProfile(boolean paramBoolean) {
        return calls.answer("setBluetoothAudioVideoRemoteControlProfile", paramBoolean);
    }

    @Override
    public int setBluetoothBasicPrintingProfile(boolean paramBoolean) {
        return calls.answer("setBluetoothBasicPrintingProfile", paramBoolean);
    }

    @Override
    public int setBluetoothDesktopConnectivityState(boolean paramBoolean) {
        return calls.answer("setBluetoothDesktopConnectivityState", paramBoolean);
    }

    @Override
    public int setBluetoothDialupNetworkingProfile(boolean paramBoolean) {
        return calls.answer("setBluetoothDialupNetworkingProfile", paramBoolean);
    }

    @Override
    public int setBluetoothDiscoverableState(boolean paramBoolean) {
        return calls.answer("setBluetoothDiscoverableState", paramBoolean);
    }

    @Override
    public int setBluetoothFileTransferProfile(boolean paramBoolean) {
        return calls.answer("setBluetoothFileTransferProfile", paramBoolean);
    }

    @Override
    public int setBluetoothHandsFreeProfile(boolean paramBoolean) {
        return calls.answer("setBluetoothHandsFreeProfile", paramBoolean);
    }

    @Override
    public int setBluetoothHeadsetAllowOutgoingCalls(boolean paramBoolean) {
        return calls.answer("setBluetoothHeadsetAllowOutgoingCalls", paramBoolean);
    }

    @Override
    public int setBluetoothHeadsetProfile(boolean paramBoolean) {
        return calls.answer("setBluetoothHeadsetProfile", paramBoolean);
    }

    @Override
    public int setBluetoothLimitedDiscoverableState(boolean paramBoolean) {
        return calls.answer("setBluetoothLimitedDiscoverableState", paramBoolean);
    }

    @Override
    public int setBluetoothLog(boolean paramBoolean) {
        return calls.answer("setBluetoothLog", paramBoolean);
    }

    @Override
    public int setBluetoothPairingState(boolean paramBoolean) {
        return calls.answer("setBluetoothPairingState", paramBoolean);
    }

    @Override
    public int setBluetoothPhoneBookAccessProfile(boolean paramBoolean) {
        return calls.answer("setBluetoothPhoneBookAccessProfile", paramBoolean);
    }

    @Override
    public int setBluetoothSIMAccessProfile(boolean paramBoolean) {
        return calls.answer("setBluetoothSIMAccessProfile", paramBoolean);
    }

    @Override
    public int setBluetoothSerialPortProfile(boolean paramBoolean) {
        return calls.answer("setBluetoothSerialPortProfile", paramBoolean);
    }

    @Override
    public int setBluetoothTethering(boolean paramBoolean) {
        return calls.answer("setBluetoothTethering", paramBoolean);
    }

    @Override
    public int setBrowserAutoFillSetting(boolean paramBoolean) {
        return calls.answer("setBrowserAutoFillSetting", paramBoolean);
    }

    @Override
    public int setBrowserCookiesSetting(boolean paramBoolean) {
        return calls.answer("setBrowserCookiesSetting", paramBoolean);
    }

    @Override
    public int setBrowserForceFraudWarningSetting(boolean paramBoolean) {
        return calls.answer("setBrowserForceFraudWarningSetting", paramBoolean);
    }

    @Override
    public int setBrowserJavaScriptSetting(boolean paramBoolean) {
        return calls.answer("setBrowserJavaScriptSetting", paramBoolean);
    }

    @Override
    public int setBrowserPopupsSetting(boolean paramBoolean) {
        return calls.answer("setBrowserPopupsSetting", paramBoolean);
    }

    @Override
    public int setCameraState(boolean paramBoolean) {
        return calls.answer("setCameraState", paramBoolean);
    }

    @Override
    public int setCellularData(boolean paramBoolean) {
        return calls.answer("setCellularData", paramBoolean);
    }

    @Override
    public int setClipboard(boolean paramBoolean) {
        return calls.answer("setClipboard", paramBoolean);
    }

    @Override
    public int setExternalStorageEncryption(boolean paramBoolean) {
        return calls.answer("setExternalStorageEncryption", paramBoolean);
    }

    @Override
    public int setFactoryReset(boolean paramBoolean) {
        return calls.answer("setFactoryReset", paramBoolean);
    }

    @Override
    public int setGPSState(boolean paramBoolean) {
        return calls.answer("setGPSState", paramBoolean);
    }

    @Override
    public int setGPSStateChange(boolean paramBoolean) {
        return calls.answer("setGPSStateChange", paramBoolean);
    }

    @Override
    public int setHomeKeyState(boolean paramBoolean) {
        return calls.answer("setHomeKeyState", paramBoolean);
    }

    @Override
    public int setInternalStorageEncryption(boolean paramBoolean) {
        return calls.answer("setInternalStorageEncryption", paramBoolean);
    }

    @Override
    public int setMDMServiceAdminRemovable(boolean paramBoolean) {
        return calls.answer("setMDMServiceAdminRemovable", paramBoolean);
    }

    @Override
    public int setMaximumFailedPasswordsForDeviceDisable(int paramInt) {
        return calls.answer("setMaximumFailedPasswordsForDeviceDisable", paramInt);
    }

    @Override
    public int setMaximumFailedPasswordsForWipe(int paramInt) {
        return calls.answer("setMaximumFailedPasswordsForWipe", paramInt);
    }

    @Override
    public int setMicrophoneState(boolean paramBoolean) {
        return calls.answer("setMicrophoneState", paramBoolean);
    }

    @Override
    public int setMockLocation(boolean paramBoolean) {
        return calls.answer("setMockLocation", paramBoolean);
    }

    @Override
    public int setNFC(boolean paramBoolean) {
        return calls.answer("setNFC", paramBoolean);
    }

    @Override
    public int setOTAUpgrade(boolean paramBoolean) {
        return calls.answer("setOTAUpgrade", paramBoolean);
    }

    @Override
    public int setPasswordChangeTimeout(int paramInt) {
        return calls.answer("setPasswordChangeTimeout", paramInt);
    }

    @Override
    public int setPasswordExpires(int paramInt) {
        return calls.answer("setPasswordExpires", paramInt);
    }

    @Override
    public int setPasswordHistory(int paramInt) {
        return calls.answer("setPasswordHistory", paramInt);
    }

    @Override
    public int setPasswordLockDelay(int paramInt) {
        return calls.answer("setPasswordLockDelay", paramInt);
    }

    @Override
    public int setPasswordMaximumCharacterOccurrences(int paramInt) {
        return calls.answer("setPasswordMaximumCharacterOccurrences", paramInt);
    }

    @Override
    public int setPasswordMinimumLength(int paramInt) {
        return calls.answer("setPasswordMinimumLength", paramInt);
    }

    @Override
    public int setPasswordMinimumLetters(int paramInt) {
        return calls.answer("setPasswordMinimumLetters", paramInt);
    }

    @Override
    public int setPasswordMinimumLowerCase(int paramInt) {
        return calls.answer("setPasswordMinimumLowerCase", paramInt);
    }

    @Override
    public int setPasswordMinimumNonLetter(int paramInt) {
        return calls.answer("setPasswordMinimumNonLetter", paramInt);
    }

    @Override
    public int setPasswordMinimumNumeric(int paramInt) {
        return calls.answer("setPasswordMinimumNumeric", paramInt);
    }

    @Override
    public int setPasswordMinimumSymbols(int paramInt) {
        return calls.answer("setPasswordMinimumSymbols", paramInt);
    }

    @Override
    public int setPasswordMinimumUpperCase(int paramInt) {
        return calls.answer("setPasswordMinimumUpperCase", paramInt);
    }

    @Override
    public int setPasswordQuality(int paramInt) {
        return calls.answer("setPasswordQuality", paramInt);
    }

    @Override
    public int setPowerOff(boolean paramBoolean) {
        return calls.answer("setPowerOff", paramBoolean);
    }

    @Override
    public int setRequireDeviceEncryption(boolean paramBoolean) {
        return calls.answer("setRequireDeviceEncryption", paramBoolean);
    }

    @Override
    public int setRequireStorageCardEncryption(boolean paramBoolean) {
        return calls.answer("setRequireStorageCardEncryption", paramBoolean);
    }

    @Override
    public int setRoamingData(boolean paramBoolean) {
        return calls.answer("setRoamingData", paramBoolean);
    }

    @Override
    public int setRoamingPush(boolean paramBoolean) {
        return calls.answer("setRoamingPush", paramBoolean);
    }

    @Override
    public int setRoamingSync(boolean paramBoolean) {
        return calls.answer("setRoamingSync", paramBoolean);
    }

    @Override
    public int setRoamingVoiceCalls(boolean paramBoolean) {
        return calls.answer("setRoamingVoiceCalls", paramBoolean);
    }

    @Override
    public int setSDCardWrite(boolean paramBoolean) {
        return calls.answer("setSDCardWrite", paramBoolean);
    }

    @Override
    public int setScreenCapture(boolean paramBoolean) {
        return calls.answer("setScreenCapture", paramBoolean);
    }

    @Override
    public int setSdCardState(boolean paramBoolean) {
        return calls.answer("setSdCardState", paramBoolean);
    }

    @Override
    public int setTethering(boolean paramBoolean) {
        return calls.answer("setTethering", paramBoolean);
    }

    @Override
    public int setUsbDebugging(boolean paramBoolean) {
        return calls.answer("setUsbDebugging", paramBoolean);
    }

    @Override
    public int setUsbMassStorage(boolean paramBoolean) {
        return calls.answer("setUsbMassStorage", paramBoolean);
    }

    @Override
    public int setUsbMediaPlayerAvailability(boolean paramBoolean) {
        return calls.answer("setUsbMediaPlayerAvailability", paramBoolean);
    }

    @Override
    public int setUsbTethering(boolean paramBoolean) {
        return calls.answer("setUsbTethering", paramBoolean);
    }

    @Override
    public int setVoiceDialer(boolean paramBoolean) {
        return calls.answer("setVoiceDialer", paramBoolean);
    }

    @Override
    public int setVpn(boolean paramBoolean) {
        return calls.answer("setVpn", paramBoolean);
    }

    @Override
    public int setWallpaperChange(boolean paramBoolean) {
        return calls.answer("setWallpaperChange", paramBoolean);
    }

    @Override
    public int setWifi(boolean paramBoolean) {
        return calls.answer("setWifi", paramBoolean);
    }

    @Override
    public int setWifiAllowUserPolicyChanges(boolean paramBoolean) {
        return calls.answer("setWifiAllowUserPolicyChanges", paramBoolean);
    }

    @Override
    public int setWifiAllowUserProfiles(boolean paramBoolean) {
        return calls.answer("setWifiAllowUserProfiles", paramBoolean);
    }

    @Override
    public int setWifiStateChange(boolean paramBoolean) {
        return calls.answer("setWifiStateChange", paramBoolean);
    }

    @Override
    public int setWifiTethering(boolean paramBoolean) {
        return calls.answer("setWifiTethering", paramBoolean);
    }

    @Override
    public int setYouTube(boolean paramBoolean) {
        return calls.answer("setYouTube", paramBoolean);
    }

    @Override
    public int startGPS(boolean paramBoolean) {
        return calls.answer("startGPS", paramBoolean);
    }

    @Override
    public int uninstallApplication(String paramString, List paramList) {
        return calls.answer("uninstallApplication", paramString, paramList);
    }

    @Override
    public int uninstallApplications(List paramList1, List paramList2) {
        return calls.answer("uninstallApplications", paramList1, paramList2);
    }

    @Override
    public int uninstallMDMService() {
        return calls.answer("uninstallMDMService");
    }

    @Override
    public int unlockDevice() {
        return calls.answer("unlockDevice");
    }

    @Override
    public int wipeApplicationData(String paramString) {
        return calls.answer("wipeApplicationData", paramString);
    }
}
