package stubs.vendor;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;
import java.util.List;
import rentazo.ServiceStubFactory;

/**
 * Stand-in for the LG MDM service (com.peltavik.mdm.service.lge), a system service that comes with the device
 * and can't be had here. It implements the project's own stub ServiceStubFactory of the contract MdmServiceInterface,
 * records every call with its arguments in {@link #calls} and answers each with success.
 * A run binds it as com.peltavik.mdm.service.lge/.MDMServiceLGE with ShadowApplication.setComponentNameAndServiceForBindService.
 */
public class LgeMdmStandIn extends ServiceStubFactory {
    public final CallLog calls = new CallLog();

    /** The real service lives in another process: a client never gets this object, only a binder proxy. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // Android's Binder returns the interface attached under a matching descriptor, so an
        // in-process client could hold this object directly. Returning null for every descriptor
        // means that lookup never yields it.
        return null;
    }

    @Override
    public int processPackage(String packageName) {
        return calls.answer("processPackage", packageName);
    }

    @Override
    public int getDeviceMDMLevel(List params) {
        return calls.answer("getDeviceMDMLevel", params);
    }

    @Override
    public int installApplication(String packageName, List params) {
        return calls.answer("installApplication", packageName, params);
    }

    @Override
    public int isDeviceRooted(List params) {
        return calls.answer("isDeviceRooted", params);
    }

    @Override
    public int uninstallApplication(String packageName, List params) {
        return calls.answer("uninstallApplication", packageName, params);
    }

    @Override
    public int uninstallApplications(List packageList, List params) {
        return calls.answer("uninstallApplications", packageList, params);
    }

    @Override
    public int uninstallMDMService() {
        return calls.answer("uninstallMDMService");
    }

    @Override
    public int setPasswordQuality(int quality) {
        return calls.answer("setPasswordQuality", quality);
    }

    @Override
    public int createWifiProfile(String displayName, String ssid, String securityType, String password, String encryptionType, String authType, String username, String nameIdentity, String caCert, String clientCert, String clientPrivateKey, String passPhrase, String proxySettings, String proxyHostname, String proxyPort, int priority) {
        return calls.answer("createWifiProfile", displayName, ssid, securityType, password, encryptionType, authType, username, nameIdentity, caCert, clientCert, clientPrivateKey, passPhrase, proxySettings, proxyHostname, proxyPort, priority);
    }

    @Override
    public int deleteWifiProfile(String ssid) {
        return calls.answer("deleteWifiProfile", ssid);
    }

    @Override
    public int getWifiProfileId(String ssid, List profileId) {
        return calls.answer("getWifiProfileId", ssid, profileId);
    }

    @Override
    public int createVPNProfile(String displayName, String vpnProtocol, String userName, String password, boolean userPassword, boolean cipherType, List primaryDNS, List secondaryDNS, String identifier, String vpn_name, List baseDNSRouters, String method, String proxyServer, String proxyServerPort, String vpnRoutingTable) {
        return calls.answer("createVPNProfile", displayName, vpnProtocol, userName, password, userPassword, cipherType, primaryDNS, secondaryDNS, identifier, vpn_name, baseDNSRouters, method, proxyServer, proxyServerPort, vpnRoutingTable);
    }

    @Override
    public int deleteVPNProfile(String displayName) {
        return calls.answer("deleteVPNProfile", displayName);
    }

    @Override
    public int getVPNProfileId(String displayName, List profileId) {
        return calls.answer("getVPNProfileId", displayName, profileId);
    }

    @Override
    public int isMethodSupportedOnDevice(String methodName, List profileId) {
        return calls.answer("isMethodSupportedOnDevice", methodName, profileId);
    }

    @Override
    public int getCertificateId(String methodName, String password, List profileId) {
        return calls.answer("getCertificateId", methodName, password, profileId);
    }

    @Override
    public int installCertificate(String methodName, byte[] data, String vpnname, String password) {
        return calls.answer("installCertificate", methodName, data, vpnname, password);
    }

    @Override
    public int deleteCertificate(String alias, String password) {
        return calls.answer("deleteCertificate", alias, password);
    }

    @Override
    public int createExchangeAccount(String accountName, String hostName, String domainName, String userName, int version, int port, boolean useSSL, String password, String emailAddress, String signature, boolean allowMessageMove, boolean enableOutlookCalendarSync, String certificateAlias, boolean enableOutlookContactsSync, boolean enableOutlookTasksSync, boolean enableOutlookNotesSync, String defaultContactsFolderId, String defaultCalenderFolderId, int emailSize, int incomingEmail, int outgoingEmail, int peakStartTime, int peakEndTime, int peakSync, int offPeakSync, int maxNumberOfRetries, boolean useSSLChecked, int syncContentsSize, int turnOnRequestMode, byte[] certData, String certPassword) {
        return calls.answer("createExchangeAccount", accountName, hostName, domainName, userName, version, port, useSSL, password, emailAddress, signature, allowMessageMove, enableOutlookCalendarSync, certificateAlias, enableOutlookContactsSync, enableOutlookTasksSync, enableOutlookNotesSync, defaultContactsFolderId, defaultCalenderFolderId, emailSize, incomingEmail, outgoingEmail, peakStartTime, peakEndTime, peakSync, offPeakSync, maxNumberOfRetries, useSSLChecked, syncContentsSize, turnOnRequestMode, certData, certPassword);
    }

    @Override
    public int deleteExchangeAccount(String accountName) {
        return calls.answer("deleteExchangeAccount", accountName);
    }

    @Override
    public int getExchangeAccountId(String accountName, String domainName, String userName, List attributes) {
        return calls.answer("getExchangeAccountId", accountName, domainName, userName, attributes);
    }

    @Override
    public int isActivePasswordSufficient(List profiles) {
        return calls.answer("isActivePasswordSufficient", profiles);
    }

    @Override
    public int enforcePwdChange() {
        return calls.answer("enforcePwdChange");
    }

    @Override
    public int getDeviceCapabilities(List deviceCapabilities) {
        return calls.answer("getDeviceCapabilities", deviceCapabilities);
    }

    @Override
    public int getVersion() {
        return calls.answer("getVersion");
    }

    @Override
    public int setPasswordMinimumNumeric(int minPasswordNumeric) {
        return calls.answer("setPasswordMinimumNumeric", minPasswordNumeric);
    }

    @Override
    public int setPasswordMinimumUpperCase(int minPasswordUpperCase) {
        return calls.answer("setPasswordMinimumUpperCase", minPasswordUpperCase);
    }

    @Override
    public int setPasswordMinimumLetters(int minPasswordLetter) {
        return calls.answer("setPasswordMinimumLetters", minPasswordLetter);
    }

    @Override
    public int setPasswordMinimumSymbols(int minPasswordSymbols) {
        return calls.answer("setPasswordMinimumSymbols", minPasswordSymbols);
    }

    @Override
    public int addPermission(String packageName, String permissionName) {
        return calls.answer("addPermission", packageName, permissionName);
    }

    @Override
    public int setVoiceDialer(boolean voiceDialer) {
        return calls.answer("setVoiceDialer", voiceDialer);
    }

    @Override
    public int setUsbMassStorage(boolean usbMassStorage) {
        return calls.answer("setUsbMassStorage", usbMassStorage);
    }

    @Override
    public int setSdCardState(boolean sdCardState) {
        return calls.answer("setSdCardState", sdCardState);
    }

    @Override
    public int setNFC(boolean nfc) {
        return calls.answer("setNFC", nfc);
    }

    @Override
    public int setMicrophoneState(boolean mic) {
        return calls.answer("setMicrophoneState", mic);
    }

    @Override
    public int setMockLocation(boolean mockLocation) {
        return calls.answer("setMockLocation", mockLocation);
    }

    @Override
    public int setMaximumFailedPasswordsForWipe(int no_attemps) {
        return calls.answer("setMaximumFailedPasswordsForWipe", no_attemps);
    }

    @Override
    public int setCameraState(boolean cameraState) {
        return calls.answer("setCameraState", cameraState);
    }

    @Override
    public int setBluetooth(boolean bluetooth) {
        return calls.answer("setBluetooth", bluetooth);
    }

    @Override
    public int setAndroidMarket(boolean androidmarket) {
        return calls.answer("setAndroidMarket", androidmarket);
    }

    @Override
    public int setAndroidBrowser(boolean androidbrowser) {
        return calls.answer("setAndroidBrowser", androidbrowser);
    }

    @Override
    public int setPasswordMinimumNonLetter(int minPasswordNonLetter) {
        return calls.answer("setPasswordMinimumNonLetter", minPasswordNonLetter);
    }

    @Override
    public int setPasswordMinimumLowerCase(int minPasswordLowerCase) {
        return calls.answer("setPasswordMinimumLowerCase", minPasswordLowerCase);
    }

    @Override
    public int setPasswordMinimumLength(int passwordLength) {
        return calls.answer("setPasswordMinimumLength", passwordLength);
    }

    @Override
    public int setGPSState(boolean b) {
        return calls.answer("setGPSState", b);
    }

    @Override
    public int setExternalStorageEncryption(boolean externalstorages) {
        return calls.answer("setExternalStorageEncryption", externalstorages);
    }

    @Override
    public int setInternalStorageEncryption(boolean internalstorages) {
        return calls.answer("setInternalStorageEncryption", internalstorages);
    }

    @Override
    public int setApplicationInstallationMode(boolean applicationInstallationMode) {
        return calls.answer("setApplicationInstallationMode", applicationInstallationMode);
    }

    @Override
    public int setApplicationUninstallationMode(boolean applicationUninstallationMode) {
        return calls.answer("setApplicationUninstallationMode", applicationUninstallationMode);
    }

    @Override
    public int setFactoryReset(boolean factoryHardReset) {
        return calls.answer("setFactoryReset", factoryHardReset);
    }

    @Override
    public int setYouTube(boolean YouTubeState) {
        return calls.answer("setYouTube", YouTubeState);
    }

    @Override
    public int deletePopImapAccount(String emailAddress) {
        return calls.answer("deletePopImapAccount", emailAddress);
    }

    @Override
    public int createPopImapAccount(String accountName, String emailAddress, String sUsername, int iPortNumber, String sServer, String password, String EmailSignature, String EmailSubject, int iServerTimeout, String IncomingServerEncryptionMethod, String OutboundServerEncryptionMethod, boolean guest, boolean useGlobalSignature, boolean EmailSSLChecked, boolean ContactSyncChecked, boolean CalenderSyncChecked, boolean TaskSyncChecked, String certificateName, boolean swapLogin) {
        return calls.answer("createPopImapAccount", accountName, emailAddress, sUsername, iPortNumber, sServer, password, EmailSignature, EmailSubject, iServerTimeout, IncomingServerEncryptionMethod, OutboundServerEncryptionMethod, guest, useGlobalSignature, EmailSSLChecked, ContactSyncChecked, CalenderSyncChecked, TaskSyncChecked, certificateName, swapLogin);
    }

    @Override
    public int getPopImapAccountId(String sAccountName, String emailaddress, String sDomain, List deviceAccountId) {
        return calls.answer("getPopImapAccountId", sAccountName, emailaddress, sDomain, deviceAccountId);
    }

    @Override
    public int setRoamingSync(boolean roamingSync) {
        return calls.answer("setRoamingSync", roamingSync);
    }

    @Override
    public int setRoamingData(boolean roamingData) {
        return calls.answer("setRoamingData", roamingData);
    }

    @Override
    public int setCellularData(boolean cellularData) {
        return calls.answer("setCellularData", cellularData);
    }

    @Override
    public int setTethering(boolean tethering) {
        return calls.answer("setTethering", tethering);
    }

    @Override
    public int setWifiTethering(boolean mWifiTiliting) {
        return calls.answer("setWifiTethering", mWifiTiliting);
    }

    @Override
    public int setBluetoothTethering(boolean mBluetoothTiliting) {
        return calls.answer("setBluetoothTethering", mBluetoothTiliting);
    }

    @Override
    public int setUsbTethering(boolean mUSBTiliting) {
        return calls.answer("setUsbTethering", mUSBTiliting);
    }

    @Override
    public int setWifi(boolean enable) {
        return calls.answer("setWifi", enable);
    }

    @Override
    public int setUsbDebugging(boolean usbDebugging) {
        return calls.answer("setUsbDebugging", usbDebugging);
    }

    @Override
    public int startGPS(boolean startGPS) {
        return calls.answer("startGPS", startGPS);
    }

    @Override
    public int setAllowNonMarketApps(boolean non_market) {
        return calls.answer("setAllowNonMarketApps", non_market);
    }

    @Override
    public int lockDevice(String LockNow, String value) {
        return calls.answer("lockDevice", LockNow, value);
    }

    @Override
    public int setActivePasswordState(int minbLength, int minQuality, int minLetters, int minLowerCase, int minUpperCase, int minNumeric, int minSymbols, int minNonLetter) {
        return calls.answer("setActivePasswordState", minbLength, minQuality, minLetters, minLowerCase, minUpperCase, minNumeric, minSymbols, minNonLetter);
    }

    @Override
    public int wipeApplicationData(String packageName) {
        return calls.answer("wipeApplicationData", packageName);
    }

    @Override
    public int removeMDMServiceDeviceAdmin() {
        return calls.answer("removeMDMServiceDeviceAdmin");
    }

    @Override
    public int setMDMServiceAdminRemovable(boolean removable) {
        return calls.answer("setMDMServiceAdminRemovable", removable);
    }

    @Override
    public int unlockDevice() {
        return calls.answer("unlockDevice");
    }

    @Override
    public int allowSimplePassword(boolean allowSimplePassword) {
        return calls.answer("allowSimplePassword", allowSimplePassword);
    }

    @Override
    public int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        return calls.answer("addPreferredActivity", filter, match, set, activity);
    }

    @Override
    public int dumpState(String sPackage1) {
        return calls.answer("dumpState", sPackage1);
    }

    @Override
    public int setScreenCapture(boolean state) {
        return calls.answer("setScreenCapture", state);
    }

    @Override
    public int addRequiredApplication(String packageName) {
        return calls.answer("addRequiredApplication", packageName);
    }

    @Override
    public int removeRequiredApplication(String packageName) {
        return calls.answer("removeRequiredApplication", packageName);
    }

    @Override
    public int removePermission(String packageName, String permissionName) {
        return calls.answer("removePermission", packageName, permissionName);
    }

    @Override
    public int clearPackagePreferredActivities(String packageName) {
        return calls.answer("clearPackagePreferredActivities", packageName);
    }
}
