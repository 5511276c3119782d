package stubs.vendor;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;
import java.util.List;
import rentazo.MDMServiceStub4;

/**
 * Stand-in for the HTC MDM service (com.peltavik.mdm.service.htc), a system service that comes with the device
 * and can't be had here. It implements the project's own stub MDMServiceStub4 of the contract PrivilegedOperations,
 * records every call with its arguments in {@link #calls} and answers each with success.
 * A run binds it as com.peltavik.mdm.service.htc/.MDMServiceHTC with ShadowApplication.setComponentNameAndServiceForBindService.
 */
public class HtcMdmStandIn extends MDMServiceStub4 {
    public final CallLog calls = new CallLog();

    /** The real service lives in another process: a client never gets this object, only a binder proxy. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // Unlike Android's Binder, which returns the attached interface when the descriptor
        // matches, this gives null for every descriptor. A same-process lookup therefore never
        // gets this object back.
        return null;
    }

    @Override
    public int isAppInstalled(String packageName) {
        return calls.answer("isAppInstalled", packageName);
    }

    @Override
    public int getState() {
        return calls.answer("getState");
    }

    @Override
    public int grantPermission(String packageName, String className) {
        return calls.answer("grantPermission", packageName, className);
    }

    @Override
    public int revokePermission(String packageName, String className) {
        return calls.answer("revokePermission", packageName, className);
    }

    @Override
    public int setMDMServiceAdminRemovable(boolean removable) {
        return calls.answer("setMDMServiceAdminRemovable", removable);
    }

    @Override
    public int removeMDMServiceDeviceAdmin() {
        return calls.answer("removeMDMServiceDeviceAdmin");
    }

    @Override
    public int getDeviceCapabilities(List<String> data) {
        return calls.answer("getDeviceCapabilities", data);
    }

    @Override
    public int getDeviceMDMLevel(List<String> data) {
        return calls.answer("getDeviceMDMLevel", data);
    }

    @Override
    public int clearPackagePreferredActivities(String packageName) {
        return calls.answer("clearPackagePreferredActivities", packageName);
    }

    @Override
    public int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        return calls.answer("addPreferredActivity", filter, match, set, activity);
    }

    @Override
    public int installApplication(String path, List<String> data) {
        return calls.answer("installApplication", path, data);
    }

    @Override
    public int uninstallApplication(String packageName, List<String> data) {
        return calls.answer("uninstallApplication", packageName, data);
    }

    @Override
    public int uninstallApplications(List<String> packageNames, List<String> data) {
        return calls.answer("uninstallApplications", packageNames, data);
    }

    @Override
    public int setMaximumFailedPasswordsForWipe(int num) {
        return calls.answer("setMaximumFailedPasswordsForWipe", num);
    }

    @Override
    public int setPasswordQuality(int quality) {
        return calls.answer("setPasswordQuality", quality);
    }

    @Override
    public int setPasswordMinimumLength(int length) {
        return calls.answer("setPasswordMinimumLength", length);
    }

    @Override
    public int setPasswordMinimumLetters(int length) {
        return calls.answer("setPasswordMinimumLetters", length);
    }

    @Override
    public int setPasswordMinimumLowerCase(int length) {
        return calls.answer("setPasswordMinimumLowerCase", length);
    }

    @Override
    public int setPasswordMinimumNonLetter(int length) {
        return calls.answer("setPasswordMinimumNonLetter", length);
    }

    @Override
    public int setPasswordMinimumNumeric(int length) {
        return calls.answer("setPasswordMinimumNumeric", length);
    }

    @Override
    public int setPasswordMinimumSymbols(int length) {
        return calls.answer("setPasswordMinimumSymbols", length);
    }

    @Override
    public int setPasswordMinimumUpperCase(int length) {
        return calls.answer("setPasswordMinimumUpperCase", length);
    }

    @Override
    public int isActivePasswordSufficient(List<String> data) {
        return calls.answer("isActivePasswordSufficient", data);
    }

    @Override
    public int uninstallMDMService() {
        return calls.answer("uninstallMDMService");
    }

    @Override
    public int isMethodSupportedOnDevice(String methodName, List<String> data) {
        return calls.answer("isMethodSupportedOnDevice", methodName, data);
    }

    @Override
    public int addRequiredApplication(String packageName) {
        return calls.answer("addRequiredApplication", packageName);
    }

    @Override
    public int removeRequiredApplication(String packageName) {
        return calls.answer("removeRequiredApplication", packageName);
    }
}
