package rentazo;

import android.content.ComponentName;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder contract of the ASUS (amplify) MDM service, com.amplify.service.mdm/.MDMService, as
 * MdmPolicyManager and PolicyApplyTask call it. Every call carries the caller's ServiceCallback,
 * through which the service identifies the caller and reports admin state changes.
 */
public interface MdmService extends IInterface {
    void checkFlag(boolean register, ServiceCallback callback) throws RemoteException;

    boolean setManaged(boolean allowed, ServiceCallback callback) throws RemoteException;

    boolean setAllowed(boolean locked, ServiceCallback callback) throws RemoteException;

    boolean setBlocked(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean setRequired(boolean locked, ServiceCallback callback) throws RemoteException;

    boolean setPersistent(boolean enabled, ServiceCallback callback) throws RemoteException;

    void notifyText(String alias, ServiceCallback callback) throws RemoteException;

    boolean setRemovable(boolean enabled, ServiceCallback callback) throws RemoteException;

    void removeKey(String packageName, ServiceCallback callback) throws RemoteException;

    boolean setAdminFlag(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean checkKey(String packageName, ServiceCallback callback) throws RemoteException;

    String readValue(String key, ServiceCallback callback) throws RemoteException;

    boolean isKeyEnabled(String packageName, ServiceCallback callback) throws RemoteException;

    boolean wipeKey(String packageName, ServiceCallback callback) throws RemoteException;

    void setKey(String packageName, ServiceCallback callback) throws RemoteException;

    byte[] readBytes(String alias, ServiceCallback callback) throws RemoteException;

    boolean isKey(String alias, ServiceCallback callback) throws RemoteException;

    void clearKey(String packageName, ServiceCallback callback) throws RemoteException;

    void unsetKey(String packageName, ServiceCallback callback) throws RemoteException;

    boolean lockKey(String packageName, ServiceCallback callback) throws RemoteException;

    boolean requestAction(String proxyHost, int proxyPort, String exclList, String username, String password, ServiceCallback callback) throws RemoteException;

    boolean sendBytes(String alias, byte[] contents, ServiceCallback callback) throws RemoteException;

    boolean register(ServiceCallback callback) throws RemoteException;

    String[] listKeys(ServiceCallback callback) throws RemoteException;

    boolean sendToggle(String packageName, boolean enabled, ServiceCallback callback) throws RemoteException;

    void notifyFlag(boolean enabled, ServiceCallback callback) throws RemoteException;

    void setEnabledFlag(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean sendPair(String key, String value, ServiceCallback callback) throws RemoteException;

    boolean clearValue(String key, String value, ServiceCallback callback) throws RemoteException;

    boolean hasFlag(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean compareValues(String key, String value, ServiceCallback callback) throws RemoteException;

    boolean isEnabledFlag(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean wipeFlag(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean setFlag(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean hasFlagValue(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean isFlagSet(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean clearFlag(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean unsetFlag(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean lockFlag(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean setMuted(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean setHidden(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean setLocked(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean setPaused(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean setVisible(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean setEnabledState(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean setSecure(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean setTrusted(boolean enabled, ServiceCallback callback) throws RemoteException;

    boolean addPreferredActivity(Map<String, Object> filter, int match, Map<String, String> components,
            ComponentName activity, ServiceCallback callback) throws RemoteException;
}
