package rentazo;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Controller backed by a GoogleMdmService binding. Every operation returns -2 when the service
 * is not available. Otherwise it returns the bound ManagerProxy's result unchanged.
 */
public class PrivilegedOpController extends PrivilegedOpControllerBase implements StatusListener {
    private ManagerProxy controller;
    private GoogleMdmService binder;

    public PrivilegedOpController(Context context, IPrivilegedOpControllerStatusListener listener) {
        super(context, listener);
        this.binder = new GoogleMdmService(context, this);
    }

    @Override
    public void onResult(ManagerBase manager) {
        this.bindComplete = true;
        this.controller = (ManagerProxy) manager.getSelf();
        notifyBindComplete();
    }

    @Override
    public void onWarning(String warningMsg) {
        this.bindComplete = true;
        this.controller = null;
        notifyBindFailed(warningMsg);
    }

    @Override
    public void onInfo(String errMsg) {
        this.bindComplete = true;
        this.controller = null;
        notifyUnbindComplete(errMsg);
    }

    @Override
    public int setActiveAdmin(ComponentName componentName, boolean activate) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.grantPermission(componentName.getPackageName(), componentName.getClassName());
    }

    @Override
    public int removeActiveAdmin(ComponentName componentName) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.revokePermission(componentName.getPackageName(), componentName.getClassName());
    }

    @Override
    public int isMethodSupportedOnDevice(String methodName, List<String> data) {
        if (!isServiceAvailable()) {
            return -2;
        }
        for (Method method : this.controller.getClass().getDeclaredMethods()) {
            if (method.getName().equalsIgnoreCase(methodName)) {
                return this.controller.isMethodSupportedOnDevice(methodName, data);
            }
        }
        data.add("false");
        return 1;
    }

    @Override
    public int clearPackagePreferredActivities(String packageName) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.clearPackagePreferredActivities(packageName);
    }

    @Override
    public int sendKeys(int[] keyCodes, int delay) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.sendKeys(keyCodes, delay);
    }

    @Override
    public int setRoamingData(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setRoamingData(enable);
    }

    @Override
    public int dumpState(String outFile) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.dumpState(outFile);
    }

    @Override
    public int clickLongOnScreen(float x, float y, int duration) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.clickLongOnScreen(x, y, duration);
    }

    @Override
    public int clickOnScreen(float x, float y) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.clickOnScreen(x, y);
    }

    @Override
    public int drag(float[] points, int duration) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.drag(points, duration);
    }

    @Override
    public int setMaximumFailedPasswordsForWipe(int num) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setMaximumFailedPasswordsForWipe(num);
    }

    @Override
    public int uninstallMDMService() {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.uninstallMDMService();
    }

    @Override
    public int removeMDMServiceDeviceAdmin() {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.removeMDMServiceDeviceAdmin();
    }

    @Override
    public int setPasswordMinimumLength(int length) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumLength(length);
    }

    @Override
    public int setPasswordMinimumLetters(int minLetters) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumLetters(minLetters);
    }

    @Override
    public int setPasswordMinimumLowerCase(int minLowerCase) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumLowerCase(minLowerCase);
    }

    @Override
    public int setPasswordMinimumNonLetter(int minNonLetter) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumNonLetter(minNonLetter);
    }

    @Override
    public int setPasswordMinimumNumeric(int minNumeric) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumNumeric(minNumeric);
    }

    @Override
    public int setPasswordMinimumSymbols(int minSymbols) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumSymbols(minSymbols);
    }

    @Override
    public int setPasswordMinimumUpperCase(int minUpperCase) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordMinimumUpperCase(minUpperCase);
    }

    @Override
    public int installApplication(String path, List<String> data) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.installApplication(path, data);
    }

    @Override
    public int uninstallApplication(String packageName, List<String> data) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.uninstallApplication(packageName, data);
    }

    @Override
    public int addRequiredApplication(String packageName) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.addRequiredApplication(packageName);
    }

    @Override
    public int removeRequiredApplication(String packageName) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.removeRequiredApplication(packageName);
    }

    @Override
    public int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    public int setPasswordQuality(int passwordQuality) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.setPasswordQuality(passwordQuality);
    }

    @Override
    public int isActivePasswordSufficient(List<String> data) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.isActivePasswordSufficient(data);
    }

    @Override
    public int getEmailAccountsCount(List<String> data) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.getEmailAccountsCount(data);
    }

    @Override
    protected void releaseResources() {
        if (this.binder != null && this.binder.isBound()) {
            this.binder.unbind();
        }
        this.binder = null;
        this.controller = null;
    }

    @Override
    protected boolean isServiceAvailable() {
        return this.binder != null && this.binder.isBound() && this.controller != null;
    }
}
