/*
 * Builds and caches one Device record of this handset's identity: telephony identifiers, a MAC
 * address or stored unique ID, build fields, system features, screen density and SDK level.
 * getInstance prefers the first Device stored in EngineDatabase and gathers live values only when
 * none exists. A static cache of the device ID sits beside the instance, and setDeviceId and
 * clearInstance keep the two in step. The static helpers read platform values directly and can be
 * used without an instance.
 */
package com.peltavik.engine.info;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.syravex.VersionUtils;
import com.syravex.io.NativeLibcHook;
import com.peltavik.engine.InfoPart;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.utilities.AdamVersions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import libcore.io.IoUtils;

@InfoAlias(name = "Device")
public class Device extends Info {

    private static final String TAG = "Device";

    /**
     * Hidden file name at the root of external storage, used to hold a generated UUID in place of
     * a MAC address.
     */
    private static final String UNIQUE_ID_FILE_NAME = ".android_unique_id";

    private String platformTypeId;
    private String appDeviceToken;
    private String deviceId;
    private boolean isRooted;
    private String macAddress;
    private String model;
    private String manufacturer;
    private String product;
    private String bluetoothMacAddress;
    private String serialNumber;
    private String densityDpi;
    private int adamVersion;
    private Capabilities capabilities;
    private boolean gcmSupported;
    private String session;
    private boolean heartbeatEnabled;
    private long lastHeartbeat;

    //disable constructor
    private Device() {
        platformTypeId = "2";
        appDeviceToken = "";
        gcmSupported = false;
        heartbeatEnabled = true;
        isRooted = false;
        hasRegistered = false;
        hasEnteredContainer = false;
        hasFactoryReset = true;
    }

    /**
     * Gathers live system values on top of the defaults. If the telephony service is missing, the
     * IMEI, MEID, IMSI and number fields stay null.
     */
    private Device(Context context) {
        this();
        macAddress = resolveMacAddress(context);
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // A CDMA phone puts getDeviceId into meid. Every other phone type puts it into imei,
            // so only one of the two is filled.
            switch (manager.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_CDMA:
                    meid = manager.getDeviceId();
                    break;
                default:
                    //PHONE_TYPE_GSM, PHONE_TYPE_SIP, PHONE_TYPE_NONE
                    imei = manager.getDeviceId();
                    break;
            }
            imsi = manager.getSubscriberId();
            msisdn = manager.getLine1Number();
        }
        model = getBuildProduct();
        manufacturer = getManufacturer();
        product = getModel();
        bluetoothMacAddress = getBluetoothMacAddress();
        serialNumber = android.os.Build.SERIAL;
        capabilities = new Capabilities();
        capabilities.feature = getSystemFeatures(context);
        densityDpi = String.valueOf(getDensityDpi(context));
        osBuild = String.valueOf(DeviceInfo.getSdkInt());
        adamVersion = AdamVersions.getAppVersion(context);
    }

    /**
     * A newly built Device is not saved here. It persists only when a caller invokes save.
     */
    public static Device getInstance(Context context) {
        if (instance == null) {
            instance = EngineDatabase.getInstance(context).getFirstInfo(Device.class);
            if (instance == null) {
                instance = new Device(context);
            }
        }

        return instance;
    }

    public static String getStoredMacAddress(Context context) {
        return getInstance(context).macAddress;
    }

    /**
     * Returns the Wi-Fi MAC only when VersionUtils reports the version is not above Lollipop and
     * connection info exists. Otherwise it returns a UUID kept in the hidden file: it generates
     * and writes one if the file is missing, or reads the stored one. If the write fails, the new
     * UUID is still returned but not kept, so a later call yields a different value.
     */
    public static String resolveMacAddress(Context context) {
        String result = null;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        boolean isOnAndroidLollipopOrAbove = VersionUtils.isGreaterThanLollipop();
        if ((!isOnAndroidLollipopOrAbove && wi != null)) {
            result = wi.getMacAddress();
        } else {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + UNIQUE_ID_FILE_NAME);
            if (!file.exists()) {
                result = UUID.randomUUID().toString();
                BufferedOutputStream out = null;
                try {
                    NativeLibcHook.doCreatePlainFile(file.getPath());
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    out.write(result.getBytes());
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                } finally {
                    // closeQuietly is reached even when opening the stream failed and out is still
                    // null.
                    IoUtils.closeQuietly(out);
                }
            } else {
                try {
                    result = IoUtils.readFileAsString(file.getPath());
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                    // If the file cannot be read, it is deleted and the method calls itself. That
                    // call takes the missing-file branch and generates a fresh UUID.
                    file.delete();
                    result = resolveMacAddress(context);
                }
            }
        }
        return result;
    }

    /**
     * Holds the names reported by getSystemFeatures.
     */
    private class Capabilities implements InfoPart {

        Collection<String> feature;
    }

    /**
     * osBuild holds the SDK level as decimal text, for example "19" becomes 19. A null or
     * non-numeric value throws NumberFormatException.
     */
    public int getOsBuildInt() {
        return Integer.parseInt(osBuild);
    }

    /**
     * Refreshes the SDK level and persists the whole record, which matters after an OS update
     * changes the value cached in the stored copy.
     */
    public void updateOsBuild(Context context) {
        osBuild = String.valueOf(DeviceInfo.getSdkInt());
        save(context);
    }

    public boolean isGcmSupported() {
        return gcmSupported;
    }

    public void setGcmSupported(boolean isSupported) {
        this.gcmSupported = isSupported;
    }

    public boolean isHeartbeatEnabled() {
        return heartbeatEnabled;
    }

    public void setHeartbeatEnabled(boolean enabled) {
        this.heartbeatEnabled = enabled;
    }

    public String getAppDeviceToken() {
        return appDeviceToken;
    }

    public void setAppDeviceToken(String appDeviceToken) {
        this.appDeviceToken = appDeviceToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    // Transient object for caching the device ID
    private static transient String cachedDeviceId;

    public void setDeviceId(String deviceId) {
        // Clearing the cache first stops lookupDeviceId from returning the previous ID.
        cachedDeviceId = null;
        this.deviceId = deviceId;
    }

    public String getSession() {
        return session;
    }

    /**
     * Besides storing the session, this passes it to VolleyHelper as the session cookie, so later
     * requests made through it carry the new value.
     */
    public void setSession(String session) {
        this.session = session;
        VolleyHelper.setSessionCookie(null, session);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getSimpleName());
        builder.append(" [");
        builder.append(deviceId);
        builder.append("]");
        return builder.toString();
    }

    public static String getManufacturer() {
        String man = android.os.Build.MANUFACTURER;
        if (man != null) {
            man = man.toLowerCase();
        }

        return man;
    }

    /**
     * Matches the lower-cased manufacturer against three known values and returns a display form.
     * For example, "LGE" lower-cases to "lge" and returns "LG". Unmatched names come back in lower
     * case, and a null name stays null.
     */
    public static String getNormalizedManufacturer() {
        String man = getManufacturer();
        if ("lge".equals(man)) {
            man = "LG";
        } else if ("samsung".equals(man)) {
            man = "Samsung";
        } else if ("htc".equals(man)) {
            man = "HTC";
        }
        return man;
    }

    public static boolean hasDeviceId(Context context) {
        return !TextUtils.isEmpty(lookupDeviceId(context));
    }

    /**
     * A null or empty cache triggers a read from the instance. An empty ID is therefore never
     * cached, and each call reads again until a real ID is set.
     */
    public static String lookupDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = Device.getInstance(context).getDeviceId();
        }

        return cachedDeviceId;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getBuildProduct() {
        return android.os.Build.PRODUCT;
    }

    public int getAdamVersion() {
        return adamVersion;
    }

    public void setAdamVersion(int adamVersion) {
        this.adamVersion = adamVersion;
    }

    public static String getBluetoothMacAddress() {
        String address = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            address = adapter.getAddress();
        }
        return address;
    }

    /**
     * Copies each feature name in order. The platform reports the OpenGL ES version as an entry
     * with a null name, so the list can hold null.
     */
    public static Collection<String> getSystemFeatures(Context context) {
        ArrayList<String> featureList = new ArrayList<String>();
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        for (FeatureInfo feature : features) {
            featureList.add(feature.name);
        }
        return featureList;
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * Also clears the cached device ID. Otherwise lookupDeviceId could keep returning the ID of
     * the dropped instance.
     */
    public static void clearInstance() {
        instance = null;
        cachedDeviceId = null;
    }

    public boolean isRooted() {
        return isRooted;
    }

    public void setRooted(boolean rooted) {
        this.isRooted = rooted;
    }

    public boolean isRegistered() {
        return hasRegistered;
    }

    public void setHasRegistered(boolean registered) {
        this.hasRegistered = registered;
    }

    public boolean isEnteredContainer() {
        return hasEnteredContainer;
    }

    public void setHasEnteredContainer(boolean enters) {
        this.hasEnteredContainer = enters;
    }

    private static Device instance;
    private boolean hasRegistered;
    private boolean hasEnteredContainer;;
    private String imsi;
    private String imei;
    private String meid;
    private String msisdn;
    private String osBuild;
    /**
     * Public, and set to true by the defaults for a record that has not been stored before.
     */
    public boolean hasFactoryReset;

    public long getLastHeartbeat() {
        return lastHeartbeat;
    }

    public void setLastHeartbeat(long lastHeartbeat) {
        this.lastHeartbeat = lastHeartbeat;
    }

    public boolean getFactoryReset() {
        return hasFactoryReset;
    }

    public void setHasFactoryReset(boolean hasFactoryReset) {
        this.hasFactoryReset = hasFactoryReset;
    }

}
