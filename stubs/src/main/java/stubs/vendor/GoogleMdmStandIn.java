package stubs.vendor;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;
import java.util.List;
import rentazo.MDMServiceStub2;

/**
 * Stand-in for the Google-device MDM service (com.peltavik.mdm.service.google), a system service that comes with the device
 * and can't be had here. It implements the project's own stub MDMServiceStub2 of the contract IMdmService,
 * records every call with its arguments in {@link #calls} and answers each with success.
 * A run binds it as com.peltavik.mdm.service.google/.MDMServiceGoogle with ShadowApplication.setComponentNameAndServiceForBindService.
 */
public class GoogleMdmStandIn extends MDMServiceStub2 {
    public final CallLog calls = new CallLog();

    /** The real service lives in another process: a client never gets this object, only a binder proxy. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // Android's Binder hands back the interface attached under a matching descriptor, so a
        // same-process lookup would normally get the object itself. Here every descriptor,
        // matching or not, gives null, so that lookup cannot return this object.
        return null;
    }

    @Override
    public int uninstallMDMService() {
        return calls.answer("uninstallMDMService");
    }

    @Override
    public int removeMDMServiceDeviceAdmin() {
        return calls.answer("removeMDMServiceDeviceAdmin");
    }

    @Override
    public int getStatus() {
        return calls.answer("getStatus");
    }

    @Override
    public int installApplication(String path, List options) {
        return calls.answer("installApplication", path, options);
    }

    @Override
    public int uninstallApplication(String packageName, List options) {
        return calls.answer("uninstallApplication", packageName, options);
    }

    @Override
    public int setPasswordMinimumLength(int MIN_NUM_OF_CHARACTERS_LENGTH) {
        return calls.answer("setPasswordMinimumLength", MIN_NUM_OF_CHARACTERS_LENGTH);
    }

    @Override
    public int setPasswordMinimumLetters(int MIN_NUM_OF_CHARACTERS_LETTERS) {
        return calls.answer("setPasswordMinimumLetters", MIN_NUM_OF_CHARACTERS_LETTERS);
    }

    @Override
    public int setPasswordMinimumLowerCase(int MIN_NUM_OF_CHARACTERS_LOWERCASE) {
        return calls.answer("setPasswordMinimumLowerCase", MIN_NUM_OF_CHARACTERS_LOWERCASE);
    }

    @Override
    public int setPasswordMinimumNonLetter(int MIN_NUM_OF_CHARACTERS_NONLETTER) {
        return calls.answer("setPasswordMinimumNonLetter", MIN_NUM_OF_CHARACTERS_NONLETTER);
    }

    @Override
    public int setPasswordMinimumNumeric(int MIN_NUM_OF_CHARACTERS_NUMERIC) {
        return calls.answer("setPasswordMinimumNumeric", MIN_NUM_OF_CHARACTERS_NUMERIC);
    }

    @Override
    public int setPasswordMinimumSymbols(int MIN_NUM_OF_CHARACTERS_SYMBOLS) {
        return calls.answer("setPasswordMinimumSymbols", MIN_NUM_OF_CHARACTERS_SYMBOLS);
    }

    @Override
    public int setPasswordMinimumUpperCase(int MIN_NUM_OF_CHARACTERS_UPPERCASE) {
        return calls.answer("setPasswordMinimumUpperCase", MIN_NUM_OF_CHARACTERS_UPPERCASE);
    }

    @Override
    public int setPasswordQuality(int QUALITY) {
        return calls.answer("setPasswordQuality", QUALITY);
    }

    @Override
    public int setMaximumFailedPasswordsForWipe(int MAX_NUM_OF_FAILED_PASSWORDS_ATTEMPTS) {
        return calls.answer("setMaximumFailedPasswordsForWipe", MAX_NUM_OF_FAILED_PASSWORDS_ATTEMPTS);
    }

    @Override
    public int isActivePasswordSufficient(List admin) {
        return calls.answer("isActivePasswordSufficient", admin);
    }

    @Override
    public int addPreferredActivity(IntentFilter intentFilter, int scheme, ComponentName[] arrayOfPreferredActivity, ComponentName preferredActivity) {
        return calls.answer("addPreferredActivity", intentFilter, scheme, arrayOfPreferredActivity, preferredActivity);
    }

    @Override
    public int clearPackagePreferredActivities(String packageName) {
        return calls.answer("clearPackagePreferredActivities", packageName);
    }

    @Override
    public int dumpState(String filepath) {
        return calls.answer("dumpState", filepath);
    }

    @Override
    public int setAdminProperty(String key, String value) {
        return calls.answer("setAdminProperty", key, value);
    }

    @Override
    public int getAdminProperty(String key, String value) {
        return calls.answer("getAdminProperty", key, value);
    }

    @Override
    public int getDeviceState(String key) {
        return calls.answer("getDeviceState", key);
    }

    @Override
    public int removeRequiredApplication(String packageName) {
        return calls.answer("removeRequiredApplication", packageName);
    }

    @Override
    public int addRequiredApplication(String packageName) {
        return calls.answer("addRequiredApplication", packageName);
    }

    @Override
    public int isMethodSupportedOnDevice(String methodName, List args) {
        return calls.answer("isMethodSupportedOnDevice", methodName, args);
    }

    @Override
    public int getEmailAccountsCount(List emailAccountsFoundArgs) {
        return calls.answer("getEmailAccountsCount", emailAccountsFoundArgs);
    }

    @Override
    public int drag(float[] pathArray, int segments) {
        return calls.answer("drag", pathArray, segments);
    }

    @Override
    public int clickOnScreen(float x, float y) {
        return calls.answer("clickOnScreen", x, y);
    }

    @Override
    public int clickLongOnScreen(float x, float y, int duration) {
        return calls.answer("clickLongOnScreen", x, y, duration);
    }

    @Override
    public int sendKeys(int[] keyArray, int count) {
        return calls.answer("sendKeys", keyArray, count);
    }

    @Override
    public int setRoamingData(boolean dataRoaming) {
        return calls.answer("setRoamingData", dataRoaming);
    }
}
