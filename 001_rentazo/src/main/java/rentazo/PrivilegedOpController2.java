/*
 * Routes a large set of device-management calls to a bound service wrapper, and returns -2
 * whenever that service is not available. The calls cover passwords, mail accounts, VPN and Wi-Fi
 * profiles, certificates, applications and device features. The constructor creates an
 * LgeServiceConnector with this object as its StatusListener. onResult stores the
 * MdmServiceWrapper taken from the manager and reports bind completion; onInfo and onWarning drop
 * it, notify the listener and then call PrivilegedOpControllerFactory.clearController. Every int
 * operation checks isServiceAvailable before forwarding its arguments and result unchanged, and
 * releaseResources unbinds, nulls both fields and also clears the factory's controller.
 */
package rentazo;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

import java.lang.reflect.Method;
import java.util.List;

public class PrivilegedOpController2 extends PrivilegedOpControllerBase implements StatusListener {
    /**
     * Created once in the constructor; releaseResources nulls it, which keeps isServiceAvailable
     * false from then on.
     */
    private LgeServiceConnector binder;
    /**
     * Assigned only in onResult and cleared in onInfo, onWarning and releaseResources.
     */
    private MdmServiceWrapper controller;

    public PrivilegedOpController2(Context context, IPrivilegedOpControllerStatusListener iPrivilegedOpControllerStatusListener) {
        super(context, iPrivilegedOpControllerStatusListener);
        // The connector receives this as its StatusListener, so its outcome arrives through
        // onResult, onInfo or onWarning.
        this.binder = new LgeServiceConnector(context, this);
    }

    @Override
    public void onResult(ManagerBase manager) {
        this.bindComplete = true;
        // Throws ClassCastException if getSelf yields another type. Assigning before
        // notifyBindComplete means a listener that calls straight back already sees the wrapper.
        this.controller = (MdmServiceWrapper) manager.getSelf();
        notifyBindComplete();
    }

    @Override
    public int addPreferredActivity(IntentFilter intentFilter, int i, ComponentName[] componentNameArr, ComponentName componentName) {
        // Every int operation here returns -2 while the connector is missing or unbound, or before
        // a wrapper has arrived.
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.addPreferredActivity(intentFilter, i, componentNameArr, componentName);
    }

    @Override
    public int addRequiredApplication(String str) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.addRequiredApplication(str);
    }

    @Override
    public int allowSimplePassword(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.allowSimplePassword(z);
    }

    @Override
    public int clearPackagePreferredActivities(String str) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.clearPackagePreferredActivities(str);
    }

    @Override
    public int createExchangeAccount(String str, String str2, String str3, String str4, int i, int i2, boolean z, String str5, String str6, String str7, boolean z2, boolean z3, String str8, boolean z4, boolean z5, boolean z6, String str9, String str10, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, boolean z7, int i11, int i12, byte[] bArr, String str11) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // All 31 arguments are forwarded by position, so their order must match the wrapper's
        // createExchangeAccount signature exactly. Reordering parameters of the same type, such as
        // the runs of String or int values, would still compile but would pass values into the
        // wrong slots.
        return this.controller.createExchangeAccount(str, str2, str3, str4, i, i2, z, str5, str6, str7, z2, z3, str8, z4, z5, z6, str9, str10, i3, i4, i5, i6, i7, i8, i9, i10, z7, i11, i12, bArr, str11);
    }

    @Override
    public int createPopImapAccount(String str, String str2, String str3, int i, String str4, String str5, String str6, String str7, int i2, String str8, String str9, boolean z, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, String str10, boolean z7) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // Uses the same positional forwarding as createExchangeAccount; the 19 arguments mix runs
        // of String and boolean values, where a swap would compile without any error.
        return this.controller.createPopImapAccount(str, str2, str3, i, str4, str5, str6, str7, i2, str8, str9, z, z2, z3, z4, z5, z6, str10, z7);
    }

    @Override
    public int createVPNProfile(String str, String str2, String str3, String str4, boolean z, boolean z2, List list, List list2, String str5, String str6, List list3, String str7, String str8, String str9, String str10) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // The three List arguments are passed as the same references, so any entries the wrapper
        // adds are visible to the caller.
        return this.controller.createVPNProfile(str, str2, str3, str4, z, z2, list, list2, str5, str6, list3, str7, str8, str9, str10);
    }

    @Override
    public int createWifiProfile(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // Forwards fifteen Strings followed by one int in order; only the last value is an int.
        return this.controller.createWifiProfile(str, str2, str3, str4, str5, str6, str7, str8, str9, str10, str11, str12, str13, str14, str15, i);
    }

    @Override
    public int deleteCertificate(String str, String str2) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.deleteCertificate(str, str2);
    }

    @Override
    public int deleteExchangeAccount(String str) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.deleteExchangeAccount(str);
    }

    @Override
    public int deletePopImapAccount(String str) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.deletePopImapAccount(str);
    }

    @Override
    public int deleteVPNProfile(String str) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.deleteVPNProfile(str);
    }

    @Override
    public int deleteWifiProfile(String str) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.deleteWifiProfile(str);
    }

    @Override
    public int dumpState(String str) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.dumpState(str);
    }

    @Override
    public int enforcePwdChange() {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.enforcePwdChange();
    }

    @Override
    public int getCertificateId(String str, String str2, List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // The caller's list is handed straight to the wrapper, so any entries it adds reach the
        // caller, and the int returned is the wrapper's own result.
        return this.controller.getCertificateId(str, str2, list);
    }

    @Override
    public int getDeviceCapabilities(List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.getDeviceCapabilities(list);
    }

    @Override
    public int getDeviceMDMLevel(List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.getDeviceMDMLevel(list);
    }

    @Override
    public int getExchangeAccountId(String str, String str2, String str3, List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.getExchangeAccountId(str, str2, str3, list);
    }

    @Override
    public int getPopImapAccountId(String str, String str2, String str3, List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.getPopImapAccountId(str, str2, str3, list);
    }

    @Override
    public int getVPNProfileId(String str, List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.getVPNProfileId(str, list);
    }

    @Override
    public int getWifiProfileId(String str, List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.getWifiProfileId(str, list);
    }

    @Override
    public void onInfo(String errMsg) {
        this.bindComplete = true;
        this.controller = null;
        notifyUnbindComplete(errMsg);
        // clearController runs only after the listener has been told. bindComplete stays true even
        // though the wrapper is gone.
        PrivilegedOpControllerFactory.clearController();
    }

    @Override
    public int installApplication(String str, List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.installApplication(str, list);
    }

    @Override
    public int installCertificate(String str, byte[] bArr, String str2, String str3) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // The certificate bytes are passed as the same array reference; no copy is made here.
        return this.controller.installCertificate(str, bArr, str2, str3);
    }

    @Override
    public int isActivePasswordSufficient(List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.isActivePasswordSufficient(list);
    }

    @Override
    public int isDeviceRooted(List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.isDeviceRooted(list);
    }

    @Override
    public int isMethodSupportedOnDevice(String str, List list) {
        if (isServiceAvailable()) {
            // Reflects over the wrapper's runtime class, so only the methods it declares itself
            // are seen. Names compare without case, so "SETWIFI" matches setWifi.
            Method[] methods = this.controller.getClass().getDeclaredMethods();
            int i = 0;
            while (i < methods.length) {
                if (!methods[i].getName().equalsIgnoreCase(str)) {
                    i++;
                } else {
                    // A match hands the query to the wrapper's own isMethodSupportedOnDevice,
                    // which supplies both the list entries and the result.
                    return this.controller.isMethodSupportedOnDevice(str, list);
                }
            }
            // With no declared method of that name, "false" is appended to the caller's list and 1
            // is returned without asking the wrapper; an empty method array also lands here.
            list.add("false");
            return 1;
        } else {
            return -2;
        }
    }

    @Override
    public void onWarning(String warningMsg) {
        this.bindComplete = true;
        this.controller = null;
        notifyBindFailed(warningMsg);
        // Keeps the same order as onInfo: notifyBindFailed runs first, and the factory is cleared
        // afterwards.
        PrivilegedOpControllerFactory.clearController();
    }

    @Override
    public int lockDevice(String str, String str2) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.lockDevice(str, str2);
    }

    @Override
    public int removeActiveAdmin(ComponentName componentName) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // Passes the component's package and class name to removePolicy; a null componentName
        // throws NullPointerException before the wrapper is reached.
        return this.controller.removePolicy(componentName.getPackageName(), componentName.getClassName());
    }

    @Override
    public int removeMDMServiceDeviceAdmin() {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.removeMDMServiceDeviceAdmin();
    }

    @Override
    public int removeRequiredApplication(String str) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.removeRequiredApplication(str);
    }

    @Override
    public int setActiveAdmin(ComponentName componentName, boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // Sends the component's package and class name to applyPolicy.
        return this.controller.applyPolicy(componentName.getPackageName(), componentName.getClassName());
    }

    @Override
    public int setActivePasswordState(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // Forwards eight int values in order; none of them is checked or clamped here, so the
        // wrapper receives them exactly as given.
        return this.controller.setActivePasswordState(i, i2, i3, i4, i5, i6, i7, i8);
    }

    @Override
    public int setAllowNonMarketApps(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setAllowNonMarketApps(z);
    }

    @Override
    public int setAndroidBrowser(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setAndroidBrowser(z);
    }

    @Override
    public int setAndroidMarket(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setAndroidMarket(z);
    }

    @Override
    public int setApplicationInstallationMode(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setApplicationInstallationMode(z);
    }

    @Override
    public int setApplicationUninstallationMode(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setApplicationUninstallationMode(z);
    }

    @Override
    public int setBluetooth(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setBluetooth(z);
    }

    @Override
    public int setBluetoothTethering(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setBluetoothTethering(z);
    }

    @Override
    public int setCameraState(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setCameraState(z);
    }

    @Override
    public int setCellularData(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setCellularData(z);
    }

    @Override
    public int setExternalStorageEncryption(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setExternalStorageEncryption(z);
    }

    @Override
    public int setFactoryReset(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setFactoryReset(z);
    }

    @Override
    public int setGPSState(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setGPSState(z);
    }

    @Override
    public int setInternalStorageEncryption(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setInternalStorageEncryption(z);
    }

    @Override
    public int setMDMServiceAdminRemovable(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setMDMServiceAdminRemovable(z);
    }

    @Override
    public int setMaximumFailedPasswordsForWipe(int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setMaximumFailedPasswordsForWipe(i);
    }

    @Override
    public int setMicrophoneState(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setMicrophoneState(z);
    }

    @Override
    public int setMockLocation(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setMockLocation(z);
    }

    @Override
    public int setNFC(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setNFC(z);
    }

    @Override
    public int setPasswordMinimumLength(int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // The password minimum setters forward the int unchanged; no range check happens here, so
        // negative values reach the wrapper.
        return this.controller.setPasswordMinimumLength(i);
    }

    @Override
    public int setPasswordMinimumLetters(int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumLetters(i);
    }

    @Override
    public int setPasswordMinimumLowerCase(int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumLowerCase(i);
    }

    @Override
    public int setPasswordMinimumNonLetter(int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumNonLetter(i);
    }

    @Override
    public int setPasswordMinimumNumeric(int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumNumeric(i);
    }

    @Override
    public int setPasswordMinimumSymbols(int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumSymbols(i);
    }

    @Override
    public int setPasswordMinimumUpperCase(int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumUpperCase(i);
    }

    @Override
    public int setPasswordQuality(int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordQuality(i);
    }

    @Override
    public int setRoamingData(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setRoamingData(z);
    }

    @Override
    public int setRoamingSync(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setRoamingSync(z);
    }

    @Override
    public int setScreenCapture(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setScreenCapture(z);
    }

    @Override
    public int setSdCardState(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setSdCardState(z);
    }

    @Override
    public int setTethering(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setTethering(z);
    }

    @Override
    public int setUsbDebugging(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setUsbDebugging(z);
    }

    @Override
    public int setUsbMassStorage(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setUsbMassStorage(z);
    }

    @Override
    public int setUsbTethering(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setUsbTethering(z);
    }

    @Override
    public int setVoiceDialer(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setVoiceDialer(z);
    }

    @Override
    public int setWifi(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setWifi(z);
    }

    @Override
    public int setWifiTethering(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setWifiTethering(z);
    }

    @Override
    public int setYouTube(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setYouTube(z);
    }

    @Override
    public int startGPS(boolean z) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.startGPS(z);
    }

    /**
     * Unbinds whenever still bound, then nulls the fields and clears the factory cache. Calls made
     * afterwards return -2.
     */
    @Override
    protected void releaseResources() {
        if (this.binder != null && this.binder.isBound()) {
            // unbind is called only while isBound reports true, so a connector that never bound is
            // not unbound, but it is still nulled below.
            this.binder.unbind();
        }
        this.binder = null;
        this.controller = null;
        // Clearing the factory here as well as in onInfo and onWarning means an explicit release
        // also drops the factory's controller.
        PrivilegedOpControllerFactory.clearController();
    }

    @Override
    protected boolean isServiceAvailable() {
        // True only when the binder is non-null, the binder is bound and the wrapper is non-null.
        // After releaseResources the null binder keeps this false.
        return (this.binder == null || !this.binder.isBound() || this.controller == null) ? false : true;
    }

    @Override
    public int uninstallApplication(String str, List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.uninstallApplication(str, list);
    }

    @Override
    public int uninstallApplications(List list, List list2) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // Both lists are passed as the same references, and the wrapper's result comes back
        // unchanged.
        return this.controller.uninstallApplications(list, list2);
    }

    @Override
    public int uninstallMDMService() {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.uninstallMDMService();
    }

    @Override
    public int unlockDevice() {
        if (!isServiceAvailable()) {
            return -2;
        }
        // Takes no arguments, but still returns -2 without contacting the wrapper when the service
        // is unavailable.
        return this.controller.unlockDevice();
    }

    @Override
    public int wipeApplicationData(String str) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // str goes through unchecked, so a null or empty value reaches the wrapper exactly as
        // given.
        return this.controller.wipeApplicationData(str);
    }
}
