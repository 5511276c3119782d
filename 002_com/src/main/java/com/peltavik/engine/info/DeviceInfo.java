/*
 * Builds a one-time snapshot of device details when the object is constructed: the active IP
 * addresses, battery state, internal and removable storage totals, SIM and network subscriber
 * data, OS and kernel strings, phone type, the app's version and meta-data code, and an MDM level.
 * The constructor calls static helpers in a fixed sequence. Each helper queries one system
 * service, file or package record and turns the raw value into a display string. Results land in
 * plain fields and in three nested holder types. Nothing refreshes them afterwards, and save does
 * no work, so a new instance is needed for fresh values.
 */
package com.peltavik.engine.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.VersionUtils;
import com.syravex.common.ReflectionHelper;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.engine.InfoPart;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@InfoAlias(name = "DeviceInfo")
public class DeviceInfo extends Info {


    /**
     * Storage totals as formatted strings, such as "1.50 KB", or null when no bytes were counted.
     */
    private class Memory implements InfoPart {

        private String dataTotal;
        private String sdTotal;
    }

    /**
     * Operator identity split into country and network codes; one instance describes the SIM,
     * another the network the device is currently on.
     */
    private class Subscriber implements InfoPart {

        private String operator;
        private String countryCode;
        private String networkCode;
        private String simId;
        private String phoneNumber;
    }

    /**
     * Battery readings from the sticky battery intent, held as display strings; numeric extras are
     * stored raw, unscaled.
     */
    private class Battery implements InfoPart {

        private String batteryHealth;
        private String batteryStatus;
        private String batteryLevel;
        private String batteryPowerSource;
        private String batteryVoltage;
        private String batteryScale;
        private String batteryTemperature;
        private String batteryPresent;
        private String batteryCharge;
        private String batteryTechnology;
    }

    public static final String TAG = "DeviceInfo";
    private String ipAddress;
    private Memory memory;
    /**
     * Filled from the network the device is attached to, which can differ from the SIM's home
     * operator, for example while roaming.
     */
    private Subscriber current;
    /**
     * Filled from the inserted SIM card's operator.
     */
    private Subscriber subscriber;
    private String osLevel;
    private String osName;
    private String osKernel;
    private String sdk;
    private String cellularTechnology;
    private String sectorVersionCode;
    private Battery battery;
    private String workspaceCode;
    private String workspaceVersion;
    private String mdmApiLevel;

    /**
     * Runs every query in turn on the calling thread and propagates InterruptedException from the
     * MDM query; a runtime failure in any helper aborts construction.
     */
    public DeviceInfo(Context context) throws InterruptedException {
        ipAddress = DeviceInfo.getIpAddress(context);

        battery = fillBattery(context, new Battery());

        memory = new Memory();
        memory.dataTotal = formatBytes(getInternalStorageTotal(context));
        memory.sdTotal = formatBytes(getExternalStorageTotal(context));

        subscriber = fillSimSubscriber(context, new Subscriber());

        current = fillNetworkSubscriber(context, new Subscriber());
        osKernel = readKernelVersion();
        sdk = String.valueOf(getSdkInt());
        osLevel = getOsRelease();
        osName = getOsDisplay();

        cellularTechnology = getPhoneTypeName(context);

        sectorVersionCode = String.valueOf(getSectorVersionCode(context));
        
        mdmApiLevel = getDeviceMdmLevel(context);

        // Placeholders stay in place only if the package lookup below fails.
        workspaceCode = "xxxx";
        workspaceVersion = "x.x";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            workspaceCode = String.valueOf(info.versionCode);
            workspaceVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Same steps as fillSimSubscriber, but the operator code and name come from the network side;
     * simId and phoneNumber are read identically in both.
     */
    private static Subscriber fillNetworkSubscriber(Context context, Subscriber subscriber) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String networkOperator = telephonyManager.getNetworkOperator();
        String countryCode = parseCountryCode(networkOperator);
        String networkCode = parseNetworkCode(networkOperator);
        subscriber.countryCode = countryCode;
        subscriber.networkCode = networkCode;
        subscriber.simId = telephonyManager.getSimSerialNumber();
        subscriber.operator = getNetworkOperatorName(context);
        subscriber.phoneNumber = telephonyManager.getLine1Number();
        return subscriber;
    }

    private static Subscriber fillSimSubscriber(Context context, Subscriber subscriber) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String simOperator = telephonyManager.getSimOperator();
        String countryCode = parseCountryCode(simOperator);
        String networkCode = parseNetworkCode(simOperator);
        subscriber.countryCode = countryCode;
        subscriber.networkCode = networkCode;
        subscriber.simId = telephonyManager.getSimSerialNumber();
        subscriber.operator = getSimOperatorName(context);
        subscriber.phoneNumber = telephonyManager.getLine1Number();
        return subscriber;
    }

    /**
     * The passed holder is filled in place and returned; extras absent from the intent fall back
     * to 0, false or null.
     */
    private static Battery fillBattery(Context context, Battery result) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and just returns the last sticky battery broadcast.
        Intent battery = context.registerReceiver(null, filter);
        result.batteryHealth = batteryHealthText(battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
        result.batteryStatus = batteryStatusText(battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
        result.batteryLevel = String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
        result.batteryPowerSource = batteryPowerSourceText(battery
                .getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
        result.batteryVoltage = String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
        result.batteryScale = String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
        result.batteryTemperature = String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
        result.batteryTechnology = battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        result.batteryPresent = batteryPresentText(battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false));
        // Derived from the two strings just stored, so batteryLevel and batteryScale must be set
        // first.
        result.batteryCharge = String.valueOf(batteryChargePercent(result.batteryLevel,
                result.batteryScale));
        return result;
    }

    private static String batteryHealthText(int health) {
        String result = "UNKNOWN";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                result = "GOOD";
                break;
            // Any other value reads UNKNOWN.
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                result = "OVERHEAT";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                result = "DEAD";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                result = "OVER VOLTAGE";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                result = "UNSPECIFIED FAILURE";
                break;
        }
        return result;
    }

    private static String batteryStatusText(int status) {
        String result = "UNKNOWN";
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                result = "CHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                result = "DISCHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                result = "NOT CHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                result = "FULL";
                break;
        }
        return result;
    }

    /**
     * EXTRA_PLUGGED is 0 when running on battery; any other plug type reads UNKNOWN.
     */
    private static String batteryPowerSourceText(int powerSource) {
        String result = "UNKNOWN";
        switch (powerSource) {
            case 0:
                result = "ON BATTERY";
                break;
            case BatteryManager.BATTERY_PLUGGED_AC:
                result = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                result = "USB";
                break;
        }
        return result;
    }

    private static String batteryPresentText(boolean isPresent) {
        return isPresent ? "PRESENT" : "NOT PRESENT";
    }

    /**
     * Integer division truncates: level 2 on scale 3 gives 200 / 3 = 66, and level 45 on scale 100
     * gives 45.
     */
    private static int batteryChargePercent(String level, String scale) {
        return (Integer.parseInt(level) * 100) / (Integer.parseInt(scale));
    }

    private static long getInternalStorageTotal(Context context) {
        return DeviceInfo.sumStorageBytes(context, false);
    }

    private static long getExternalStorageTotal(Context context) {
        return DeviceInfo.sumStorageBytes(context, true);
    }

    /**
     * Adds total capacity (block count times block size) over every volume whose removable flag
     * matches the argument.
     */
    private static long sumStorageBytes(Context context, boolean removeable) {
        List<String> mounts = DeviceInfo.listStorageVolumes(context, removeable);

        long totalBytes = 0;
        for (String volume : mounts) {
            try {
                StatFs stats = new StatFs(volume);
                // Older releases only offer int getters, so the count is widened to long before
                // multiplying to keep large volumes from wrapping.
                if (VersionUtils.isLessThanKitKat()) {
                    totalBytes += (long) stats.getBlockCount() * stats.getBlockSize();
                } else {
                    totalBytes += stats.getBlockCountLong() * stats.getBlockSizeLong();
                }
            } catch (IllegalArgumentException e) {
                // StatFs rejects paths it cannot stat, such as an unmounted card; such volumes add
                // nothing to the total.
                continue;
            }
        }
        return totalBytes;
    }



    /**
     * Uses binary units. Zero or negative gives null, values under 1024 give plain bytes, and
     * larger values are scaled to the highest whole power of 1024.
     */
    public static String formatBytes(long value) {
        String formatedValue = null;
        int unit = 1024;

        if (value <= 0) {
            formatedValue = null;
        } else if (value < unit) {
            formatedValue = value + " B";
        } else {
            // Example: 1536 gives log(1536)/log(1024) ≈ 1.06, so exp is 1, the prefix is 'K' and
            // the output is "1.50 KB"; a long never exceeds exp 6, the last letter.
            int exp = (int) (Math.log(value) / Math.log(unit));
            String pre = String.valueOf(("KMGTPE").charAt(exp - 1));
            // String.format uses the default locale, so the decimal separator can be a comma.
            formatedValue = String.format("%.2f %sB", value / Math.pow(unit, exp), pre);
        }
        return formatedValue;
    }

    /**
     * The operator string is the mobile country code followed by the network code: "310260" yields
     * "310" here and "260" in parseNetworkCode.
     */
    private static String parseCountryCode(String operator) {
        String countryCode = "Unknown";
        if (!TextUtils.isEmpty(operator)) {
            countryCode = operator.substring(0, 3);
        }
        return countryCode;
    }

    private static String parseNetworkCode(String operator) {
        String networkCode = "Unknown";
        if (!TextUtils.isEmpty(operator)) {
            networkCode = operator.substring(3);
        }
        return networkCode;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperator();
    }

    /**
     * Only GSM and CDMA are named; any other phone type reads Unknown.
     */
    private static String getPhoneTypeName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneTypeName = "Unknown";
        int phoneType = manager.getPhoneType();
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_GSM:
                phoneTypeName = "GSM";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                phoneTypeName = "CDMA";
                break;
        }
        return phoneTypeName;
    }

    public static String getOsRelease() {
        return String.valueOf(android.os.Build.VERSION.RELEASE);
    }

    private static String getOsDisplay() {
        return android.os.Build.DISPLAY;
    }

    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Returns the kernel version, builder and build tag, and build date on three lines taken from
     * the first line of /proc/version, or "Unavailable" on a read or match failure.
     */
    private static String readKernelVersion() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/version"), 256);
            try {
                String procVersionStr = reader.readLine();
                // Groups: 1 is the third word (the version), 2 is user@host up to the first dot of
                // the host, 3 is the token after the compiler parentheses, 4 is the rest with a
                // leading PREEMPT dropped.
                final String PROC_VERSION_REGEX = "\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)";
                Pattern p = Pattern.compile(PROC_VERSION_REGEX);
                Matcher m = p.matcher(procVersionStr);

                if (!m.matches()) {
                    Log.e(TAG, "Regex did not match on /proc/version: " + procVersionStr);
                    return "Unavailable";
                } else if (m.groupCount() < 4) {
                    Log.e(TAG, "Regex match on /proc/version only returned " + m.groupCount()
                            + " groups");
                    return "Unavailable";
                } else {
                    // Joins as version, newline, builder, a space, the build tag, newline, then
                    // the remainder.
                    return (new StringBuilder(m.group(1)).append("\n").append(m.group(2)).append(" ")
                            .append(m.group(3)).append("\n").append(m.group(4))).toString();
                }
            } finally {
                // Closes the reader on every path, including the early returns above.
                reader.close();
            }
        } catch (IOException e) {
            Log.e(TAG,
                    "IO Exception when getting kernel version for Device Info screen", e);

            return "Unavailable";
        }
    }


    /**
     * Collected values are not persisted anywhere.
     */
    @Override
    public void save(Context context) {
    }

    /**
     * With app "App", version "1.2", release "10" and display "X" the result is "App/1.2
     * (Android:10) Client/X".
     */
    public static String buildUserAgent(String appName, String appVersion) {
        return String.format("%s/%s (%s:%s) %s/%s", appName, appVersion, "Android",
                android.os.Build.VERSION.RELEASE,
                "Client", android.os.Build.DISPLAY);
    }

    public static String getIpAddress(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties prop = manager.getActiveLinkProperties();

        return formatAddresses(prop);
    }

    /**
     * Returns null when there is no active link or it has no addresses; otherwise each host
     * address is joined by a newline with none trailing.
     */
    private static String formatAddresses(LinkProperties properties) {
        if (properties == null) {
            return null;
        }
        Collection<InetAddress> addresses;
        if (VersionUtils.isLessThanLPreview()) {
            addresses = (Collection<InetAddress>) ReflectionHelper.invokeMethod2(properties,
                    LinkProperties.class, "getAddresses", new Class[] {}, new Object[] {});
        } else {
            addresses = (Collection<InetAddress>) ReflectionHelper.invokeMethod2(properties,
                    LinkProperties.class, "getAddresses", new Class[] {}, new Object[] {});
        }
        // The iterator is checked before building, so an empty collection gives null rather than
        // an empty string.
        Iterator<InetAddress> iter = addresses.iterator();
        if (!iter.hasNext()) {
            return null;
        }
        String result = "";
        while (iter.hasNext()) {
            InetAddress addr = iter.next();
            result += addr.getHostAddress();
            if (iter.hasNext()) {
                result += "\n";
            }
        }
        return result;
    }

    public static String getLine1Number(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getLine1Number();
    }

    /**
     * Collects mount paths of the volumes whose removable flag equals the argument; a null volume
     * list gives an empty list.
     */
    public static List<String> listStorageVolumes(Context context, boolean removeable) {
        List<String> result = new ArrayList<String>();
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume volumes[] = manager.getVolumeList();
        if (volumes != null) {
            for (StorageVolume volume : volumes) {
                if (volume.isRemovable() && removeable || !volume.isRemovable() && !removeable) {
                    result.add(volume.getPath());
                }
            }
        }
        return result;
    }

    /**
     * Reads the integer meta-data entry SectorVersionCode from this app's manifest; -1 means the
     * package or its meta-data bundle is missing.
     */
    private static int getSectorVersionCode(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                // Bundle.getInt returns 0 when the key is absent, so 0 and a missing entry look
                // the same.
                return bundle.getInt("SectorVersionCode");
            }

        } catch (PackageManager.NameNotFoundException e) {

            Log.e(TAG, "SectorVersionCode meta data not found");
        }

        return -1;
    }

    /**
     * Returns "-1" unless a controller exists, reports code 1, and fills at least one result; then
     * the first result is used as given.
     */
    private static String getDeviceMdmLevel(final Context context) throws InterruptedException {

        String deviceMDM = "-1";
        IPrivilegedOpController poc = PrivilegedOpControllerFactory.getInstance(context);
        if (poc != null) {
            List<String> results = new ArrayList<String>();

            // The controller writes its answer into the list it is passed; only a return code of 1
            // is accepted.
            if (poc.getDeviceMDMLevel(results) == 1) {
                if (results.size() > 0)
                    deviceMDM = results.get(0);
            }

        }
        return deviceMDM;
    }
}
