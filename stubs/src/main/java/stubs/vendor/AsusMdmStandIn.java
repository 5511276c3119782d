package stubs.vendor;

import android.content.ComponentName;
import android.os.IInterface;
import java.util.Map;
import rentazo.AmplifyServiceStub;
import rentazo.ServiceCallback;

/**
 * Stand-in for the ASUS MDM service (com.amplify.service.mdm), a system service that comes with the device
 * and can't be had here. It implements the project's own stub AmplifyServiceStub of the contract MdmService,
 * records every call with its arguments in {@link #calls} and answers each with success.
 * A run binds it as com.amplify.service.mdm/.MDMService with ShadowApplication.setComponentNameAndServiceForBindService.
 */
public class AsusMdmStandIn extends AmplifyServiceStub {
    public final CallLog calls = new CallLog();

    /** The real service lives in another process: a client never gets this object, only a binder proxy. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void checkFlag(boolean register, ServiceCallback callback) {
        calls.answer("checkFlag", register, callback);
    }

    @Override
    public boolean setManaged(boolean allowed, ServiceCallback callback) {
        return calls.answer("setManaged", allowed, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setAllowed(boolean locked, ServiceCallback callback) {
        return calls.answer("setAllowed", locked, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setBlocked(boolean enabled, ServiceCallback callback) {
        return calls.answer("setBlocked", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setRequired(boolean locked, ServiceCallback callback) {
        return calls.answer("setRequired", locked, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setPersistent(boolean enabled, ServiceCallback callback) {
        return calls.answer("setPersistent", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public void notifyText(String alias, ServiceCallback callback) {
        calls.answer("notifyText", alias, callback);
    }

    @Override
    public boolean setRemovable(boolean enabled, ServiceCallback callback) {
        return calls.answer("setRemovable", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public void removeKey(String packageName, ServiceCallback callback) {
        calls.answer("removeKey", packageName, callback);
    }

    @Override
    public boolean setAdminFlag(boolean enabled, ServiceCallback callback) {
        return calls.answer("setAdminFlag", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean checkKey(String packageName, ServiceCallback callback) {
        return calls.answer("checkKey", packageName, callback) == CallLog.SUCCESS;
    }

    @Override
    public String readValue(String key, ServiceCallback callback) {
        calls.answer("readValue", key, callback);
        return null;
    }

    @Override
    public boolean isKeyEnabled(String packageName, ServiceCallback callback) {
        return calls.answer("isKeyEnabled", packageName, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean wipeKey(String packageName, ServiceCallback callback) {
        return calls.answer("wipeKey", packageName, callback) == CallLog.SUCCESS;
    }

    @Override
    public void setKey(String packageName, ServiceCallback callback) {
        calls.answer("setKey", packageName, callback);
    }

    @Override
    public byte[] readBytes(String alias, ServiceCallback callback) {
        calls.answer("readBytes", alias, callback);
        return null;
    }

    @Override
    public boolean isKey(String alias, ServiceCallback callback) {
        return calls.answer("isKey", alias, callback) == CallLog.SUCCESS;
    }

    @Override
    public void clearKey(String packageName, ServiceCallback callback) {
        calls.answer("clearKey", packageName, callback);
    }

    @Override
    public void unsetKey(String packageName, ServiceCallback callback) {
        calls.answer("unsetKey", packageName, callback);
    }

    @Override
    public boolean lockKey(String packageName, ServiceCallback callback) {
        return calls.answer("lockKey", packageName, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean requestAction(String proxyHost, int proxyPort, String exclList, String username, String password, ServiceCallback callback) {
        return calls.answer("requestAction", proxyHost, proxyPort, exclList, username, password, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean sendBytes(String alias, byte[] contents, ServiceCallback callback) {
        return calls.answer("sendBytes", alias, contents, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean register(ServiceCallback callback) {
        return calls.answer("register", callback) == CallLog.SUCCESS;
    }

    @Override
    public String[] listKeys(ServiceCallback callback) {
        calls.answer("listKeys", callback);
        return null;
    }

    @Override
    public boolean sendToggle(String packageName, boolean enabled, ServiceCallback callback) {
        return calls.answer("sendToggle", packageName, enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public void notifyFlag(boolean enabled, ServiceCallback callback) {
        calls.answer("notifyFlag", enabled, callback);
    }

    @Override
    public void setEnabledFlag(boolean enabled, ServiceCallback callback) {
        calls.answer("setEnabledFlag", enabled, callback);
    }

    @Override
    public boolean sendPair(String key, String value, ServiceCallback callback) {
        return calls.answer("sendPair", key, value, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean clearValue(String key, String value, ServiceCallback callback) {
        return calls.answer("clearValue", key, value, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean hasFlag(boolean enabled, ServiceCallback callback) {
        return calls.answer("hasFlag", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean compareValues(String key, String value, ServiceCallback callback) {
        return calls.answer("compareValues", key, value, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean isEnabledFlag(boolean enabled, ServiceCallback callback) {
        return calls.answer("isEnabledFlag", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean wipeFlag(boolean enabled, ServiceCallback callback) {
        return calls.answer("wipeFlag", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setFlag(boolean enabled, ServiceCallback callback) {
        return calls.answer("setFlag", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean hasFlagValue(boolean enabled, ServiceCallback callback) {
        return calls.answer("hasFlagValue", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean isFlagSet(boolean enabled, ServiceCallback callback) {
        return calls.answer("isFlagSet", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean clearFlag(boolean enabled, ServiceCallback callback) {
        return calls.answer("clearFlag", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean unsetFlag(boolean enabled, ServiceCallback callback) {
        return calls.answer("unsetFlag", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean lockFlag(boolean enabled, ServiceCallback callback) {
        return calls.answer("lockFlag", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setMuted(boolean enabled, ServiceCallback callback) {
        return calls.answer("setMuted", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setHidden(boolean enabled, ServiceCallback callback) {
        return calls.answer("setHidden", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setLocked(boolean enabled, ServiceCallback callback) {
        return calls.answer("setLocked", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setPaused(boolean enabled, ServiceCallback callback) {
        return calls.answer("setPaused", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setVisible(boolean enabled, ServiceCallback callback) {
        return calls.answer("setVisible", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setEnabledState(boolean enabled, ServiceCallback callback) {
        return calls.answer("setEnabledState", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setSecure(boolean enabled, ServiceCallback callback) {
        return calls.answer("setSecure", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean setTrusted(boolean enabled, ServiceCallback callback) {
        return calls.answer("setTrusted", enabled, callback) == CallLog.SUCCESS;
    }

    @Override
    public boolean addPreferredActivity(Map<String, Object> filter, int match, Map<String, String> components, ComponentName activity, ServiceCallback callback) {
        return calls.answer("addPreferredActivity", filter, match, components, activity, callback) == CallLog.SUCCESS;
    }
}
