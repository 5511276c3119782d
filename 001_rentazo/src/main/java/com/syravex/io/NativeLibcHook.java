/*
 * Loads a native hook library, then sets up file encryption keys and path translation for the
 * current process. It also offers static helpers that route file opens and plain-file creation
 * through that library. init does its work once per process: it looks for libhook_adam.so when
 * useAdam is set, or libhook.so otherwise, loads it, and then either builds a key store by
 * reflection or fetches keys from SecureSettings for doInitCrypto. The static flags it sets and
 * the reflected pathManager steer the later helpers. When the library is not loaded, the helpers
 * return -1 or use plain Java file operations. shouldEncryptFile sorts a path into the STATE
 * constants.
 */
package com.syravex.io;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import com.syravex.OPKLog;
import com.syravex.VersionUtils;
import com.syravex.common.ReflectionHelper;
import com.syravex.launcher.secure.CryptoHelper;
import com.syravex.launcher.secure.SecureSettings;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import rentazo.IdleTaskScheduler;

public class NativeLibcHook {
    private static final String TAG = "NativeLibcHook";
    
    /**
     * These process-wide flags are written by init; libraryLoaded decides whether openPath,
     * openDirect, doInitCrypto and createPlainFileCompat reach native code.
     */
    private static boolean libraryLoaded;
    private static boolean useAdam;
    private static boolean sInitialized;
    private static boolean cryptoReady;

    /**
     * Only shouldEncryptFile reads these, as a fallback source of a Context when contextClass is
     * non-null.
     */
    private static Class contextClass;
    private static Method contextMethod;
    private static Object cryptoKeyStore;
    private static Object pathManager;
    private static Context sContext;
    
    /**
     * Filled in by initStoragePaths; isOnExternalStorage matches canonical paths against these
     * prefixes.
     */
    private static StorageVolume[] storageVolumes = null; 
    private static String emulatedStoragePath = null;
    private static String externalStoragePath = null;
    private static String legacyExternalStoragePath = null;

    /**
     * These are upper-case extensions whose files isExemptFromEncryption leaves unencrypted.
     * Lookups upper-case the suffix first, so .apk and .Apk both match.
     */
    private static HashSet PLAINTEXT_EXTENSIONS = new HashSet();
    static {
        PLAINTEXT_EXTENSIONS.add("APK");
        PLAINTEXT_EXTENSIONS.add("DEX");
        PLAINTEXT_EXTENSIONS.add("JAR");
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_NOT_ENCRYPTED = 1;
    private static final int STATE_PENDING = 2;
    private static final int STATE_ENCRYPTED = 3;

    /**
     * The public RESULT names alias the private STATE values 0 to 3 that shouldEncryptFile
     * returns.
     */
    public static final int RESULT_UNKNOWN = STATE_NONE;
    public static final int RESULT_PLAIN = STATE_NOT_ENCRYPTED;
    public static final int RESULT_CHECKED = STATE_PENDING;
    public static final int RESULT_ENCRYPTED = STATE_ENCRYPTED;

    public final static String PLAINTEXT_PATH = "/syravex/plaintext";
    public final static String PLAINTEXT_NOD_PATH = "/syravex/plaintext.nod";
    public final static String WIPE_PROCESS = ":opkwipe";

    public static synchronized void init(Context context, int appFlags) {
        // Bit value 2 of appFlags selects useAdam; for example, appFlags 3 gives true and appFlags
        // 1 gives false.
        init(context, (appFlags & 2) != 0);
    }

    public static synchronized void init(Context context, boolean useAdam) {
        
        // Only the first call does any work, and later calls return at once even with another
        // context or useAdam. sInitialized is set only at the end, so a call that throws leaves
        // the next call to run again.
        if (!sInitialized) {
            sContext = context;
        } else {
            return;
        }
        
        // This flag, fetched from SyravexClassLoader by reflection, decides below whether this
        // process builds the key store or fetches keys.
        boolean isLauncherProcess = ((Boolean) ReflectionHelper
                .invokeStaticMethod("com.syravex.SyravexClassLoader",
                        "isLauncherProcess", null)).booleanValue();
        boolean isWipeProcess = isWipeProcess();
        NativeLibcHook.useAdam = useAdam;

        initStoragePaths(context);
        String libPath = null;

        // With useAdam the library is looked for under the app's own dataDir/lib. When that lookup
        // fails, or without useAdam, the path is built from the package name SecureSettings
        // returns.
        if (NativeLibcHook.useAdam) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                libPath = packageInfo.applicationInfo.dataDir + "/lib";
            } catch (Exception ex) {
                OPKLog.d(TAG, ex.getMessage());
            }
        }

        if (libPath == null) {
            String packageName = SecureSettings.getSectorPackageName(context);
            libPath = "/data/data/" + packageName + "/lib";
        }

        int currentPid = Binder.getCallingPid();
        File libPathFile = new File(libPath, useAdam ? "libhook_adam.so"
                : "libhook.so");

        if (libPathFile.exists()) {

            try {

                // System.load is attempted at most once per process, because libraryLoaded stays
                // true afterwards.
                if (!libraryLoaded) {
                    Log.i(TAG, "loading libhook");
                    System.load(libPathFile.getAbsolutePath());
                    libraryLoaded = true;
                }

                // The native side receives the app's data directory, which is the parent of
                // getFilesDir.
                setHomeDir(context.getFilesDir().getParentFile().getAbsolutePath());

                // Launcher and useAdam processes build a CryptoKeyStore. Other processes, except
                // the wipe process, need keys from SecureSettings before crypto is ready.
                if (isLauncherProcess || useAdam) {

                    initKeyStore(context);

                } else if (!isWipeProcess) {

                    String[] cryptoKeys = SecureSettings.getStateArray(
                            context, SecureSettings.STATE_GET_CRYPTO);

                    if (cryptoKeys != null) {
                        // The three array entries are converted to bytes and passed as crypto,
                        // hmac and salt. doInitCrypto also hands the hmac bytes to initPathManager
                        // as its salt.
                        doInitCrypto(CryptoHelper.getByteArray(cryptoKeys[SecureSettings.CRYPTO_IDX_PRIV_FILE_KEY]),
                                CryptoHelper.getByteArray(cryptoKeys[SecureSettings.CRYPTO_IDX_SHARED_FILE_KEY]),
                                CryptoHelper.getByteArray(cryptoKeys[SecureSettings.CRYPTO_IDX_IV]));
                        cryptoReady = true;

                    } else {
                        Log.d(TAG, "crypto no-key kill");
                        // With no keys, cryptoReady stays false and an idle cleanup is scheduled
                        // instead.
                        IdleTaskScheduler.scheduleIdleCleanup(context);
                    }
                }

            } catch (UnsatisfiedLinkError uerr) {

                // A link failure is fatal in launcher or useAdam processes.
                if (isLauncherProcess || useAdam)
                    throw new RuntimeException(uerr);

                // A message ending in 64-bit asks SecureSettings to show the appNotCompat toast
                // and then kills this process. Any other link error leaves the library unloaded
                // but marks crypto as ready.
                if (uerr.getMessage().endsWith("64-bit")) {
                    SecureSettings.getState(context, "showToast", new String[]{"appNotCompat"});
                    android.os.Process.sendSignal(android.os.Process.myPid(),
                            android.os.Process.SIGNAL_KILL);
                } else {
                    libraryLoaded = false;
                    cryptoReady = true;
                }
            }

            Log.i(TAG, "loading libhook "
                    + ((libraryLoaded) ? "success" : "failed"));

        } else {

            // Without the library file, only the key store is built where applicable, and crypto
            // is marked ready with no native encryption.
            if (isLauncherProcess || useAdam)
                initKeyStore(context);

            cryptoReady = true;
        }
        
        sInitialized = true;
    }

    private static native int initCrypto(byte[] crypto, byte[] hmac, byte[] path);

    /**
     * Returns -1 when the library is not loaded. Otherwise the path goes through transformPath
     * first and is kept unchanged when that returns null.
     */
    public static int openPath(String path, boolean encrypted) {
        int fd = -1;

        if (!libraryLoaded) {
            return fd;
        }

        String transformed = transformPath(null, path, 0);
        path = transformed != null ? transformed : path;
        fd = NativeLibcHook.openDirect(path, encrypted);

        return fd;
    }

    /**
     * The canonical path resolves symlinks and .. segments before prefix matching. storageVolumes
     * must already be filled by initStoragePaths.
     */
    public static boolean isOnExternalStorage(File file) throws IOException {

        String path = file.getCanonicalPath();

        for ( StorageVolume volume : storageVolumes ) {
            if ( path.startsWith(volume.getPath()) ) return true;
        }

        return (externalStoragePath != null && path.startsWith(externalStoragePath))
                ||
                (legacyExternalStoragePath != null && path.startsWith(legacyExternalStoragePath))
                ||
               (emulatedStoragePath != null && path.startsWith(emulatedStoragePath));
    }

    public static int openDirect(String path, boolean encrypted) {
        return libraryLoaded ? open(path, encrypted) : -1;
    }

    public static void initStoragePaths(Context context) {

        StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        storageVolumes = sm.getVolumeList();

        // The legacy and emulated paths come from methods called through reflection, and only
        // above Jelly Bean MR0. A RuntimeException from any of them is caught and ignored, which
        // leaves the remaining fields null.
        if ( VersionUtils.isGreaterThanJellyBeanMR0() ) {

            try {

                File legacyExternalFile = (File) com.syravex.common.ReflectionHelper.
                        invokeStaticMethodOnClass(
                                android.os.Environment.class,
                                "getLegacyExternalStorageDirectory",
                                null,
                                (Object[]) null
                        );
                if (legacyExternalFile != null) {
                    legacyExternalStoragePath = legacyExternalFile.getAbsolutePath();
                }

                int currentUser = (int) com.syravex.common.ReflectionHelper.
                        invokeStaticMethod(
                                "android.os.UserHandle",
                                "myUserId",
                                null,
                                (Object[]) null
                        );

                File emulatedFile;
                // Before Marshmallow, the emulated source is looked up for the current user id;
                // from Marshmallow on, the storage directory is used.
                if ( VersionUtils.isLessThanMarshmallow() ) {
                    emulatedFile = (File) ReflectionHelper.invokeStaticMethodOnClass(
                            Environment.class,
                            "getEmulatedStorageSource",
                            new Class[]{int.class}, currentUser
                    );
                } else {
                    emulatedFile = (File) ReflectionHelper.invokeStaticMethodOnClass(
                            Environment.class,
                            "getStorageDirectory",
                            null
                    );
                }

                emulatedStoragePath = emulatedFile != null ? emulatedFile.getAbsolutePath() : null;

            } catch (RuntimeException e) {
            }
        }

        // This is set from the public API even when the reflected lookups failed.
        File externalDir = Environment.getExternalStorageDirectory();
        externalStoragePath = externalDir != null ? externalDir.getAbsolutePath() : null;
    }

    private static void initKeyStore(Context context) {
        cryptoKeyStore = ReflectionHelper.newInstanceByName("com.syravex.launcher.secure.CryptoKeyStore",
                new Class[]{Context.class}, context);
    }

    public static void initPathManager(Context context, byte[] salt) {

        // Nothing happens with useAdam. Otherwise the PathManager is built once, with a
        // PathAesCodec, and its init runs with the salt on every call.
        if ( !useAdam ) {

            if (pathManager == null) {

                try {

                    Object pathAesCodec = ReflectionHelper.newInstanceByName("com.syravex.security.PathAesCodec", null,
                            new Object[]{});
                    Class iCodec = Class.forName("com.syravex.security.PathManager$ICodec");

                    pathManager = ReflectionHelper.newInstanceByName(
                                "com.syravex.security.PathManager",
                                new Class[]{ Context.class, iCodec },
                                context, pathAesCodec
                    );

                } catch ( ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }

            ReflectionHelper.invokeMethodByName(
                    pathManager,
                    "com.syravex.security.PathManager",
                    "init",
                    new Class[]{byte[].class}, new Object[]{salt}
            );
        }
    }

    public static int doInitCrypto(byte[] crypto, byte[] hmac, byte[] salt) {

        if (!libraryLoaded) return -1;

        initCrypto(crypto, hmac, salt);
        initPathManager(sContext, hmac);

        return -1;
    }

    native public static int setHomeDir(String path);
    native public static boolean exists(String path);
    native public static boolean isEncrypted(String path);
    native public static int read(int fd, byte[] bytes, int size);
    native public static int write(int fd, byte[] bytes, int size);
    native public static int close(int fd);
    native private static int createPlainFile(String path);

    public static String transformPath(String source, String encrypted, int flags) {

        // Returns null, meaning the caller keeps its path, when no PathManager exists or useAdam
        // is set.
        return ( pathManager != null && !useAdam ) ? (String)ReflectionHelper.invokeMethodByName(
                pathManager,
                "com.syravex.security.PathManager",
                "transformPath",
                new Class[]{String.class, String.class, int.class}, source, encrypted, flags) : null;
    }
    
    public static int doCreatePlainFile(String path) {
        // Translation is applied only when the library is loaded, so the Java fallback works on
        // the untranslated path.
        if (libraryLoaded) {
            String transformed = transformPath(null, path, 0);
            path = transformed != null ? transformed : path; 
        }
        return createPlainFileCompat(path);
    }

    private static boolean isExemptFromEncryption(String path) {
        
        // Exempt paths are shared libraries, anything under /data/local, and names ending in apk,
        // dex or jar in any case. For example, /sdcard/app.Apk is exempt, while /sdcard/notes has
        // no dot and is not.
        if (isSharedLibrary(path) ||
                path.startsWith("/data/local")) {
            return true;
        }

        int index = path.lastIndexOf(".");
        if (index < 0)
            return false;
        
        return PLAINTEXT_EXTENSIONS.contains(path.substring(index + 1).toUpperCase());
    }
    
    private static boolean isSharedLibrary(String fname) {
        
        // Only the last path segment is checked. It must start with lib and have so as one
        // dot-separated part, so libfoo.so and libfoo.so.1 match but foo.so does not.
        fname = fname.substring(fname.lastIndexOf("/") + 1);
        List parts = new ArrayList();
        parts.addAll(Arrays.asList(fname.split("\\.")));
        return (fname.startsWith("lib") && parts.contains("so"));
    }

    public static boolean isLoaded() {
        return libraryLoaded;
    }

    public static Object getCryptoKeyStore() {
        return cryptoKeyStore;
    }

    public static Object getPathManager() {
        return pathManager;
    }

    public static boolean isCryptoReady() {
        return cryptoReady;
    }

    /**
     * Exempt paths give STATE_NOT_ENCRYPTED, and paths off external storage give STATE_PENDING. On
     * external storage the answer is STATE_ENCRYPTED under useAdam. Otherwise the
     * secureExternalStorage setting decides, and encryption is chosen when no Context can be
     * found.
     */
    public static int shouldEncryptFile(String path) {

        boolean encrypt = false;
        // result if a later step fails; becomes STATE_ENCRYPTED once the file is known to be on external storage
        int state = STATE_PENDING;

        if (isExemptFromEncryption(path))
            return STATE_NOT_ENCRYPTED;

        try {

            if (!isOnExternalStorage(new File(path)))
                return STATE_PENDING;

            state = STATE_ENCRYPTED;

            // useAdam skips the per-app setting, so every non-exempt external file is reported as
            // encrypted.
            if (useAdam)
                return STATE_ENCRYPTED;

            Context context = ReflectionHelper.getServiceContext();

            if ( context == null ) {
                OPKLog.d(TAG, "We couldn't retrieve context, the variable is not set ");
            }

            if (context == null && contextClass != null) {
                context = (Context) contextMethod
                        .invoke(contextClass);
            }

            if (context != null)
                encrypt = SecureSettings.getBoolean(context,
                        "secureExternalStorage", false);
            else {
                OPKLog.e(TAG, "shouldEncryptFile: ctxt is null");
                encrypt = true;
            }

            return !encrypt ? STATE_NOT_ENCRYPTED : STATE_ENCRYPTED;

        } catch (Exception e) {
            OPKLog.e(TAG, "shouldEncryptFile exception, e="
                    + e);
        }

        return state;
    }

    public static boolean isWipeProcess() {
        String processName = ReflectionHelper.getProcessNameFromSyravexClassLoader();
        // The process counts as the wipe process when its name ends in :opkwipe; an unknown name
        // counts as not.
        return processName != null ? processName.endsWith(WIPE_PROCESS) : false;
    }

    native private static int open(String path, boolean encrypted);

    public static int createPlainFileCompat(String path) {
        int result;
        // With the library loaded, the native createPlainFile result is returned. Without it, any
        // existing file is deleted and recreated empty, and 0 is returned even if createNewFile
        // fails.
        if (libraryLoaded) {
            result = createPlainFile(path);
        } else {
            // Without the native hook, recreate the file as an empty plain file
            File file = new File(path);
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
            result = 0;
        }
        return result;
    }
}
