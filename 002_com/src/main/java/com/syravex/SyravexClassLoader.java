package com.syravex;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public class SyravexClassLoader extends DexClassLoader {

    public static final String ADAM_PROCESS = "com.peltavik.adam";
    public static final String SEC_CORE_PROCESS = "com.syravex.sec_core";
    public static final String SEC_CORE_PROXY =
            "com.syravex.sec_core..ProxyPacFetch";
    public static final String WIPE_PROCESS = ":opkwipe";
    private static final String OPK_JARS = "opk_jars";
    private static final String SHARED = "shared";
    private static final String OPK_TMP_DIR = ".opk-tmp";
    private static final String TAG = "SyravexClassLoader";

    private static SyravexClassLoader sSyravexClassLoader;
    private static boolean sIsAdamProcess;

    private static final String DESCRIPTOR = "peltavik";
    private static final int BUF_SIZE = 65536;
    private final static int READ = 0400;
    private final static int WRITE = 0200;
    private final static int EXEC = 0100;
    private final static int READ_OTHER = 044;
    private final static int WRITE_OTHER = 022;
    private final static int EXEC_OTHER = 011;
    private static final boolean LOGV = false;
    private static String sPackageName;
    private static String sSectorPackageName;
    private static boolean sJarUnpacked;

    private static final String RENAMING_DELEGATING_CLASS =
            "android.test.RenamingDelegatingContext";
    private static final Uri STATE_CONTENT_URI = Uri
            .parse("content://com.syravex.launcher.secure.settings/state");

    private static String sCurrentProcessName;

    private final List<String> mClassRetry = new ArrayList<String>();

    private static volatile boolean sDone;
    private static final Object sLock = new Object();

    /**
     * Only a true value wakes waiters. Setting it to false re-arms the gate for later callers of
     * waitUntilDone.
     */
    public static void setDone(final boolean done) {
        synchronized (sLock) {
            sDone = done;
            if (done) {
                sLock.notifyAll();
            }
        }
    }

    public static void waitUntilDone() {
        waitUntilDone(-1);
    }

    /**
     * time is in milliseconds and -1 means no limit. Because the loop re-checks sDone, a timeout
     * never returns early, so a finite time only changes how often the flag is polled. Interrupts
     * are swallowed and the wait continues.
     */
    public static void waitUntilDone(int time) {
        synchronized (sLock) {
            while (!sDone) {
                try {
                    if (time == -1) {
                        sLock.wait();
                    } else {
                        sLock.wait(time);
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private ClassLoader mChildClassLoader;

    /**
     * The DexClassLoader is built over the given parent, and child is the app loader this instance
     * is later made the parent of. Classes not found in the dex path are looked up back in child.
     */
    SyravexClassLoader(String dexPath, String optimizedDirectory,
            String libraryPath, ClassLoader child, ClassLoader parent) {
        super(dexPath, optimizedDirectory, libraryPath, parent);
        mChildClassLoader = child;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve)
            throws ClassNotFoundException {
        Class<?> cls = null;
        // Names in the app package, the com.syravex. package or any R class have the first
        // ".SEC_APP." segment collapsed to a single dot before lookup, so wrapped names resolve to
        // the classes actually packed in the jars.
        if (name.startsWith(sPackageName) || name.startsWith("com.syravex.")
                || name.endsWith(".R")
                || name.contains(".R$")) {
            name = name.replaceFirst(".SEC_APP.", ".");
        }
        try {
            cls = super.loadClass(name, resolve);
        } catch (ClassNotFoundException e) {
        }
        if (cls == null) {
            // Fall back to the child loader, guarding against recursion back into this loader
            synchronized (mClassRetry) {
                // A name already in the retry list means the child loader delegated back here for
                // the same class, so the loop stops and the ClassNotFoundException below is thrown
                // instead of recursing forever.
                if (!mClassRetry.contains(name)) {
                    mClassRetry.add(name);
                    cls = mChildClassLoader.loadClass(name);
                    mClassRetry.remove(name);
                }
            }
        }
        if (cls == null) {
            throw new ClassNotFoundException(name);
        }
        return cls;
    }

    public synchronized static void init() {
        init(null);
    }

    /**
     * Does nothing in an isolated process, or in the adam process when no context is given. The
     * debugger hook is optional and any failure to find or call it is ignored. A wrapped context
     * comes back only when a context was passed in; otherwise the argument is returned unchanged.
     */
    public synchronized static Context init(Context context) {
        Context retContext = context;
        if (context != null || !isAdamProcess()) {
            if (!isIsolatedProcess()) {
                setup(context);
                try {
                    Class<?> g = Class.forName("rentazo.DebugUtils");
                    Method m =
                            g.getDeclaredMethod("waitForDebuggerIfEnabled",
                                    Context.class,
                                    String.class);
                    m.invoke(null, context, "classLoader");
                } catch (Exception x) {
                }
                if (context != null) {
                    retContext = init2(context);
                }
            }
        }
        return retContext;
    }

    /**
     * Jars are unpacked at most once per process, even if the first attempt reported nothing to
     * unpack. The package name from ActivityThread wins over the context's package name.
     */
    private static void setup(final Context context) {
        final Context usableContext = getUsableContext(context);
        boolean unpacked = false;
        if (usableContext != null && !sJarUnpacked) {
            unpacked = unpackJars(usableContext);
            sJarUnpacked = true;
        }
        sPackageName = getCurrentPackageName();
        if (usableContext != null && sPackageName == null) {
            sPackageName = usableContext.getPackageName();
        }
        ClassLoader basePathClassLoader =
                usableContext == null ? SyravexClassLoader.class.getClassLoader()
                        : usableContext.getClassLoader();
        if (basePathClassLoader == null) {
            throw new NullPointerException("failed to find this ClassLoader");
        }

        try {
            // The field is read through the base loader's copy of this class, which can differ
            // from the copy running this code, so the process name is stored where that loader's
            // code will see it.
            Field f =
                    basePathClassLoader.loadClass(
                            SyravexClassLoader.class.getName()).getDeclaredField(
                            "sCurrentProcessName");
            f.setAccessible(true);
            if (f.get(null) == null) {
                f.set(null, getProcessNameFromActivityThread());
            }
        } catch (Exception x) {
            throw new RuntimeException(x);
        }

        final ClassLoader classLoader = basePathClassLoader;
        // Where the opk classes are already on the app's own class path, there is nothing to swap in.
        try {
            if (DESCRIPTOR.equals(classLoader.loadClass("com.syravex.OpkClass").getField("DESCRIPTOR").get(null))) {
                setDone(true);
                return;
            }
        } catch (Exception e) {
        }
        // This runs once per base loader: after the parent field is swapped below, the parent is
        // already an SyravexClassLoader and the whole injection is skipped on repeat calls.
        if (!(classLoader.getParent() instanceof SyravexClassLoader)) {
            final String optimizedDirectory =
                    getDataDirForCurrentUser(sPackageName) + File.separator
                            + OPK_TMP_DIR;
            final File optimizePathFile = new File(optimizedDirectory);
            // The optimized-dex directory must exist before the loader is built, so failure to
            // create it is fatal.
            if (!optimizePathFile.exists() && !optimizePathFile.mkdirs()) {
                throw new RuntimeException("Failed to create: "
                        + optimizePathFile);
            }

            if (usableContext != null) {
                // When jars were unpacked from this app's own assets they are read from its own
                // data dir; otherwise the directory of the sector package reported by the settings
                // provider is used.
                final String currentSecPackageName =
                        unpacked ? sPackageName
                                : getSectorPackageName(usableContext);
                final String jarsDir =
                        getDataDirForCurrentUser(currentSecPackageName)
                                + File.separator + SHARED + File.separator
                                + OPK_JARS;
                // Builds a path list from every regular file in opk_jars joined by
                // File.pathSeparator, for example "a.jar:b.jar". The extras are appended with a
                // leading separator, so an empty base list gives a leading ':'.
                String dexPath = "";
                final File optimizedJarsDir = new File(jarsDir);
                if (optimizedJarsDir.exists()) {
                    String[] list = optimizedJarsDir.list();
                    if (list != null) {
                        for (String name : list) {
                            File jarFile = new File(jarsDir, name);
                            if (jarFile.isFile()) {
                                if (!TextUtils.isEmpty(dexPath)) {
                                    dexPath += File.pathSeparator;
                                }
                                dexPath += jarFile.getPath();
                            }
                        }
                    }
                    Bundle metaData = null;
                    try {
                        metaData =
                                usableContext
                                        .getPackageManager()
                                        .getPackageInfo(
                                                usableContext.getPackageName(),
                                                PackageManager.GET_META_DATA).applicationInfo.metaData;
                        if (metaData != null) {
                            String extra =
                                    metaData.getString("syravex_extra_library");
                            if (!TextUtils.isEmpty(extra)) {
                                File extraDir =
                                        new File(optimizedJarsDir, "extras");
                                if (extraDir.exists()) {
                                    // Each entry of the colon-separated meta-data value maps to
                                    // extras/opk<entry>-dx.jar. For example, "x:y" looks for
                                    // opkx-dx.jar and opky-dx.jar, and names with no matching file
                                    // are skipped.
                                    String[] targets = extra.split(":");
                                    if (targets != null) {
                                        for (String target : targets) {
                                            File extraJar =
                                                    new File(extraDir, "opk"
                                                            + target
                                                            + "-dx.jar");
                                            if (extraJar.exists()) {
                                                dexPath +=
                                                        File.pathSeparator
                                                                + extraJar.getAbsolutePath();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }
                final ClassLoader parent = classLoader.getParent();
                sSyravexClassLoader =
                        new SyravexClassLoader(dexPath, optimizedDirectory, null,
                                classLoader, parent);
                try {
                    // This lookup is expected to fail; it only makes the new loader touch its dex
                    // path once, and the ClassNotFoundException is ignored on purpose.
                    sSyravexClassLoader.loadClass("ignored");
                } catch (ClassNotFoundException e) {
                }
                try {
                    // Insert this loader as the parent of the app's class loader
                    Class<?> cls = classLoader.getClass().getSuperclass();
                    // Above API 13 the "parent" field sits one class further up the hierarchy from
                    // the app loader's superclass, so the walk goes up one more level.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                        cls = cls.getSuperclass();
                    }
                    Field f = cls.getDeclaredField("parent");
                    f.setAccessible(true);
                    f.set(classLoader, sSyravexClassLoader);
                    Class<?> cls1;
                    try {
                        // Class.forName now delegates through the injected loader, so finding
                        // OpkClass and matching its DESCRIPTOR to "peltavik" checks that the swap
                        // took effect. If the class is missing, app data is wiped and setup
                        // returns without calling setDone.
                        cls1 = Class.forName("com.syravex.OpkClass");
                    } catch (ClassNotFoundException e) {
                        Log.w(TAG,
                                "Failed to validate the classloader, so wiping...");
                        clearAppUserData(usableContext);
                        return;
                    }
                    f = cls1.getDeclaredField("DESCRIPTOR");
                    Object field = f.get(null);
                    boolean descriptorEquals =
                            ((String) field).equals(DESCRIPTOR);
                    if (!descriptorEquals) {
                        throw new RuntimeException("SyravexClassLoader failed");
                    }
                    // Releases threads blocked in waitUntilDone; it is reached only after the
                    // descriptor check passes.
                    setDone(true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * The result is cached only when the provider returns a non-empty name. On an empty result the
     * provider is told with the app label and package, and the app's user data is cleared. The
     * method then still returns the empty or null value.
     */
    private static String getSectorPackageName(final Context context) {
        if (sSectorPackageName == null) {
            final ContentResolver r = context.getContentResolver();
            Cursor cursor =
                    r.query(STATE_CONTENT_URI,
                            null,
                            "sector_package_name",
                            null,
                            null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        sSectorPackageName = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            if (TextUtils.isEmpty(sSectorPackageName)) {
                final PackageManager packageManager =
                        context.getPackageManager();
                String label =
                        packageManager
                                .getApplicationLabel(context.getApplicationInfo())
                                .toString();
                String packageName = context.getPackageName();
                // The returned cursor is not read; this query only carries the label and package
                // to the provider as selection arguments.
                r.query(STATE_CONTENT_URI,
                        null,
                        "secAppNotGranted",
                        new String[] { label,
                                packageName },
                        null);
                clearAppUserData(context);
            }
        }
        return sSectorPackageName;
    }

    /**
     * setup runs again here. Because the parent check and sJarUnpacked make repeat runs skip the
     * expensive work, calling it a second time is cheap. The native hook is always initialised and
     * any failure is fatal. Outside the adam process the result is an SyravexContext wrapping the
     * ServiceManager context.
     */
    private synchronized static Context init2(Context context) {
        setup(context);
        final Context usableContext = getUsableContext(context);
        final boolean launcherProcess = isLauncherProcess();
        Context retContext;
        sIsAdamProcess = isAdamProcess();
        try {
            Class<?> cls = Class.forName("com.syravex.io.NativeLibcHook");
            Method m =
                    cls.getDeclaredMethod("init",
                            Context.class,
                            boolean.class);
            m.invoke(null, usableContext, sIsAdamProcess);
        } catch (Exception e) {
            throw new RuntimeException("Error invoking NativeLibcHook.init", e);
        }
        if (!sIsAdamProcess) {
            try {
                final ClassLoader classLoader = usableContext.getClassLoader();
                Class<?> cls =
                        classLoader.loadClass("com.syravex.ServiceManager");
                Method m;
                // Sec-core processes and the proxy PAC fetch process call setContext on
                // ServiceManager, while all other processes call init.
                boolean useSetContext =
                        launcherProcess || isProxyPacFetchProcess();
                if (useSetContext) {
                    m =
                            cls.getDeclaredMethod("setContext", Context.class);
                } else {
                    m = cls.getDeclaredMethod("init", Context.class);
                }
                m.invoke(null, usableContext);
                m = cls.getDeclaredMethod("getContext", (Class<?>[]) null);
                Context serviceContext =
                        (Context) m.invoke(null, (Object[]) null);
                cls = classLoader.loadClass("com.syravex.SyravexContext");
                m = cls.getDeclaredMethod("newInstance", Context.class);
                retContext = (Context) m.invoke(null, serviceContext);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            retContext = usableContext;
        }
        return retContext;
    }

    /**
     * Returns true only when assets/opk_jars has entries. Directories are created with mode 0755,
     * and any IOException becomes a RuntimeException.
     */
    private static boolean unpackJars(Context context) {
        boolean unpacked = false;
        try {
            final AssetManager assets = context.getAssets();
            String jars[] = assets.list(OPK_JARS);
            if (jars != null && jars.length > 0) {
                unpacked = true;
                final String sharedStoragePath =
                        getDataDirForCurrentUser(context.getPackageName())
                                + File.separator + SHARED;
                final File sharedStorage = new File(sharedStoragePath);
                final File jarDirectory =
                        new File(sharedStorage, SyravexClassLoader.OPK_JARS);
                // The return value is ignored. The call is kept for its effect of making sure the
                // app's files directory exists before the shared directories beside it are
                // created.
                context.getFilesDir();
                if (!sharedStorage.exists()) {
                    if (!sharedStorage.mkdirs()) {
                        throw new RuntimeException(
                                "Failed to create sharedStorage: "
                                        + sharedStorage);
                    }
                    chmod(0755, sharedStorage);
                }
                if (!jarDirectory.exists()) {
                    if (!jarDirectory.mkdirs()) {
                        throw new RuntimeException(
                                "Failed to create jarDirectory: "
                                        + jarDirectory);
                    }
                    chmod(0755, jarDirectory);
                }
                final String targetDir = jarDirectory.getAbsolutePath();

                // Only top-level assets named opk*-dx.jar are copied. Every non-empty name under
                // extras is copied without that name filter.
                for (String path : jars) {
                    if (path.startsWith("opk") && path.endsWith("-dx.jar")) {
                        unpackJar(assets, targetDir, path);
                    }
                }

                final File extraDir = new File(jarDirectory, "extras");
                if (!extraDir.exists()) {
                    if (!extraDir.mkdirs()) {
                        throw new RuntimeException(
                                "Failed to create extraDir:" + extraDir);
                    }
                    chmod(0755, extraDir);
                }

                String[] extraJars =
                        assets.list(OPK_JARS + File.separator + "extras");
                if (extraJars != null) {
                    for (String extraJar : extraJars) {
                        if (!TextUtils.isEmpty(extraJar)) {
                            unpackJar(assets, targetDir, "extras"
                                    + File.separator + extraJar);
                        }
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            throw new RuntimeException("error unpacking jars");
        }
        return unpacked;
    }

    private static boolean unpackJar(AssetManager assets, String targetDir,
            String name) {
        final File targetDestNew = new File(targetDir, name);
        boolean opkOptimized;
        BufferedInputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(assets.open(OPK_JARS + File.separator
                    + name));
            // available() is used as the asset's total size for the comparison with any copy
            // already on disk. A mismatch, or no file at all, causes a full rewrite.
            final int size = is.available();
            final File targetDest = new File(targetDir, name);
            // Skip copying when a file of the same size is already unpacked
            if (!targetDest.exists() || size != targetDest.length()) {
                os =
                        new BufferedOutputStream(
                                new FileOutputStream(targetDest));
                int length = 0;
                final byte[] buffer = new byte[BUF_SIZE];
                while ((length = is.read(buffer, 0, BUF_SIZE)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.close();
                os = null;
                is.close();
                is = null;
                // A freshly written jar is set to 0644: owner read and write, and read for
                // everyone.
                chmod(0644, targetDestNew);
            } else {
                is.close();
            }
            opkOptimized = true;
        } catch (IOException e) {
            e.printStackTrace();
            opkOptimized = false;
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            throw new RuntimeException("error unpacking jars");
        }
        return opkOptimized;
    }

    /**
     * Reads mBoundApplication.info from ActivityThread by reflection. Returns null when there is
     * no current ActivityThread, and any reflection failure is fatal.
     */
    private static String getCurrentPackageName() {
        String packageName = null;
        try {
            ActivityThread at = ActivityThread.currentActivityThread();
            if (at != null) {
                Class<?> cls = ActivityThread.class;
                Field f = cls.getDeclaredField("mBoundApplication");
                f.setAccessible(true);
                Object ad = f.get(at);
                cls = ad.getClass();
                f = cls.getDeclaredField("info");
                f.setAccessible(true);
                Object loadedApk = f.get(ad);
                Method m =
                        loadedApk.getClass().getDeclaredMethod("getPackageName",
                                (Class<?>[]) null);
                packageName = (String) m.invoke(loadedApk, (Object[]) null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return packageName;
    }

    /**
     * Maps Unix-style octal bits onto File permission setters. Owner bits choose the flag, and the
     * matching group or other bits clear ownerOnly. For example, 0644 gives readable for all and
     * writable for the owner only. Group and other bits count together, so 040 alone also widens
     * access. Missing or null targets are ignored.
     */
    public static void chmod(int mode, File target) {
        if (target != null && target.exists()) {
            target.setReadable((mode & READ) != 0,
                    (mode & READ_OTHER) == 0);
            target.setWritable((mode & WRITE) != 0,
                    (mode & WRITE_OTHER) == 0);
            target.setExecutable((mode & EXEC) != 0,
                    (mode & EXEC_OTHER) == 0);
        }
    }

    /**
     * Unwraps RenamingDelegatingContext through its mFileContext field and any ContextWrapper
     * through getBaseContext until a plain context remains. If that context still comes from an
     * android.test package, the call fails.
     */
    private static Context getUsableContext(final Context context) {

        Context usableContext = context;

        while (usableContext != null) {
            if (instanceOf(usableContext, RENAMING_DELEGATING_CLASS)) {
                usableContext =
                        (Context) getField(usableContext,
                                "mFileContext",
                                RENAMING_DELEGATING_CLASS);
                // The unwrapped file context may itself be a wrapper, so the loop re-tests it from
                // the top.
                continue;
            } else if (usableContext instanceof ContextWrapper) {
                usableContext =
                        ((ContextWrapper) usableContext).getBaseContext();
            } else {
                break;
            }
        }
        if (usableContext != null) {
            final Class<?> clazz = usableContext.getClass();
            final Package p = (clazz != null) ? clazz.getPackage() : null;
            if (p != null) {
                if (p.getName().startsWith("android.test")) {
                    throw new RuntimeException(
                            "error unable to obtain a usable context, context="
                                    + context);
                }
            }
        }
        return usableContext;
    }

    /**
     * Returns false instead of throwing when the named class is not available, for example when
     * test classes are absent.
     */
    public static boolean instanceOf(Object usableContext, String context) {
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName(context);
            ret = clazz.isInstance(usableContext);
        } catch (final ClassNotFoundException e) {

        }
        return ret;
    }

    /**
     * Reads a field declared directly on the runtime class; inherited fields are not found. Any
     * failure is wrapped in a RuntimeException.
     */
    private static Object getField(final Object object, final String field) {
        Object retObj;
        try {
            Class<?> cls = object.getClass();
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            retObj = f.get(object);
            f.setAccessible(false);
        } catch (final Exception e) {
            throw new RuntimeException("getField", e);
        }
        return retObj;
    }

    /**
     * The cast makes a wrong-typed object fail with ClassCastException, which is wrapped in a
     * RuntimeException before the field is read.
     */
    public static Object getField(Object object, String field, String derivedClass) {
        try {
            Class<?> derived = Class.forName(derivedClass);
            return getField(derived.cast(object), field);
        } catch (Exception e) {
            throw new RuntimeException("getField", e);
        }
    }

    /**
     * Calls the hidden clearApplicationUserData method through reflection. Completion is not
     * awaited, and failures are only logged.
     */
    public static void clearAppUserData(final Context context) {
        final String packageName = context.getPackageName();
        try {
            final ActivityManager am =
                    (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
            final Method m =
                    ActivityManager.class.getMethod("clearApplicationUserData",
                            String.class,
                            IPackageDataObserver.class);
            final IPackageDataObserver observer =
                    new IPackageDataObserver.Stub() {

                        @Override
                        public void onRemoveCompleted(String packageName,
                                boolean succeeded) {
                        }

                    };
            m.invoke(am, new Object[] { packageName,
                                       observer });
        } catch (Exception e) {
            Log.e(TAG, "Failed to wipe data for " + packageName);
        }
    }

    /**
     * Matches by prefix, so any process name starting with the proxy name counts.
     */
    public static boolean isProxyPacFetchProcess() {
        boolean result = false;
        final String name = getProcessNameFromActivityThread();
        if (name != null) {
            result = name.startsWith(SEC_CORE_PROXY);
        }
        return result;
    }

    public static boolean isLauncherProcess() {
        boolean result = false;
        String name = getProcessNameFromActivityThread();
        if (name != null) {
            result = SEC_CORE_PROCESS.equals(name);
        }
        return result;
    }

    public static boolean isAdamProcess() {
        boolean result = false;
        final String name = getProcessNameFromActivityThread();
        if (name != null) {
            result = ADAM_PROCESS.equals(name);
        }
        return result;
    }

    /**
     * Matches any process whose name ends in ":opkwipe", which is the suffix form used for a
     * private process.
     */
    public static boolean isWipeProcess() {
        boolean result = false;
        final String name = getProcessNameFromActivityThread();
        if (name != null) {
            result = name.endsWith(WIPE_PROCESS);
        }
        return result;
    }

    /**
     * Below API 17 the user id lookup lives in android.os.UserId, and from API 17 on in
     * UserHandle. Both are called by reflection, and a failure is fatal.
     */
    private static int getUserId(int uid) {
        String cls;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cls = "android.os.UserId";
        } else {
            cls = "android.os.UserHandle";
        }
        try {
            final Class<?> clazz = Class.forName(cls);
            final Method m =
                    clazz.getDeclaredMethod("getUserId", new Class[] { int.class });
            return (Integer) m.invoke(null, uid);
        } catch (final Exception x) {
            throw new RuntimeException("Error invoking getUserId, e=", x);
        }
    }

    /**
     * Below API 16 the single-user path /data/data/<pkg> is used. From API 16 on, the path is
     * built as <data>/user/<userId>/<pkg>.
     */
    public static String getDataDirForCurrentUser(String packageName) {
        String result = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            result = "/data/data/" + packageName;
        } else {
            int uId = android.os.Process.myUid();
            int userId = getUserId(uId);
            result = getDataDirForUser(userId, packageName);
        }
        return result;
    }

    /**
     * Treated as not isolated when the method is missing or fails.
     */
    public static boolean isIsolatedProcess() {
        boolean isIsolated = false;
        final String cls = "android.os.Process";
        try {
            final Class<?> clazz = Class.forName(cls);
            final Method m = clazz.getDeclaredMethod("isIsolated");
            isIsolated = (Boolean) m.invoke(null);
        } catch (final Exception x) {
        }
        return isIsolated;
    }

    /**
     * May be null until setup or one of the process checks has filled it in.
     */
    public static String getCurrentProcessName() {
        return sCurrentProcessName;
    }

    @SuppressLint("PrivateApi")
    private static String getProcessNameFromActivityThread() {
        // The process name is cached after the first non-null read. A null mBoundApplication
        // leaves it unset, so the next call tries again.
        if (sCurrentProcessName == null) {
            try {
                final ActivityThread currentActivityThread =
                        ActivityThread.currentActivityThread();
                Object boundApp =
                        getField(currentActivityThread, "mBoundApplication");
                if (boundApp != null) {
                    String processName =
                            (String) getField(boundApp, "processName");
                    sCurrentProcessName = processName;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sCurrentProcessName;
    }

    @SuppressLint("SdCardPath")
    public static <I extends Instrumentation> void initTestInstrumentation(I instrumentation) {
        try {
            final Context application =
                    SyravexClassLoader.init(instrumentation.getTargetContext());
            Class<?> cls = Class.forName("com.syravex.io.NativeLibcHook");
            Method m =
                    cls.getDeclaredMethod("setHomeDir", String.class);
            m.invoke(null, "/"
                    + instrumentation.getContext().getPackageName());
            Field f = Instrumentation.class.getDeclaredField("mAppContext");
            f.setAccessible(true);
            f.set(instrumentation, application);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressLint("SdCardPath")
    public static String getDataDirForUser(int userId, String packageName) {
        final String dataDir =
                Environment.getDataDirectory().toString() + "/user/" + userId
                        + "/" + packageName;
        return dataDir;
    }
}
