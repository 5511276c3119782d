package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract of the HTC MDM service (com.peltavik.mdm.service.htc), as MDMServiceStub4
 * dispatches it. Each call answers an int status; List arguments named data are filled by the
 * service.
 */
public interface PrivilegedOperations extends IInterface {
    int isAppInstalled(String packageName) throws RemoteException;

    int getState() throws RemoteException;

    int grantPermission(String packageName, String className) throws RemoteException;

    int revokePermission(String packageName, String className) throws RemoteException;

    int setMDMServiceAdminRemovable(boolean removable) throws RemoteException;

    int removeMDMServiceDeviceAdmin() throws RemoteException;

    int getDeviceCapabilities(List<String> data) throws RemoteException;

    int getDeviceMDMLevel(List<String> data) throws RemoteException;

    int clearPackagePreferredActivities(String packageName) throws RemoteException;

    int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
            throws RemoteException;

    int installApplication(String path, List<String> data) throws RemoteException;

    int uninstallApplication(String packageName, List<String> data) throws RemoteException;

    int uninstallApplications(List<String> packageNames, List<String> data) throws RemoteException;

    int setMaximumFailedPasswordsForWipe(int num) throws RemoteException;

    int setPasswordQuality(int quality) throws RemoteException;

    int setPasswordMinimumLength(int length) throws RemoteException;

    int setPasswordMinimumLetters(int length) throws RemoteException;

    int setPasswordMinimumLowerCase(int length) throws RemoteException;

    int setPasswordMinimumNonLetter(int length) throws RemoteException;

    int setPasswordMinimumNumeric(int length) throws RemoteException;

    int setPasswordMinimumSymbols(int length) throws RemoteException;

    int setPasswordMinimumUpperCase(int length) throws RemoteException;

    int isActivePasswordSufficient(List<String> data) throws RemoteException;

    int uninstallMDMService() throws RemoteException;

    int isMethodSupportedOnDevice(String methodName, List<String> data) throws RemoteException;

    int addRequiredApplication(String packageName) throws RemoteException;

    int removeRequiredApplication(String packageName) throws RemoteException;
}
