/*
 * Keeps one process-wide proxy state, read from secure settings, and pushes it into the running
 * process: system properties, proxy-change receivers already registered in the app, and the
 * internals of older WebViews. readProxySettings chooses among the user proxy, the configured
 * proxy and a local PAC proxy server, and stores the winner in mCurrentHttpHost. getHost and
 * getPort expose that proxy only while sUseProxyConfig is set and neither bypass nor disable is
 * active. updateProxyConfig then writes those values into a ProxyProperties wrapper, calls the
 * callback and, when asked, invokes matching receivers directly. Every field is static, so init or
 * initLauncher must set sContext before any method that uses it.
 */
package com.syravex.httpproxy;

import android.Manifest;
import android.app.Application;
import android.app.LoadedApk;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.syravex.SecureProcessName;
import com.syravex.VersionUtils;
import com.syravex.common.ReflectionHelper;
import com.syravex.launcher.secure.SecureSettings;
import com.syravex.vpn.VpnClient;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import rentazo.PacProviderClient;
import rentazo.PacProxyServer;
import rentazo.PostingThread;
import rentazo.ProxyConfigUpdater;
import rentazo.ServiceChangeCallback;

import org.apache.http.HttpHost;

public class SyravexHttpProxyConfig {
    /**
     * Process name that processUsesConfig always answers with "true", once the force-no-proxy and
     * VPN checks have passed.
     */
    private static final String BROWSER_NAME = "com.android.browser.SEC_APP";
    /**
     * Actions sent by notifyOfChanges and listened for by the receiver that setupBroadcastReceiver
     * registers.
     */
    public static final String PROXY_ADD = "com.syravex.proxy.PAC_ADD";
    public static final String PROXY_UPDATE = "com.syravex.proxy.PAC_UPDATE";
    public static final String PROXY_DELETE = "com.syravex.proxy.PAC_DELETE";
    public static final String LAUNCHER_PROXY = "launcher_proxy";

    /**
     * Constant gate for the debug logs; because it is true, every guarded Log.d call runs.
     */
    private static final boolean LOGCAT_DBG = true;
    /**
     * Together with TAG this identifies the launcher notification, and notify and cancel must use
     * the same pair or cancel misses it.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String TAG = "SyravexHttpProxyConfig";

    /**
     * Process names for which processUsesConfig returns before rv[1] is set, so the answer's
     * second slot stays null.
     */
    private static final String[] FORCE_NO_PROXY = {
        "com.owncloud.android.SEC_APP",
    };

    private static BroadcastReceiver sConfigReceiver = null;
    /**
     * Resource ids set by initLauncher; while sTitleId is 0, updateNotification does nothing.
     */
    private static int sTitleId = 0;
    private static int sSummaryId = 0;
    private static int sIconId = 0;

    /**
     * Master gate: while false, getHost returns "" and getPort returns -1 whatever proxy was read,
     * and updateProxyConfig skips the receivers.
     */
    public static boolean sUseProxyConfig = false;
    /**
     * Tracks whether the ongoing notification is posted, so updateNotification only posts or
     * cancels when the state actually changes.
     */
    private static boolean sNotificationShown = false;

    private static HttpHost mConfigHttpHost = null; // configured proxy
    private static HttpHost mOrigHttpHost = null;   // orig proxy (saved when logging is overriden);
    private static HttpHost mUserHttpHost = null;   // user proxy configured
    /**
     * The credential getters and setters compare this field with mConfigHttpHost by reference, not
     * by equals, to pick which stored username and password apply.
     */
    private static HttpHost mCurrentHttpHost = null;// current proxy being used

    /**
     * Permissions read from settings, refreshed on every readProxySettings call and exposed
     * through the canXxx getters.
     */
    private static boolean mCanDisable = true;
    private static boolean mCanEdit = true;
    private static boolean mEnabled = false;
    private static boolean mShowSettings = true;
    private static boolean mCanEditUsername = true;
    private static boolean mCanEditPassword = true;
    /**
     * Set to true when verbose browser logging, and not PAC, routes traffic through the local
     * server; in that case mOrigHttpHost holds the configured proxy.
     */
    private static boolean sLoggingOverride = false;

    /**
     * The system Properties object that was in place before the wrapper was installed;
     * disableProxy puts it back.
     */
    private static Properties sOriginalProperties = null;
    private static Context sContext = null;
    /**
     * The wrapper installed as the system properties; later updateProxyConfig calls change this
     * same object rather than installing a new one.
     */
    private static ProxyProperties proxyProperties = null;
    /**
     * Nothing in this class reassigns it after initialization, so browserNotify returns false and
     * updateNotification depends only on sTitleId.
     */
    private static boolean launcherNotification = true;

    protected static boolean sPacProxyEnabled = false;
    /**
     * Loaded by readProxySettings, which also forces it to true whenever the local PAC server is
     * started.
     */
    protected static boolean sProxyEnabled = false;

    /**
     * Local PAC proxy server, created lazily once and then reused; its local port becomes the
     * current proxy port.
     */
    protected static PacProxyServer sPacProxy;

    /**
     * Either flag makes getHost and getPort report no proxy; only sBypassProxy also marks the
     * installed wrapper as bypassed.
     */
    private static boolean sBypassProxy = false;
    private static boolean sDisableProxy = false;

    /**
     * When true, bypassOpProxy ignores every request.
     */
    public static boolean sNeverBypass = false;

    /**
     * Called on every updateProxyConfig call, whether or not the receivers are updated.
     */
    private static ServiceChangeCallback sProxyCallback = null;

    public static boolean browserNotify() {
        return !launcherNotification;
    }

    /**
     * A bypass request first clears any pending disable, so the two never stack. For example,
     * after disableSystemProxy, bypassOpProxy(false) turns the proxy back on. It only acts while
     * the config is in use and sNeverBypass is false.
     */
    public static void bypassOpProxy(boolean byPass) {
        if (!sNeverBypass && sUseProxyConfig) {
            if (LOGCAT_DBG) Log.d(TAG, "Bypassing OP proxy: " + byPass);
            if (sDisableProxy) {
                Log.d(TAG, "Stop disable of proxy");
                sDisableProxy = false;
            }

            sBypassProxy = byPass;
            updateProxyConfig(true);
        }
    }

    /**
     * Reads the receivers this app has registered through the hidden LoadedApk mReceivers map.
     * Each value of that map is itself a map whose keys are receiver objects. Receivers whose
     * class name contains ProxyChangeListener or ProxyReceiver get a synthetic PROXY_CHANGE_ACTION
     * intent. It is delivered by calling onReceive directly on the current thread, with sContext
     * as the context, instead of sending a broadcast.
     */
    public static void callProxyReceivers(Context context) {
        Object loadedApk = ReflectionHelper.getFieldFromClass(context,
                "mLoadedApk", Application.class);
        Map<?, Map<?, ?>> receiverMap = (Map<?, Map<?, ?>>)
                ReflectionHelper.getFieldFromClass(loadedApk, "mReceivers", LoadedApk.class);
        Set<?> keySet = null;
        String host = getHost();
        int port = getPort();

        // A user-disabled proxy, or one hidden by the gates (port -1), is sent as empty host and
        // port 0, so the receivers clear their proxy rather than using -1.
        if (!mEnabled || (port == -1)) {
            host = "";
            port = 0;
        }

        for (Map<?, ?> set : receiverMap.values()) {
            keySet = set.keySet();
            for (Object key : keySet) {
                Class<?> receiverClass = key.getClass();
                if (receiverClass.getName().contains("ProxyChangeListener")
                        || receiverClass.getName().contains("ProxyReceiver")) {
                    Intent intent = new Intent(android.net.Proxy.PROXY_CHANGE_ACTION);
                    // Before Lollipop the extra is a ProxyProperties under the key "proxy"; later
                    // it is a ProxyInfo under EXTRA_PROXY_INFO. Both are built by reflection with
                    // host, port and a null exclusion list.
                    if (VersionUtils.isLessThanLPreview()) {
                        Object proxyInfo = ReflectionHelper.newInstanceByName(
                                "android.net.ProxyProperties",
                                new Class<?>[] {String.class, int.class, String.class},
                                host, port, null);
                        intent.putExtra("proxy", (Parcelable)proxyInfo);
                    } else {
                        Object proxyInfo = ReflectionHelper.newInstanceByName(
                                "android.net.ProxyInfo",
                                new Class<?>[] {String.class, int.class, String.class},
                                host, port, null);
                        intent.putExtra(android.net.Proxy.EXTRA_PROXY_INFO,
                                (Parcelable) proxyInfo);
                    }
                    if (LOGCAT_DBG) Log.d(TAG, "Updating (" + receiverClass.getName() + ") "
                            + host + ":" + port);
                    ReflectionHelper.invokeMethod2(key, receiverClass, "onReceive",
                            new Class<?>[] { Context.class, Intent.class }, sContext, intent);
                }
            }
        }
    }

    public static boolean canDisableProxy() {
        return mCanDisable;
    }

    public static boolean canEditPassword() {
        return mCanEditPassword;
    }

    public static boolean canEditProxy() {
        return mCanEdit;
    }

    public static boolean canEditUsername() {
        return mCanEditUsername;
    }

    /**
     * The configured password is deleted only when the user is allowed to edit it; the user
     * password is always deleted.
     */
    public static void clearProxyPassword(Context context) {
        if (mCanEditPassword) {
            SecureSettings.delete(context, "proxyautoconfig.password");
        }

        SecureSettings.delete(context, "proxyautoconfig.userPassword");
    }

    /**
     * Unwraps the WebView's provider through its dynamic proxy invocation handler, then walks
     * mWebViewCore, mBrowserFrame and the static sJavaBridge. Each hop waits for its field to be
     * filled in. It then calls updateProxy with a new ProxyProperties. Any exception along the way
     * is printed and gives false.
     */
    private static boolean configureForJB(WebView view, boolean noProxy) {
        boolean result = true;
        try {
            Object webViewProvider = null;
            Class<?>[] params = new Class<?>[1];
            params[0] = Class.forName("android.webkit.WebView");

            if (view != null) {
                InvocationHandler handler = Proxy.getInvocationHandler(view.getWebViewProvider());
                webViewProvider = ReflectionHelper.invokeMethod2(handler, handler.getClass(),
                        "getRealWebViewProvider", null);
            }

            // Each of these three lookups can block for up to 20 seconds, so this chain can hold
            // the calling thread for up to a minute.
            Object webViewCore = getFieldWithWait(webViewProvider, "mWebViewCore",
                    webViewProvider.getClass());
            Object browserFrame = getFieldWithWait(webViewCore, "mBrowserFrame",
                    webViewCore.getClass());
            Object jBridge = getFieldWithWait(browserFrame, "sJavaBridge", browserFrame.getClass());
            Class<?>[] paramTypes =
                    { String.class, int.class, String.class };
            Object newProxy = null;
            // Clearing, or having no current proxy, sends empty host and port 0, which removes the
            // proxy from the bridge.
            if (!noProxy && mCurrentHttpHost != null) {
                newProxy = ReflectionHelper.newInstanceByName(
                    "android.net.ProxyProperties",
                    paramTypes, mCurrentHttpHost.getHostName(),
                    mCurrentHttpHost.getPort(), null);
                Log.v(TAG, "using " + mCurrentHttpHost.getHostName()
                          + ":" + mCurrentHttpHost.getPort());
            } else {
                newProxy = ReflectionHelper.newInstanceByName(
                    "android.net.ProxyProperties",
                    paramTypes, "", 0, null);
                Log.v(TAG, "using empty proxy");
            }
            ReflectionHelper.invokeMethodByName(jBridge,
                    "android.webkit.JWebCoreJavaBridge",
                    "updateProxy",
                    new Class<?>[] { Class.forName("android.net.ProxyProperties") }, newProxy);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Work is done only when the proxy is enabled or is being cleared; otherwise it returns true
     * without touching the view.
     */
    public static boolean configureProxy(WebView view, boolean noProxy) {
        if (mEnabled || noProxy) {
            return configureForJB(view, noProxy);
        } else {
            Log.i(TAG, "not enabled and not clearing, skip the configure");
            return true;
        }
    }

    /**
     * Expects the receiver from setupBroadcastReceiver to be registered on sContext, since
     * unregisterReceiver throws for one that is not registered.
     */
    public static void disableProxy() {
        if (sUseProxyConfig) {
            sUseProxyConfig = false;
            sContext.unregisterReceiver(sConfigReceiver);
            if (sOriginalProperties != null) {
                // Putting back the saved Properties drops the wrapper, so the next
                // updateProxyConfig wraps the current properties again.
                System.setProperties(sOriginalProperties);
                sOriginalProperties = null;
            }
        }
    }

    /**
     * Hides the proxy from getHost and getPort until bypassOpProxy clears the flag, then pushes
     * the empty values to the properties and receivers.
     */
    public static void disableSystemProxy() {
        if (sUseProxyConfig) {
            if (LOGCAT_DBG) Log.d(TAG, "Disable system proxy");
            sDisableProxy = true;
            updateProxyConfig(true);
        }
    }

    /**
     * Reports the configured proxy even when the gates hide it from getHost.
     */
    public static String getConfigHost() {
        return (mConfigHttpHost != null) ? mConfigHttpHost.getHostName() : "";
    }

    public static int getConfigPort() {
        return (mConfigHttpHost != null) ? mConfigHttpHost.getPort() : -1;
    }

    public static boolean getEnabled() {
        return mEnabled;
    }

    /**
     * Sleeps 100 ms before each read and makes at most 200 reads, about 20 seconds in all. A
     * reflection exception stops the loop at once and returns the null gathered so far. The first
     * parameter can be any object, not only a browser frame.
     */
    private static Object getFieldWithWait(Object browserFrame, String fieldName, Class<?> clz) {
        Object field = null;
        int tries = 200;    // try for 20 sec. max

        while ((field == null) && (tries > 0)) {
            try {
                try {
                    Thread.sleep(100);
                } catch (Exception exx) {
                    // ignore it
                }
                field = ReflectionHelper.getFieldFromClass(browserFrame, fieldName, clz);
                tries -= 1;
            } catch (Exception ex) {
                ex.printStackTrace();
                break;
            }
        }

        return field;
    }

    /**
     * Empty when the config is unused, bypassed or disabled, or when no current proxy was
     * resolved.
     */
    public static String getHost() {
        return sUseProxyConfig && !sBypassProxy && !sDisableProxy
                ? (mCurrentHttpHost != null) ? mCurrentHttpHost.getHostName() : ""
                : "";
    }

    public static String getOrigHost() {
        return (mOrigHttpHost != null) ? mOrigHttpHost.getHostName() : "";
    }

    public static int getOrigPort() {
        return (mOrigHttpHost != null) ? mOrigHttpHost.getPort() : -1;
    }

    public static boolean getPacProxyEnabled() {
        return sPacProxyEnabled;
    }
    /**
     * -1 means no proxy; callers such as callProxyReceivers and massageProxyChange turn it into
     * port 0 with an empty host.
     */
    public static int getPort() {
        return sUseProxyConfig && !sBypassProxy && !sDisableProxy
                ? (mCurrentHttpHost != null) ? mCurrentHttpHost.getPort() : -1
                : -1;
    }

    public static boolean getProxyEnabled() {
        return sProxyEnabled;
    }

    /**
     * Reference identity decides which key is used. When the current host is not the very object
     * held in mConfigHttpHost and the user may edit passwords, the user key is read. A separately
     * built HttpHost with the same host and port still counts as different.
     */
    public static String getProxyPassword(Context context) {
        if (mCurrentHttpHost != mConfigHttpHost && mCanEditPassword) {
            return SecureSettings.get(context, "proxyautoconfig.userPassword", null);
        } else {
            return SecureSettings.get(context, "proxyautoconfig.password", null);
        }
    }

    /**
     * Same choice as getProxyPassword, for usernames and the canEditUsername flag.
     */
    public static String getProxyUsername(Context context) {
        if (mCurrentHttpHost != mConfigHttpHost && mCanEditUsername) {
            return SecureSettings.get(context, "proxyautoconfig.userUsername", null);
        } else {
            return SecureSettings.get(context, "proxyautoconfig.username", null);
        }
    }

    public static String getUserHost() {
        return (mUserHttpHost != null) ? mUserHttpHost.getHostName() : "";
    }

    public static int getUserPort() {
        return (mUserHttpHost != null) ? mUserHttpHost.getPort() : -1;
    }

    /**
     * Holding either permission is enough. The settings are then handled by a ProxyConfigUpdater
     * posted to PostingThread, so they are applied after this method returns.
     */
    public static void init(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Initialize proxy settings");
            sContext = context;
            ProxyConfigUpdater configUpdater =
                    new ProxyConfigUpdater(context);
            PostingThread.post(configUpdater);
        }
    }

    /**
     * sContext must be stored before setupBroadcastReceiver registers on it.
     * updateNotification(false) then posts the notification only if isProxyEnabled reports an
     * active proxy.
     */
    public static void initLauncher(Context context, int titleId, int summaryId, int iconId) {
        Log.d(TAG, "Initialize proxy settings for Launcher");
        sTitleId = titleId;
        sSummaryId = summaryId;
        sIconId = iconId;
        sContext = context;

        setupBroadcastReceiver();
        updateNotification(false);
    }

    /**
     * Reads the first property and falls back to the second when it is empty; "v" counts as
     * verbose because the value is upper-cased before the check.
     */
    private static boolean isBrowserLoggingVerbose() {
        String tag = SystemProperties.get("log.tag.opk.all", null);
        if (TextUtils.isEmpty(tag)) {
            tag = SystemProperties.get("debug.opl.browser", null);
        }
        return (!TextUtils.isEmpty(tag) && tag.toUpperCase().equals("V"));
    }

    public static boolean isLoggingOverride() {
        return sLoggingOverride;
    }

    /**
     * return true only if proxy is enabled - static, pac or http
     */
    public static boolean isProxyEnabled() {
        // Reads straight from secure settings rather than the cached fields, so it reflects
        // changes that readProxySettings has not loaded yet. It needs sContext to be set.
        boolean staticProxy = SecureSettings.getBoolean(sContext,
                "proxyautoconfig.proxyEnabled", false);
        boolean prompt = SecureSettings.getBoolean(sContext,
                "proxyautoconfig.onOffProxy", false);
        boolean userEnabled = SecureSettings.getBoolean(sContext,
                "proxyautoconfig.userEnabled", false);
        boolean canEdit = SecureSettings.getBoolean(sContext,
                "proxyautoconfig.changeProxyUrl", false);
        boolean pacProxy = SecureSettings.getBoolean(sContext,
                "proxyautoconfig.pacFileEnabled", false);
        int user_port = SecureSettings.getInt(sContext, "proxyautoconfig.userPort", 0);
        int proxy_port = SecureSettings.getInt(sContext, "proxyautoconfig.proxyPort", 0);
        boolean active = true;

        Log.d(TAG, "Proxy info " + staticProxy + " " + pacProxy + " " + prompt + " "
                + userEnabled + " " + canEdit+ " " + user_port + " " + proxy_port);

        // A static proxy can be switched off only when the user toggle is allowed. Example: prompt
        // true, userEnabled true, both ports 0 gives false; the same values with proxy_port 3128
        // give true.
        if (staticProxy) {
            // two ways to disable, no user enable or port set to 0
            if (prompt) {
                if (!userEnabled){
                    active = false;
                } else if ((user_port == 0) && (proxy_port == 0)) {
                    active = false;
                } else if (!userEnabled) {
                    active = false;
                }
            }
        } else if (pacProxy) {
            // A PAC proxy is inactive only when the user may toggle it and has switched it off.
            if (prompt && !userEnabled) {
                active = false;
            }
        } else {
            // user proxy
            // two ways to disable, no user enable or port set to 0
            if (!canEdit || (user_port == 0) || !userEnabled) {
                // Example: canEdit true, userPort 8080, userEnabled false gives false; all three
                // must pass for a user proxy to count as active.
                active = false;
            }
        }

        return active;
    }

    /**
     * Rewrites the extras of an incoming proxy-change intent in place, so later handlers see the
     * managed proxy instead of the system's. The intent is left untouched when no proxy is
     * enabled, and the method always returns true.
     */
    public static boolean massageProxyChange(Context context, Intent intent) {
        Log.e(TAG, "We got the proxy changed broadcast!");
        if (sProxyEnabled) {
            String host = getHost();
            int port = getPort();

            if (!mEnabled || (port == -1)) {
                host = "";
                port = 0;
            }
            Log.d(TAG, "Intercepted OS " + "PROXY_CHANGE_ACTION " + host);
            if (VersionUtils.isLessThanLPreview()) {
                Object proxyInfo = ReflectionHelper.newInstanceByName(
                        "android.net.ProxyProperties",
                        new Class<?>[] {String.class, int.class, String.class},
                        host, port, null);
                intent.putExtra("proxy", (Parcelable)proxyInfo);
            } else {
                Object proxyInfo = ReflectionHelper.newInstanceByName(
                        "android.net.ProxyInfo",
                        new Class<?>[] {String.class, int.class, String.class},
                        host, port, null);
                intent.putExtra(android.net.Proxy.EXTRA_PROXY_INFO, (Parcelable) proxyInfo);
            }
        }
        return true;
    }

    /**
     * Needs sContext; a true argument sends the delete action, anything else sends the update
     * action.
     */
    public static void notifyOfChanges(boolean removePac) {
        if (removePac) {
            sContext.sendBroadcast(new Intent(PROXY_DELETE));
        } else {
            sContext.sendBroadcast(new Intent(PROXY_UPDATE));
        }
    }

    /**
     * Returns the process name and either "true" or null. The name stays "unknown" when there is
     * no context or in email, exchange or launcher processes. The checks run in order: forced
     * no-proxy, VPN profile, browser, then the debug property. The first match decides the answer.
     */
    public static String[] processUsesConfig() {
        String[] rv = new String[2];
        boolean useConfig = false;
        rv[0] = "unknown";

        if ((sContext != null) && !SecureProcessName.isEmailProcess()
                && !SecureProcessName.isExchangeProcess()
                && !SecureProcessName.isLauncherProcess()) {
            rv[0] = sContext.getPackageName();

            // map the sector package to the real process name
            if (rv[0].equals(SecureSettings.getSectorPackageName(sContext))) {
                rv[0] = ReflectionHelper.getProcessNameFromSyravexClassLoader();
            }

            for (String blocked : FORCE_NO_PROXY) {
                if (TextUtils.equals(rv[0], blocked)) {
                    Log.d(TAG, "Force no proxy for " + rv[0]);
                    return rv;
                }
            }

            final String[] vpnProfile = VpnClient.getVpnProfile(sContext);
            if (vpnProfile != null) {
                Log.d(TAG, "Using VPN so use proxy if we have one");
                useConfig = true;
                rv[1] = "" + useConfig;
                return rv;
            }

            if (rv[0].equals(BROWSER_NAME)) {
                Log.d(TAG, "Browser always uses proxy config");
                useConfig = true;
                rv[1] = "" + useConfig;
                return rv;
            }

            // The hidden SystemProperties.get is called through reflection. Any failure is only
            // logged, and the method falls through with rv[1] still null.
            try {
                String classSystemProperties = "android.os.SystemProperties";
                Class<?> c = Class.forName(classSystemProperties);
                Method m = c.getDeclaredMethod("get", String.class);
                String x = (String) m.invoke(null, "debug.opp.novpn");
                if (x.equals("Y")) {
                    Log.d(TAG, "Forcing all to use proxy");
                    useConfig = true;
                    rv[1] = "" + useConfig;
                    return rv;
                }
            } catch (Exception ex) {
                Log.i(TAG, "Unable to fetch property debug.opp.novpn ", ex);
            }
        }
        return rv;
    }

    /**
     * Returns 1, or -1 when a host written as a URI has no parsable host part. All four hosts are
     * reset first so values from an earlier read cannot survive. The user proxy wins over the
     * configured one for mCurrentHttpHost, but a started local PAC server replaces both at the
     * end.
     */
    public static int readProxySettings(Context context) {
        int result = 1;
        mUserHttpHost = mConfigHttpHost = mOrigHttpHost = mCurrentHttpHost = null;
        boolean startService = false;
        boolean canEdit = true;
        String type = SecureSettings.get(context, "vpn.type", null);

        // A BB_SSL VPN type changes only the defaults used when the edit and on/off settings are
        // absent.
        if (!TextUtils.isEmpty(type) && type.equals("BB_SSL")) {
            canEdit = false;
        }

        mCanEdit = SecureSettings.getBoolean(context, "proxyautoconfig.changeProxyUrl", canEdit);
        mCanDisable = SecureSettings.getBoolean(context, "proxyautoconfig.onOffProxy", canEdit);
        mEnabled = SecureSettings.getBoolean(context, "proxyautoconfig.userEnabled", true);
        mShowSettings = !SecureSettings.getBoolean(context, "proxyautoconfig.hideSettings", false);
        sProxyEnabled = SecureSettings.getBoolean(context, "proxyautoconfig.proxyEnabled", false);
        sPacProxyEnabled = SecureSettings.getBoolean(context, "proxyautoconfig.pacFileEnabled", false);

        // When a static proxy may not be switched off, the user enable is forced on and written
        // back, so it stays on in later reads.
        if (sProxyEnabled && !mCanDisable) {
            if (!mEnabled) {
                mEnabled = true;
                SecureSettings.setBoolean(context, "proxyautoconfig.userEnabled", mEnabled);
            }
        }
        String user_host = SecureSettings.get(context, "proxyautoconfig.userHost", null);
        int user_port = SecureSettings.getInt(context, "proxyautoconfig.userPort", 0);

        String host = SecureSettings.get(context, "proxyautoconfig.proxyUrl", null);
        int pac_port = SecureSettings.getInt(context, "proxyautoconfig.proxyPort", 0);
        String pac_host = "";

        // PAC mode or verbose browser logging both send traffic through the local server. In the
        // logging-only case, the configured proxy is kept in mOrigHttpHost and exposed through
        // getOrigHost and getOrigPort.
        if (sPacProxyEnabled || isBrowserLoggingVerbose()) {
            sLoggingOverride = false;
            if (!sPacProxyEnabled && isBrowserLoggingVerbose()) {
                if ((host != null) && (pac_port != 0)) {
                    // A value containing "://" is parsed as a URI and only its host part is kept;
                    // the port always comes from the separate port setting.
                    if (host.contains("://")) {
                        Uri uri = Uri.parse(host);
                        if (uri == null || (uri.getHost() == null)) {
                            Log.e(TAG, "Invalid proxy host name " + host);
                            return -1;
                        }
                        host = uri.getHost();
                    }
                    mOrigHttpHost = new HttpHost(host, pac_port, "http");
                }
                sLoggingOverride = true;
            }

            if (sPacProxy == null) {
                // Created with port argument 0 and kept for later reads; the port actually used is
                // read back through getLocalPort.
                sPacProxy = new PacProxyServer(context, 0, new PacProviderClient());
            }

            // Forcing sProxyEnabled lets the block below build a configured host of localhost and
            // the server's port.
            sProxyEnabled = startService = true;
            pac_host = "localhost";
            pac_port = sPacProxy.getLocalPort();
        } else {
            pac_host = host;
        }

        mCanEditUsername = !SecureSettings.getBoolean(context,
                "proxyautoconfig.usernameFromConfig", false);
        mCanEditPassword = !SecureSettings.getBoolean(context,
                "proxyautoconfig.passwordFromConfig", false);

        // A user proxy needs a host, a non-zero port and edit permission; otherwise mUserHttpHost
        // stays null.
        if ((user_host != null) && (user_port != 0) && mCanEdit) {
            if (user_host.contains("://")) {
                Uri uri = Uri.parse(user_host);
                if (uri == null || (uri.getHost() == null)) {
                    Log.e(TAG, "Invalid user proxy host name " + user_host);
                    return -1;
                }
                user_host = uri.getHost();
            }
            mUserHttpHost = new HttpHost(user_host, user_port, "http");
            mCurrentHttpHost = mUserHttpHost;
        }

        if (sProxyEnabled && (pac_host != null) && (pac_port != 0)) {
            if (pac_host.contains("://")) {
                Uri uri = Uri.parse(pac_host);
                if (uri == null || (uri.getHost() == null)) {
                    Log.e(TAG, "Invalid proxy host name " + pac_host);
                    return -1;
                }
                pac_host = uri.getHost();
            }
            mConfigHttpHost = new HttpHost(pac_host, pac_port, "http");
            // The configured proxy becomes current only when no user proxy was set above.
            if (mUserHttpHost == null) {
                mCurrentHttpHost = mConfigHttpHost;
            }
        }

        Log.d(TAG, "readconfig " + getHost() + ":" + getPort() + " UserEnabled: " + mEnabled);
        Log.d(TAG, "canEdit: " + mCanEdit + " canEditPass " + mCanEditPassword + " canEditUser "
                                + mCanEditUsername);
        Log.d(TAG, "static proxy enabled: " + sProxyEnabled + ", pac enabled: " + sPacProxyEnabled);

        if (startService) {
            // all traffic goes through the local PAC proxy
            mCurrentHttpHost = new HttpHost("localhost", sPacProxy.getLocalPort(), "http");
        }

        return result;
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it persists the flag, rereads the
     * settings, pushes them out and broadcasts an update. The result is always true.
     */
    public static boolean setEnabled(boolean enabled) {
        boolean result = true;
        if (enabled != mEnabled) {
            SecureSettings.setBoolean(sContext, "proxyautoconfig.userEnabled", enabled);
            readProxySettings(sContext);
            updateProxyConfig(true);
            notifyOfChanges(false);
        }

        return result;
    }

    public static void setProxyCallback(ServiceChangeCallback callback) {
        sProxyCallback = callback;
    }

    public static void setProxyPassword(Context context, String password) {
        if (mCurrentHttpHost == mConfigHttpHost) {
            SecureSettings.set(context, "proxyautoconfig.password", password);
        } else {
            SecureSettings.set(context, "proxyautoconfig.userPassword", password);
        }
    }

    public static void setProxyUsername(Context context, String username) {
        if (mCurrentHttpHost == mConfigHttpHost) {
            SecureSettings.set(context, "proxyautoconfig.username", username);
        } else {
            SecureSettings.set(context, "proxyautoconfig.userUsername", username);
        }
    }

    /**
     * An empty host deletes both user keys. It returns false only when the reread finds an
     * unparsable host; the update and broadcast run either way.
     */
    public static boolean setUserProxy(String host, int port) {
        boolean result = true;

        if (!TextUtils.isEmpty(host)) {
            Log.d(TAG, "set user proxy (" + host + ":" + port + ")");
            SecureSettings.set(sContext, "proxyautoconfig.userHost", host);
            SecureSettings.setInt(sContext, "proxyautoconfig.userPort", port);
        } else {
            Log.d(TAG, "set user proxy clear");
            SecureSettings.delete(sContext, "proxyautoconfig.userHost");
            SecureSettings.delete(sContext, "proxyautoconfig.userPort");
        }

        result = (readProxySettings(sContext) != -1);
        updateProxyConfig(true);
        notifyOfChanges(false);
        return result;
    }

    public static void setWebViewProxy(WebView view) {
        Log.d(TAG, "calling setWebViewProxy");
        // Only releases older than KitKat get the reflective WebView update; newer ones are left
        // untouched.
        if (VersionUtils.isLessThanKitKat()) {
            configureProxy(view, false);
        }
    }

    /**
     * Needs sContext to be set; the receiver is kept in sConfigReceiver so disableProxy can
     * unregister it.
     */
    public static void setupBroadcastReceiver() {
        sConfigReceiver = new ProxyUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PROXY_ADD);
        filter.addAction(PROXY_UPDATE);
        filter.addAction(PROXY_DELETE);
        sContext.registerReceiver(sConfigReceiver, filter);
    }

    public static boolean showSettings() {
        return mShowSettings;
    }

    /**
     * Runs only after initLauncher has set a title id. A manual disable, or an inactive proxy,
     * cancels a shown notification; otherwise an ongoing one is posted once. sNotificationShown
     * prevents duplicate posts or cancels.
     */
    public static void updateNotification(boolean manualDisable) {
        if ((sTitleId != 0) && launcherNotification) {
            Log.d(TAG, "Time to update notifications " + manualDisable + " " + sNotificationShown);
            if ((manualDisable) || (!isProxyEnabled())) {
                if (sNotificationShown) {
                    if (LOGCAT_DBG) Log.d(TAG, "Time to disable notifications ");
                    NotificationManager nm = (NotificationManager)
                            sContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(TAG, NOTIFICATION_ID);
                    sNotificationShown = false;
                }
            } else {
                if (!sNotificationShown) {
                    if (LOGCAT_DBG) Log.d(TAG, "Time to enable notifications ");
                    Notification notification = new Notification();
                    notification.icon = sIconId;
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    Intent intent = new Intent();
                    PendingIntent contentIntent = PendingIntent.getBroadcast(sContext, 0, intent, 0);
                    notification.setLatestEventInfo(sContext, sContext.getText(sTitleId),
                            sContext.getText(sSummaryId), contentIntent);
                    NotificationManager nm = (NotificationManager)
                            sContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.notify(TAG, NOTIFICATION_ID, notification);
                    sNotificationShown = true;
                }
            }
        }
    }

    /**
     * The first call wraps the current system properties in ProxyProperties and installs the
     * wrapper; later calls change that wrapper. While bypassed, only the flag is set and the host
     * and port keep their last values. Example: bypassOpProxy(true) marks the wrapper bypassed,
     * and bypassOpProxy(false) clears the mark and copies in the current host and port.
     */
    public static void updateProxyConfig(boolean changed) {
        if (LOGCAT_DBG) Log.d(TAG, "Update proxy config (" + getHost()
                + ") (" + getPort() + ") update receivers = " + changed);
        Properties p = System.getProperties();
        // The type check tells whether the wrapper is already installed. If other code has
        // replaced the system properties, those are wrapped and saved as the originals.
        if (!(p instanceof ProxyProperties)) {
            sOriginalProperties = p;
            proxyProperties = new ProxyProperties(p);
            proxyProperties.setHost(getHost());
            proxyProperties.setPort(getPort());
            System.setProperties(proxyProperties);
        } else {
            if (sBypassProxy) {
                proxyProperties.setBypassed(true);
            } else {
                proxyProperties.setBypassed(false);
                proxyProperties.setHost(getHost());
                proxyProperties.setPort(getPort());
            }
        }

        if (sProxyCallback != null) {
            sProxyCallback.onServiceChanged();
        }

        if (changed) {
            // Receivers are called whenever this process uses the config, so clearing the proxy
            // also notifies them here.
            if (sUseProxyConfig) {
                // The application context is used because callProxyReceivers reads mLoadedApk
                // through the Application class.
                Context realContext = sContext.getApplicationContext();
                if (realContext != null) {
                    callProxyReceivers(realContext);
                } else {
                    Log.e(TAG, "Oops, not app context yet");
                }
            }
        }
    }

    public static boolean useProxyConfig() {
        return sUseProxyConfig;
    }
}
