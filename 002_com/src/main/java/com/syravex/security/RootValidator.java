/*
 * Checks an Android device for signs of root and reports what it finds to registered listeners.
 * validate runs these steps in order on a background thread: a system-image property check, a ps
 * scan for root processes, a ps scan for root shells, a keyword search of installed packages and a
 * FileScanner walk of the filesystem. Each step runs only if the earlier ones found nothing,
 * unless forceAllTests is set. Results are kept in boolean fields that reset clears, and
 * isCompromised sums them up once validationDone is set. Separately, observers set up in the
 * constructor report package installs, ADB setting changes and opens of the system shell as events
 * through the same listeners.
 */
package com.syravex.security;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class RootValidator {
    private static final boolean LOGD = true;
    private static final String TAG = "RootManager";

    public static final int DEFAULT_TIMEOUT_MS = 60 * 1000;

    /**
     * Broadcast by SettingObserver, with the changed setting's name under EXTRA_NAME.
     */
    public static final String ACTION_SETTING_SECURE_CHANGED = "com.syravex.action.SETTING_SECURE_CHANGED";
    public static final String EXTRA_NAME = "name";

    /**
     * Added to each message that reports a failed check, so listeners can tell failures apart from
     * plain progress text.
     */
    public static final String BAD_SUFFIX = " -- BAD";

    private static RootValidator instance;

    /**
     * Listener interface methods keyed by name, filled once in the static block; notifyCallbacks
     * dispatches through this map, so the strings passed to it must match ValidationListener
     * method names exactly.
     */
    private static Map<String, Method> listenerMethods = new HashMap<>();

    // some products store special files used by superuser apk, these files must to be asserted as OK;
    // the list of exceptions for each product is defined here
    private static Map<String, List<String>> exemptFilesByProduct;

    static {
        // Methods that share a name would overwrite one another here, because the key is the name
        // alone.
        for (Method m : ValidationListener.class.getDeclaredMethods()) {
            m.setAccessible(true);
            listenerMethods.put(m.getName(), m);
        }
        exemptFilesByProduct = new HashMap<>();
        // Keys are ro.build.product values, and values are absolute paths that isApprovedFile
        // accepts on that product.
        exemptFilesByProduct.put("TC55", Arrays.asList("/system/bin/super"));
    }

    /**
     * synchronizedSet lets add and remove come from any thread, but iteration must still lock the
     * set, as notifyCallbacks does.
     */
    private Set<ValidationListener> callbacks;

    private List<String> rootProcessNames;
    private List<String> blacklistedFileNames;
    private List<String> superuserAppKeywords;
    private List<String> whitelistedFileNames;

    private Context mContext;
    private ShellObserver shellObserver;
    private SettingObserver adbSettingObserver;
    private MountInfo mountTable;
    private FileScanner fileScanner;

    /**
     * Findings of the current run: reset puts them in the no-finding state when each run starts,
     * and isCompromised reads them.
     */
    private boolean validationDone;
    private boolean systemImageValid;
    private boolean rootProcessFound;
    private boolean rootShellFound;
    private boolean superuserAppFound;

    /**
     * When true, every step runs and scanning goes on after a hit, so one run reports all of its
     * findings.
     */
    private boolean forceAllTests;

    private final String shellPath = "/system/bin/sh";
    private final String[] shellNames = {"sh", "mksh", "tmp-mksh"};
    /**
     * Non-null while a run is in progress; validate will not start another run until
     * clearValidationThread sets it back to null.
     */
    private Thread validationThread;

    private RootValidator(Context context) {
        callbacks = Collections.synchronizedSet(new HashSet<ValidationListener>());

        // Process names are matched as substrings of ps lines; blacklisted names are matched
        // exactly against file names by isBlacklistedFile.
        rootProcessNames = Arrays.asList("daemonsu");
        blacklistedFileNames = Arrays.asList("daemonsu", "su", "sugote", ".su",
                "Superuser.apk", "99SuperSUDaemon", ".installed_su_daemon", "amphoras");
        // Keywords are compared against lower-cased package names and app labels, so they must be
        // lower case themselves.
        superuserAppKeywords = Arrays.asList("superuser", "supersu", "busybox", "towelroot");
        // Exact file names that isApprovedFile accepts for setuid or setgid files, wherever they
        // are found.
        whitelistedFileNames = Arrays.asList("netcfg", "ping", "run-as", "librank", "procrank", "tcpdump", "procmem",
                "testid3", "diag_mdlog", "iptables", "tc", "reboot", "pcscd", "pppd-ril", "encryption_test", "tasks",
                "amazon-kindle.properties", "pppd_script", "pppdr", "shelld", "pppd");

        // Holding the application context instead of the caller's keeps this process-wide instance
        // from retaining a shorter-lived context.
        mContext = context.getApplicationContext();
        // Building the observer also registers it, so ADB setting changes are reported from here
        // on.
        adbSettingObserver = new SettingObserver(Settings.Secure.ADB_ENABLED);

        // Only OPEN events on the shell binary are watched, and each one becomes a reported event.
        shellObserver = new ShellObserver(shellPath, FileObserver.OPEN);
        shellObserver.startWatching();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and an intent with data only matches a filter
        // that lists its scheme.
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    // Once a superuser app has been flagged, further installs are ignored.
                    if (!superuserAppFound) { // if already reported, skip
                        boolean logEvent = false;
                        CharSequence name = null;
                        String packageName = intent.getData().getSchemeSpecificPart();
                        try {
                            PackageManager pm= mContext.getPackageManager();
                            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                            name = pm.getApplicationLabel(ai);
                        } catch (PackageManager.NameNotFoundException e) {
                            // A package that cannot be resolved has no label, so only its name is
                            // checked; if that name matches no keyword either, the install is
                            // logged as a plain event.
                            logEvent = true;
                        }
                        for (String blackListItem : superuserAppKeywords) {
                            if (packageName.toLowerCase().contains(blackListItem)
                                    || (name != null && name.toString().toLowerCase().contains(blackListItem))) {
                                logEvent = false;
                                // Flags the install at once and calls onFinish outside any
                                // validation run, so listeners learn of it without a new validate.
                                superuserAppFound = true;
                                reportProgress("Installed superuser apk: " + packageName + BAD_SUFFIX);
                                onFinish();
                                break;
                            }
                        }
                        if (logEvent) {
                            reportEvent("package added: " + intent.getData());
                        }
                    }
                } else {
                    // Removals are reported only after a superuser app has been flagged;
                    // superuserAppFound is not cleared here.
                    if (superuserAppFound) { // report removal only if superuser apk was earlier detected
                        reportEvent("pacakge removed: " + intent.getData());
                    }
                }
            }
        }, filter);

    }

    /**
     * Calls the named listener method on each registered callback with args. An unknown name does
     * nothing, and an exception thrown by one listener is swallowed so the rest are still called.
     */
    private void notifyCallbacks(String name, Object ... args) {
        Method m = listenerMethods.get(name);
        if (m == null) {
            return;
        }
        // Required for iterating a synchronizedSet; without it, a concurrent add or remove could
        // throw ConcurrentModificationException.
        synchronized (callbacks) {
            Iterator<ValidationListener> itr = callbacks.iterator();
            while (itr.hasNext()) {
                try {
                    m.invoke(itr.next(), args);
                } catch (Exception e) {
                }
            }
        }
    }

    public void reportProgress(String msg) {
        notifyCallbacks("onValidationStarted", msg);
    }

    public void reportEvent(String msg) {
        notifyCallbacks("onValidationRequested", msg);
    }

    public void onFinish() {
        notifyCallbacks("onFinish");
    }

    /**
     * Exact, case-sensitive match on the last path element: /system/xbin/su matches,
     * /system/xbin/SU does not.
     */
    public boolean isBlacklistedFile(File path) {
        String filename = path.getName();
        boolean isOnBlackList = blacklistedFileNames.contains(filename);
        if (isOnBlackList) {
            String msg = "blacklisted file: " + path + BAD_SUFFIX;
            reportProgress(msg);
        }
        return isOnBlackList;
    }
   
    /**
     * Reports each file it is asked about as OK or BAD. A whitelisted name such as
     * /system/bin/ping passes in any directory. Otherwise the full path must be on the list for
     * the build's ro.build.product; a product with no list, including the UNKNOWN default, fails
     * the file.
     */
    public boolean isApprovedFile(File path) {
        String filename = path.getName();
        boolean isOk = whitelistedFileNames.contains(filename);
        if (!isOk) {
            String product = SystemProperties.get("ro.build.product", "UNKNOWN");
            List<String> exceptionList = exemptFilesByProduct.get(product);
            if (exceptionList != null) {
                isOk = exceptionList.contains(path.getAbsolutePath());
            }
        }

        String msg = "suspiciousFile: " + path + (isOk ? "-- OK" : BAD_SUFFIX);
        reportProgress(msg);
        return isOk;
    }

    /**
     * Creates the single instance on first use; later calls ignore their context argument.
     */
    public static RootValidator getInstance(Context context) {
        if (instance == null) {
            instance = new RootValidator(context);
        }
        return instance;
    }

    /**
     * Starts a run on a new thread and returns at once. It does nothing if a run is in progress or
     * the device reports itself deprovisioned, and it is synchronized with clearValidationThread
     * so the check and the thread field agree.
     */
    public synchronized void validate() {
        if (validationThread == null && ! isDeprovisioned()) 
        {
            validationThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Clears the flags first so results from the previous run do not carry over.
                    reset();
                    checkSystemImage();
                    // Each nested check runs only if nothing has been found so far or all tests
                    // are forced, so without forcing, the first failure ends the run early.
                    if (systemImageValid || forceAllTests) {
                        checkRootProcesses();
                        if (!rootProcessFound || forceAllTests) {
                            checkRootShells();
                            if (!rootShellFound || forceAllTests) {
                                checkInstalledApks();
                                if (!superuserAppFound || forceAllTests) {
                                    scanFilesystem(forceAllTests);
                                    ArrayList<FileInfo> suspiciousFiles = fileScanner.getFoundFiles();
                                    if (suspiciousFiles.size() != 0 && !forceAllTests) {
                                        // Each branch marks the run done, notifies listeners and
                                        // frees the thread slot, in that order, so isCompromised
                                        // already gives the result when onFinish arrives.
                                        validationDone = true;
                                        onFinish();
                                        clearValidationThread();
                                    } else {
                                        validationDone = true;
                                        onFinish();
                                        clearValidationThread();
                                    }
                                } else {
                                    validationDone = true;
                                    onFinish();
                                    clearValidationThread();
                                }
                            } else {
                                validationDone = true;
                                onFinish();
                                clearValidationThread();
                            }
                        } else {
                            validationDone = true;
                            onFinish();
                            clearValidationThread();
                        }
                    } else {
                        validationDone = true;
                        onFinish();
                        clearValidationThread();
                    }
                }
            });
            validationThread.start();
        }
    }

    /**
     * Reports a change to one secure setting as an event and rebroadcasts it with
     * ACTION_SETTING_SECURE_CHANGED; it registers itself on construction.
     */
    private class SettingObserver extends ContentObserver {
        protected String mName;

        SettingObserver(String name) {
            // A Handler built without a looper binds to the current thread's looper, so whoever
            // first calls getInstance must be on a thread that has one.
            super(new Handler());

            mName = name;

            ContentResolver resolver = mContext.getContentResolver();
            // Passing true also reports changes to URIs below the setting's URI.
            resolver.registerContentObserver(Settings.Secure.getUriFor(name), true, this);
        }

        @Override
        public void onChange(boolean selfChange) {
            reportEvent("setting changed: " + mName);
            Intent intent = new Intent(ACTION_SETTING_SECURE_CHANGED);
            intent.putExtra(EXTRA_NAME, mName);
            mContext.sendBroadcast(intent);
        }
    }

    private class ShellObserver extends FileObserver {
        public ShellObserver(String path, int mask) {
            super(path, mask);
        }
        @Override
        public void onEvent(int event, String path) {
            // event is the FileObserver mask bit that fired, and with this observer's mask that is
            // OPEN.
            reportEvent("sh: event=" + event + ", path=" + path);
        }
    }

    /**
     * Starts from the systemImageValid value set by reset. An ro.secure of 0 or an ro.debuggable
     * of 1 in /default.prop marks the image invalid, while a read or parse failure only reports an
     * error and leaves the flag as it was.
     */
    public void checkSystemImage() {
        String msg = "checkIfValidSystemImage started";
        reportProgress(msg);
        try {
            Properties properties = new Properties();
            FileReader in = new FileReader(new File("/default.prop"));
            try {
                properties.load(in);
            } finally {
                // Closes the reader even if load throws, before the outer catch reports the error.
                in.close();
            }
            // A missing property does not match, so the check below still runs.
            if ("0".equals(properties.getProperty("ro.secure"))) {
                msg = "ro.secure == 0" + BAD_SUFFIX;
                reportProgress(msg);
                systemImageValid = false;
            }
            if ("1".equals(properties.getProperty("ro.debuggable"))) {
                msg = "ro.debuggable == 1" + BAD_SUFFIX;
                reportProgress(msg);
                systemImageValid = false;
            }
        } catch (Exception e) {
            msg = "error processing default.prop";
            reportProgress(msg);
        }
        msg = "checkIfValidSystemImage finished";
        reportProgress(msg);
    }

    /**
     * Check for existing known root processes.
     */
    private void checkRootProcesses() {
        Process process = null;
        BufferedReader in = null;
        try {
            // A ps line counts when it contains a listed name and its first column, the user name,
            // maps to uid 0; for a line such as "root 812 1 ... daemonsu" the reported pid is 812,
            // taken from the second column.
            process = Runtime.getRuntime().exec("ps");
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String currentLine;
            while ((currentLine = in.readLine()) != null) {
                currentLine = currentLine.trim();
                for (String procName : rootProcessNames) {
                    if (currentLine.contains(procName)) {
                        String user = currentLine.split("\\s+")[0];
                        int uid = android.os.Process.getUidForName(user);
                        if (uid == 0) {
                            reportProgress("black listed root process, pid="
                                    + currentLine.split("\\s+")[1] + BAD_SUFFIX);
                            rootProcessFound = true;
                            if (forceAllTests) {
                                // continue with test even though failed
                            } else {
                                // break leaves only the loop over names; the remaining ps lines
                                // are still read.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (process != null) {
                    // destroy ends the ps process whether or not its output was read to the end.
                    process.destroy();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void checkRootShells() {
        // Skipped during the first five minutes after boot (300000 ms of elapsedRealtime), which
        // leaves rootShellFound false for that run.
        if (SystemClock.elapsedRealtime() <= 5 * 60000)
            return;
        Process process = null;
        BufferedReader in = null;
        try {
            process = Runtime.getRuntime().exec("ps");
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String currentLine;
            while ((currentLine = in.readLine()) != null) {
                currentLine = currentLine.trim();
                for (String shellExec : shellNames) {
                    // Matches lines whose last column is a shell name, either " sh" or
                    // "/system/bin/sh"; a line ending in "mksh" does not match "sh", because a
                    // space or a slash must come right before the name.
                    if (currentLine.endsWith(" " + shellExec) || currentLine.endsWith("/" + shellExec)) {
                        String user = currentLine.split("\\s+")[0];
                        int uid = android.os.Process.getUidForName(user);
                        if (uid == 0) {
                            reportProgress("root shell detected, pid="
                                    + currentLine.split("\\s+")[1] + BAD_SUFFIX);
                            rootShellFound = true;
                            if (forceAllTests) {
                                // continue with test even though failed
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Checks each installed package's label and name against each keyword without stopping early,
     * so every match is reported; a keyword found in both the label and the name is reported once.
     */
    public void checkInstalledApks() {
        String msg = "checkInstalledApks started";
        reportProgress(msg);
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        CharSequence name;

        for (PackageInfo pkg : packages) {
            // This package gets a fixed label in place of the package manager lookup.
            if ("com.android.keyguard".equals(pkg.packageName))
                name = "Keygaurd";
            else
                name = pm.getApplicationLabel(pkg.applicationInfo);

            for (String blackListItem : superuserAppKeywords) {
                if (name != null && name.toString().toLowerCase().contains(blackListItem)) {
                    reportProgress("superuser apk: " + pkg.packageName + BAD_SUFFIX);
                    superuserAppFound = true;
                } else if (pkg.packageName.toLowerCase().contains(blackListItem)) {
                    reportProgress("superuser apk: " + pkg.packageName + BAD_SUFFIX);
                    superuserAppFound = true;
                }
            }
        }
        msg = "checkInstalledApks finished";
        reportProgress(msg);
    }

    /**
     * Replaces the mount table and the scanner on each call; the mount table has to be assigned
     * first, because the FileScanner constructor reads it.
     */
    public void scanFilesystem(boolean forceAllTests) {
        String msg = "scanFilesystem started";
        reportProgress(msg);

        mountTable = new MountInfo();
        fileScanner = new FileScanner(this);
        fileScanner.scan();

        msg = "scanFilesystem finished";
        reportProgress(msg);
    }

    public boolean isSystemImageValid() {
        return systemImageValid;
    }

    public boolean hasSuperuserApk() {
        return superuserAppFound;
    }

    public MountInfo getMountTable() {
        return mountTable;
    }

    public FileScanner getFileScanner() {
        return fileScanner;
    }

    /**
     * FileScanner copies this value when it is built, so changing it during a scan does not affect
     * that scan; validate's thread rereads it before each step.
     */
    public void setForceAllTests(boolean forceAllTests) {
        this.forceAllTests = forceAllTests;
    }

    public boolean isForceAllTests() {
        return forceAllTests;
    }

    public void addCallback(ValidationListener callbacks) {
        this.callbacks.add(callbacks);
    }

    public void removeCallback(ValidationListener callbacks) {
        this.callbacks.remove(callbacks);
    }

    /**
     * Clears the result of the last run, so isCompromised returns false until the next run is done.
     */
    public void reset() {
        validationDone = false;
        systemImageValid = true;
        rootProcessFound = false;
        rootShellFound = false;
        superuserAppFound = false;
        // A null fileScanner makes isCompromised ignore file hits from an earlier run when this
        // run ends before the filesystem scan.
        fileScanner = null;
    }

    /**
     * Synchronized with validate, so a new run can start only after this has run.
     */
    public synchronized void clearValidationThread() {
        validationThread = null;
    }

    /**
     * Returns true only after a run has finished and at least one check found something;
     * fileScanner is null when the run stopped before the filesystem scan.
     */
    public boolean isCompromised() {
        if (!validationDone) {
            return false;
        }
        if (!systemImageValid) 
            return true;
        if (rootProcessFound)
            return true ; 
        if (rootShellFound)
            return true ; 
        if (superuserAppFound)
            return true ; 
        if ((fileScanner != null) &&  (fileScanner.getFoundFiles().size()!=0)) 
            return true ; 
        return false ; 
    }

    private boolean isDeprovisioned() {

        try {
            ContentResolver resolver = mContext.getContentResolver();
            // Asks a content provider for the row whose key is deprovisionUser and parses the
            // first row's value with Boolean.valueOf, so only "true", in any case, counts. A null
            // cursor, an empty result or an SQLiteException all give false.
            Cursor mDeprovision = resolver.query(Uri.parse("content://com.peltavik.adamclient.provider/branding"), new String[] { "value" }, "key=?",
                    new String[] { "deprovisionUser" }, null);
            if (mDeprovision != null) {
                try {
                    if (mDeprovision.moveToFirst()) {
                        return Boolean.valueOf(mDeprovision.getString(0));
                    }
                } finally {
                    mDeprovision.close();
                }
            }
        } catch (SQLiteException e) {
            return false;
        }
        return false;
    }

    /**
     * notifyCallbacks finds these methods by name through listenerMethods, so renaming one without
     * changing the string in reportProgress, reportEvent or onFinish silently stops that
     * notification.
     */
    public interface ValidationListener {
        /**
         * Progress reported for a step in root validation
         * @param msg status
         */
        void onValidationStarted(String msg);

        /**
         * Event observed outside of the validation steps, such as
         * package, setting or shell changes.
         *
         * @param msg event description
         */
        void onValidationRequested(String msg);

        /**
         * Callback once root validation is finished.
         */
        void onFinish();
    }
}
