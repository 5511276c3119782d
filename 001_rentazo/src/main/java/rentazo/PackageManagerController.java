package rentazo;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.util.Log;

import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

import java.util.List;

/**
 * Controller for ASUS devices, backed by the amplify MDM service through MdmServiceBinder and
 * MdmPolicyManager. Returns -2 while the service is not available, 1 or -1 for the service's
 * answer, -3 when the remote call fails, and the base's -4 for what the service does not offer.
 */
public class PackageManagerController extends PrivilegedOpControllerBase implements ControllerListener {
    private static final String TAG = "PackageManagerController";
    private MdmPolicyManager manager;
    private MdmServiceBinder binder;

    public PackageManagerController(Context context, IPrivilegedOpControllerStatusListener listener) {
        super(context, listener);
        this.binder = new MdmServiceBinder(context, this);
    }

    @Override
    public void onPolicyManagerReady(MdmPolicyManager manager) {
        this.bindComplete = true;
        this.manager = manager;
        notifyBindComplete();
    }

    @Override
    public void onMessage(String message) {
        this.bindComplete = true;
        this.manager = null;
        notifyBindFailed(message);
    }

    @Override
    public void setAdminState(boolean admin, String packageName) {
        Log.d(TAG, "admin state of " + packageName + ": " + admin);
    }

    @Override
    public void setAdminStateAsync(boolean admin, String packageName) {
        Log.d(TAG, "admin state (async) of " + packageName + ": " + admin);
    }

    @Override
    public int setActiveAdmin(ComponentName component, boolean activate) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setAdminEnabled(activate) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        if (!isServiceAvailable()) {
            return -2;
        }
        manager.sendPreferredActivity(filter, match, set, activity);
        return 1;
    }

    @Override
    public int setApplicationInstallationMode(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setAppInstallationAllowed(enable) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int setRoamingSync(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setRoamingSyncEnabled(enable) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int setRoamingData(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setDataRoamingEnabled(enable) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int setVpn(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setVpnEnabled(enable) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int setWifiTethering(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setHotspotEnabled(enable) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int setGPSState(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setLocationEnabled(enable) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int setBackup(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setBackupEnabled(enable) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int setClipboard(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setClipboardEnabled(enable) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int setNFC(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setNfcBeamEnabled(enable) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int setUsbMassStorage(boolean enable) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setUsbAccessEnabled(enable) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int setApplicationEnabledState(String packageName, boolean enabled) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setApplicationEnabled(packageName, enabled) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int installCertificate(String data, byte[] cert, String protocol, String profileName) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.addCertificate(data + protocol, cert) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int lockDevice(String password, String message) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setDeviceLocked(true) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int unlockDevice() {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            return manager.setDeviceLocked(false) ? 1 : -1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int deleteCertificate(String certProtocol, String certType) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            manager.removeCertificate(certProtocol + certType);
            return 1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    public int uninstallApplication(String packageName, List<String> data) {
        if (!isServiceAvailable()) {
            return -2;
        }
        try {
            manager.removeApplication(packageName);
            return 1;
        } catch (RemoteException e) {
            return -3;
        }
    }

    @Override
    protected void releaseResources() {
        if (this.binder != null && this.binder.isBound()) {
            this.binder.unbindMdmService();
        }
        this.binder = null;
        this.manager = null;
    }

    @Override
    protected boolean isServiceAvailable() {
        return this.binder != null && this.binder.isBound() && this.manager != null;
    }
}
