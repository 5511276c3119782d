/*
 * Declares the remote device-management calls as a Binder interface, covering accounts, network
 * profiles, certificates, applications, passwords and hardware restrictions. Every method returns
 * an int and declares RemoteException, so a caller in another process gets the int as its result
 * and must handle a broken connection through that exception. The interface holds no state and
 * fixes no order of calls. Related calls such as create and get-id, or add and has, share
 * parameter shapes, so a caller can pass the same values to both.
 */
package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Because it extends IInterface, every implementation must also supply asBinder, which is how the
 * object is handed across processes. The List parameters are raw types, so the compiler does not
 * check their element types; caller and implementation must agree on them by convention.
 */
public interface IMdmService2 extends IInterface {
    public abstract int activateMDMServiceLicenseKey(String paramString, List paramList)
        throws RemoteException;

    public abstract int addHomeShortcutProfile(String paramString1, String paramString2)
        throws RemoteException;

    /**
     * Unlike the other application calls, this one takes platform types rather than plain strings:
     * an IntentFilter, an int, a ComponentName array and one separate ComponentName, in that
     * order.
     */
    public abstract int addPreferredActivity(IntentFilter paramIntentFilter, int paramInt, ComponentName[] paramArrayOfComponentName, ComponentName paramComponentName)
        throws RemoteException;

    public abstract int addRequiredApplication(String paramString)
        throws RemoteException;

    public abstract int allowSimplePassword(boolean paramBoolean)
        throws RemoteException;

    public abstract int applyPolicy(String paramString1, String paramString2)
        throws RemoteException;

    public abstract int changeLockScreenString(String paramString)
        throws RemoteException;

    public abstract int clearPackagePreferredActivities(String paramString)
        throws RemoteException;

    /**
     * All fourteen parameters are Strings, so their order is kept only by position, and swapping
     * two still compiles. getApnProfileId takes the same fourteen Strings before its List, so both
     * signatures must change together.
     */
    public abstract int createApnProfile(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12, String paramString13, String paramString14)
        throws RemoteException;

    /**
     * Thirty-one parameters of mixed types, with ints and booleans interleaved among Strings and
     * one byte array near the end. Many neighbours share a type, so only their position tells them
     * apart. getExchangeAccountId takes three Strings and deleteExchangeAccountPending takes four,
     * so neither repeats this list.
     */
    public abstract int createExchangeAccount(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt1, int paramInt2, boolean paramBoolean1, String paramString5, String paramString6, String paramString7, boolean paramBoolean2, boolean paramBoolean3, String paramString8, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, String paramString9, String paramString10, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, int paramInt10, boolean paramBoolean7, int paramInt11, int paramInt12, byte[] paramArrayOfByte, String paramString11)
        throws RemoteException;

    /**
     * Nineteen positional parameters, including seven booleans, six of them adjacent, which are
     * easy to transpose without a compile error. getPopImapAccountId and
     * deletePopImapAccountPending both take three Strings.
     */
    public abstract int createPopImapAccount(String paramString1, String paramString2, String paramString3, int paramInt1, String paramString4, String paramString5, String paramString6, String paramString7, int paramInt2, String paramString8, String paramString9, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, String paramString10, boolean paramBoolean7)
        throws RemoteException;

    /**
     * Fifteen parameters, including three raw Lists at different positions; as elsewhere, their
     * element types are fixed only by agreement between caller and implementation.
     */
    public abstract int createVPNProfile(String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean1, boolean paramBoolean2, List paramList1, List paramList2, String paramString5, String paramString6, List paramList3, String paramString7, String paramString8, String paramString9, String paramString10)
        throws RemoteException;

    /**
     * Takes a String, a byte array and two more Strings, the same shape as installCertificate,
     * while deleteVPNProfileAnyConnect takes a single String.
     */
    public abstract int createVPNProfileAnyConnect(String paramString1, byte[] paramArrayOfByte, String paramString2, String paramString3)
        throws RemoteException;

    /**
     * Fifteen Strings followed by one int; the int is the only parameter the compiler can tell
     * apart from the rest.
     */
    public abstract int createWifiProfile(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12, String paramString13, String paramString14, String paramString15, int paramInt)
        throws RemoteException;

    /**
     * Takes a long, while getApnProfileId returns an int, so an id from that call is widened
     * implicitly when passed here. The same holds for deleteExchangeAccount and
     * deletePopImapAccount.
     */
    public abstract int deleteApnProfile(long paramLong)
        throws RemoteException;

    /**
     * Takes two Strings; getCertificateId takes the same two Strings followed by a List.
     */
    public abstract int deleteCertificate(String paramString1, String paramString2)
        throws RemoteException;

    public abstract int deleteExchangeAccount(long paramLong)
        throws RemoteException;

    /**
     * Takes four Strings, one more than getExchangeAccountId.
     */
    public abstract int deleteExchangeAccountPending(String paramString1, String paramString2, String paramString3, String paramString4)
        throws RemoteException;

    /**
     * Takes the same two Strings as addHomeShortcutProfile and hasHomeShortcutProfile, so one pair
     * of values can drive all three calls.
     */
    public abstract int deleteHomeShortcutProfile(String paramString1, String paramString2)
        throws RemoteException;

    public abstract int deletePopImapAccount(long paramLong)
        throws RemoteException;

    public abstract int deletePopImapAccountPending(String paramString1, String paramString2, String paramString3)
        throws RemoteException;

    public abstract int deleteVPNProfile(String paramString)
        throws RemoteException;

    public abstract int deleteVPNProfileAnyConnect(String paramString)
        throws RemoteException;

    public abstract int deleteWifiProfile(String paramString)
        throws RemoteException;

    public abstract int dumpState(String paramString)
        throws RemoteException;

    /**
     * Takes no arguments, like getMdmState, removeMDMServiceDeviceAdmin, uninstallMDMService and
     * unlockDevice; its outcome can only come back through the int return or the exception.
     */
    public abstract int enforcePwdChange()
        throws RemoteException;

    /**
     * Same fourteen Strings as createApnProfile, followed by a raw List.
     */
    public abstract int getApnProfileId(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12, String paramString13, String paramString14, List paramList)
        throws RemoteException;

    public abstract int getCertificateId(String paramString1, String paramString2, List paramList)
        throws RemoteException;

    /**
     * Several queries, such as this one, getDeviceMDMLevel, isActivePasswordSufficient and
     * isDeviceRooted, take only a raw List; apart from the int return, that List is the only value
     * exchanged.
     */
    public abstract int getDeviceCapabilities(List paramList)
        throws RemoteException;

    public abstract int getDeviceMDMLevel(List paramList)
        throws RemoteException;

    public abstract int getExchangeAccountId(String paramString1, String paramString2, String paramString3, List paramList)
        throws RemoteException;

    public abstract int getMdmState()
        throws RemoteException;

    public abstract int getPopImapAccountId(String paramString1, String paramString2, String paramString3, List paramList)
        throws RemoteException;

    public abstract int getVPNProfileId(String paramString, List paramList)
        throws RemoteException;

    public abstract int getWifiProfileId(String paramString, List paramList)
        throws RemoteException;

    /**
     * Same two Strings as addHomeShortcutProfile, followed by a raw List.
     */
    public abstract int hasHomeShortcutProfile(String paramString1, String paramString2, List paramList)
        throws RemoteException;

    public abstract int installApplication(String paramString, List paramList)
        throws RemoteException;

    /**
     * Passes the certificate body as a byte array between a String and two more Strings, whereas
     * deleteCertificate and getCertificateId identify a certificate by two Strings.
     */
    public abstract int installCertificate(String paramString1, byte[] paramArrayOfByte, String paramString2, String paramString3)
        throws RemoteException;

    public abstract int isActivePasswordSufficient(List paramList)
        throws RemoteException;

    public abstract int isApplicationRunning(String paramString, List paramList)
        throws RemoteException;

    public abstract int isDeviceRooted(List paramList)
        throws RemoteException;

    public abstract int isMethodSupportedOnDevice(String paramString, List paramList)
        throws RemoteException;

    public abstract int lockDevice(String paramString1, String paramString2)
        throws RemoteException;

    public abstract int queryPackage(String paramString)
        throws RemoteException;

    public abstract int reboot(String paramString)
        throws RemoteException;

    public abstract int removeMDMServiceDeviceAdmin()
        throws RemoteException;

    public abstract int removePolicy(String paramString1, String paramString2)
        throws RemoteException;

    public abstract int removeRequiredApplication(String paramString)
        throws RemoteException;

    public abstract int selfUpdateMDMAdmin(String paramString, List paramList)
        throws RemoteException;

    /**
     * Eight ints in a row; since all share one type, the compiler cannot catch a swapped pair, so
     * callers must follow this exact position order.
     */
    public abstract int setActivePasswordState(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
        throws RemoteException;

    /**
     * Unlike the plain on/off setters around it, this one pairs its boolean with a String.
     */
    public abstract int setAllowEmailForwarding(String paramString, boolean paramBoolean)
        throws RemoteException;

    /**
     * From here most setters take a single boolean and differ only in name; a few, such as
     * setApplicationEnabledState, put a String before the boolean.
     */
    public abstract int setAllowNonMarketApps(boolean paramBoolean)
        throws RemoteException;

    public abstract int setAndroidBrowser(boolean paramBoolean)
        throws RemoteException;

    public abstract int setAndroidMarket(boolean paramBoolean)
        throws RemoteException;

    /**
     * Takes a String before the boolean, as do setApplicationInstallationAllowed and
     * setApplicationUninstallationAllowed, while the two Mode calls take only a boolean.
     */
    public abstract int setApplicationEnabledState(String paramString, boolean paramBoolean)
        throws RemoteException;

    public abstract int setApplicationInstallationAllowed(String paramString, boolean paramBoolean)
        throws RemoteException;

    public abstract int setApplicationInstallationMode(boolean paramBoolean)
        throws RemoteException;

    public abstract int setApplicationUninstallationAllowed(String paramString, boolean paramBoolean)
        throws RemoteException;

    public abstract int setApplicationUninstallationMode(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBackgroundData(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBackup(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetooth(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothAdvancedAudioDistributionProfile(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothAllowBluetoothDataTransfer(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothAudioVideoRemoteControlProfile(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothBasicPrintingProfile(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothDesktopConnectivityState(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothDialupNetworkingProfile(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothDiscoverableState(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothFileTransferProfile(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothHandsFreeProfile(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothHeadsetAllowOutgoingCalls(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothHeadsetProfile(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothLimitedDiscoverableState(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothLog(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothPairingState(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothPhoneBookAccessProfile(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothSIMAccessProfile(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothSerialPortProfile(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBluetoothTethering(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBrowserAutoFillSetting(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBrowserCookiesSetting(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBrowserForceFraudWarningSetting(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBrowserJavaScriptSetting(boolean paramBoolean)
        throws RemoteException;

    public abstract int setBrowserPopupsSetting(boolean paramBoolean)
        throws RemoteException;

    public abstract int setCameraState(boolean paramBoolean)
        throws RemoteException;

    public abstract int setCellularData(boolean paramBoolean)
        throws RemoteException;

    public abstract int setClipboard(boolean paramBoolean)
        throws RemoteException;

    public abstract int setExternalStorageEncryption(boolean paramBoolean)
        throws RemoteException;

    public abstract int setFactoryReset(boolean paramBoolean)
        throws RemoteException;

    public abstract int setGPSState(boolean paramBoolean)
        throws RemoteException;

    public abstract int setGPSStateChange(boolean paramBoolean)
        throws RemoteException;

    public abstract int setHomeKeyState(boolean paramBoolean)
        throws RemoteException;

    public abstract int setInternalStorageEncryption(boolean paramBoolean)
        throws RemoteException;

    public abstract int setMDMServiceAdminRemovable(boolean paramBoolean)
        throws RemoteException;

    /**
     * Takes an int, like setMaximumFailedPasswordsForWipe; the interface declares no range for
     * either.
     */
    public abstract int setMaximumFailedPasswordsForDeviceDisable(int paramInt)
        throws RemoteException;

    public abstract int setMaximumFailedPasswordsForWipe(int paramInt)
        throws RemoteException;

    public abstract int setMicrophoneState(boolean paramBoolean)
        throws RemoteException;

    public abstract int setMockLocation(boolean paramBoolean)
        throws RemoteException;

    public abstract int setNFC(boolean paramBoolean)
        throws RemoteException;

    public abstract int setOTAUpgrade(boolean paramBoolean)
        throws RemoteException;

    /**
     * The password setters from here take one int each, and the interface sets no bounds, so any
     * range check rests with the implementation.
     */
    public abstract int setPasswordChangeTimeout(int paramInt)
        throws RemoteException;

    public abstract int setPasswordExpires(int paramInt)
        throws RemoteException;

    public abstract int setPasswordHistory(int paramInt)
        throws RemoteException;

    public abstract int setPasswordLockDelay(int paramInt)
        throws RemoteException;

    public abstract int setPasswordMaximumCharacterOccurrences(int paramInt)
        throws RemoteException;

    public abstract int setPasswordMinimumLength(int paramInt)
        throws RemoteException;

    public abstract int setPasswordMinimumLetters(int paramInt)
        throws RemoteException;

    public abstract int setPasswordMinimumLowerCase(int paramInt)
        throws RemoteException;

    public abstract int setPasswordMinimumNonLetter(int paramInt)
        throws RemoteException;

    public abstract int setPasswordMinimumNumeric(int paramInt)
        throws RemoteException;

    public abstract int setPasswordMinimumSymbols(int paramInt)
        throws RemoteException;

    public abstract int setPasswordMinimumUpperCase(int paramInt)
        throws RemoteException;

    public abstract int setPasswordQuality(int paramInt)
        throws RemoteException;

    public abstract int setPowerOff(boolean paramBoolean)
        throws RemoteException;

    public abstract int setRequireDeviceEncryption(boolean paramBoolean)
        throws RemoteException;

    public abstract int setRequireStorageCardEncryption(boolean paramBoolean)
        throws RemoteException;

    public abstract int setRoamingData(boolean paramBoolean)
        throws RemoteException;

    public abstract int setRoamingPush(boolean paramBoolean)
        throws RemoteException;

    public abstract int setRoamingSync(boolean paramBoolean)
        throws RemoteException;

    public abstract int setRoamingVoiceCalls(boolean paramBoolean)
        throws RemoteException;

    public abstract int setSDCardWrite(boolean paramBoolean)
        throws RemoteException;

    public abstract int setScreenCapture(boolean paramBoolean)
        throws RemoteException;

    public abstract int setSdCardState(boolean paramBoolean)
        throws RemoteException;

    public abstract int setTethering(boolean paramBoolean)
        throws RemoteException;

    public abstract int setUsbDebugging(boolean paramBoolean)
        throws RemoteException;

    public abstract int setUsbMassStorage(boolean paramBoolean)
        throws RemoteException;

    public abstract int setUsbMediaPlayerAvailability(boolean paramBoolean)
        throws RemoteException;

    public abstract int setUsbTethering(boolean paramBoolean)
        throws RemoteException;

    public abstract int setVoiceDialer(boolean paramBoolean)
        throws RemoteException;

    public abstract int setVpn(boolean paramBoolean)
        throws RemoteException;

    public abstract int setWallpaperChange(boolean paramBoolean)
        throws RemoteException;

    public abstract int setWifi(boolean paramBoolean)
        throws RemoteException;

    public abstract int setWifiAllowUserPolicyChanges(boolean paramBoolean)
        throws RemoteException;

    public abstract int setWifiAllowUserProfiles(boolean paramBoolean)
        throws RemoteException;

    public abstract int setWifiStateChange(boolean paramBoolean)
        throws RemoteException;

    public abstract int setWifiTethering(boolean paramBoolean)
        throws RemoteException;

    public abstract int setYouTube(boolean paramBoolean)
        throws RemoteException;

    /**
     * Takes a boolean like setGPSState and setGPSStateChange, so three GPS-named calls share the
     * same shape.
     */
    public abstract int startGPS(boolean paramBoolean)
        throws RemoteException;

    /**
     * The single-item form takes a String and a List, while uninstallApplications takes two Lists.
     */
    public abstract int uninstallApplication(String paramString, List paramList)
        throws RemoteException;

    /**
     * Two raw Lists; nothing in the signature ties their lengths or element types together, so
     * callers must keep them consistent.
     */
    public abstract int uninstallApplications(List paramList1, List paramList2)
        throws RemoteException;

    public abstract int uninstallMDMService()
        throws RemoteException;

    public abstract int unlockDevice()
        throws RemoteException;

    public abstract int wipeApplicationData(String paramString)
        throws RemoteException;
}
