/*
 * Routes device-management calls to a bound policy service client, and returns -2 without calling
 * it whenever the service is not available. The constructor creates an HtcServiceConnector with
 * this object as its StatusListener. onResult stores the MdmPolicyClient taken from the manager
 * and reports that binding finished. onInfo and onWarning drop the client and report either an
 * unbind or a bind failure. Each public operation first checks isServiceAvailable and otherwise
 * forwards its arguments and result unchanged; releaseResources unbinds and nulls both fields, so
 * every operation returns -2 after that.
 */
package rentazo;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

import java.lang.reflect.Method;
import java.util.List;

public class MdmServiceController extends PrivilegedOpControllerBase implements StatusListener {
    /**
     * Assigned only in onResult and cleared in onInfo, onWarning and releaseResources; while it is
     * null, operations return -2.
     */
    private MdmPolicyClient controller;
    /**
     * Created once in the constructor and nulled by releaseResources; a null or unbound connector
     * makes isServiceAvailable false even if controller is still set.
     */
    private HtcServiceConnector binder;

    public MdmServiceController(Context context, IPrivilegedOpControllerStatusListener iPrivilegedOpControllerStatusListener) {
        super(context, iPrivilegedOpControllerStatusListener);
        // Passing this as the StatusListener means the connector's outcome arrives through the
        // onResult, onInfo and onWarning callbacks below.
        this.binder = new HtcServiceConnector(context, this);
    }

    @Override
    public void onResult(ManagerBase manager) {
        this.bindComplete = true;
        // The cast throws ClassCastException if getSelf returns anything other than an
        // MdmPolicyClient. The field is assigned before the notification, so a listener that calls
        // an operation straight from that notification already finds the client.
        this.controller = (MdmPolicyClient) manager.getSelf();
        notifyBindComplete();
    }

    @Override
    public int addPreferredActivity(IntentFilter intentFilter, int i, ComponentName[] componentNameArr, ComponentName componentName) {
        // Every int operation here returns -2 when the connector is missing or unbound, or when no
        // client has been received.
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
    public int clearPackagePreferredActivities(String str) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.clearPackagePreferredActivities(str);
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
    public void onInfo(String errMsg) {
        this.bindComplete = true;
        // bindComplete is still set to true, but with the client cleared isServiceAvailable turns
        // false and later calls return -2.
        this.controller = null;
        notifyUnbindComplete(errMsg);
    }

    @Override
    public int installApplication(String str, List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.installApplication(str, list);
    }

    @Override
    public int isActivePasswordSufficient(List list) {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.isActivePasswordSufficient(list);
    }

    @Override
    public int isMethodSupportedOnDevice(String str, List list) {
        if (isServiceAvailable()) {
            // getDeclaredMethods lists only the methods declared by the client's own runtime
            // class, not inherited ones. The name match below ignores case, so a query of
            // "setpasswordquality" matches setPasswordQuality.
            Method[] methods = this.controller.getClass().getDeclaredMethods();
            int i = 0;
            while (i < methods.length) {
                if (!methods[i].getName().equalsIgnoreCase(str)) {
                    i++;
                } else {
                    // Only a name found on the client reaches the client's own support check,
                    // which fills list and supplies the result.
                    return this.controller.isMethodSupportedOnDevice(str, list);
                }
            }
            // With no matching method, the string "false" is appended to the caller's list and 1
            // is returned; an empty method array also ends here.
            list.add("false");
            return 1;
        } else {
            return -2;
        }
    }

    @Override
    public void onWarning(String warningMsg) {
        this.bindComplete = true;
        // Leaves the same state as onInfo (client gone, operations returning -2) but reports a
        // failed bind instead.
        this.controller = null;
        notifyBindFailed(warningMsg);
    }

    @Override
    public int removeActiveAdmin(ComponentName componentName) {
        if (!isServiceAvailable()) {
            return -2;
        }
        // The component is split into package and class name strings for removePermission; a null
        // componentName throws NullPointerException here.
        return this.controller.removePermission(componentName.getPackageName(), componentName.getClassName());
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
        // Passes the component's package and class name to addPermission.
        return this.controller.addPermission(componentName.getPackageName(), componentName.getClassName());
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
    public int setPasswordMinimumLength(int i) {
        if (!isServiceAvailable()) {
            return -2;
        }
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

    /**
     * Unbinds whenever still bound. The fields are nulled either way, so the instance cannot be
     * reused afterwards.
     */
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
        // True only when the binder is non-null, the binder is bound and the controller is
        // non-null. After releaseResources the binder is null, so this stays false.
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
        return this.controller.uninstallApplications(list, list2);
    }

    @Override
    public int uninstallMDMService() {
        if (!isServiceAvailable()) {
            return -2;
        }
        return this.controller.uninstallMDMService();
    }
}
