/*
 * Wraps a Properties set so that proxy host and port lookups are answered from static,
 * process-wide settings instead of the stored values. While bypassed is false, any key containing
 * http.proxyHost, https.proxyHost, http.proxyPort or https.proxyPort gets the static value, or
 * null when SyravexHttpProxyConfig reports the proxy disabled. All other keys fall through to the
 * stored values.
 */
package com.syravex.httpproxy;

import android.text.TextUtils;

import java.util.Properties;

public class ProxyProperties extends Properties {

    private static final long serialVersionUID = -8812708865583471056L;

    /**
     * These are static, so setHost, setPort and setBypassed change the answer for every instance
     * at once.
     */
    private static String  host     = "proxyhost";
    private static int     port     = 8080;
    private static boolean bypassed = false;

    public ProxyProperties(Properties defaults) {
        super(defaults);
    }

    private String getHostIfEnabled() {
        // An empty or null host counts as no proxy, so callers get null rather than an empty
        // string.
        if (SyravexHttpProxyConfig.getEnabled() && !TextUtils.isEmpty(host)) {
            return host;
        }

        return null;
    }

    private String getPortIfEnabled() {
        if (SyravexHttpProxyConfig.getEnabled()) {
            // For example, port 8080 is returned as "8080"; null, not a default, signals that no
            // proxy port applies.
            return "" + port;
        }

        return null;
    }

    public static void setHost(String host) {
        ProxyProperties.host = host;
    }

    public static void setPort(int port) {
        ProxyProperties.port = port;
    }

    public static void setBypassed(boolean status) {
        bypassed = status;
    }

    @Override
    public String getProperty(String key) {
        return getProperty(key, null);
    }

    @Override
    public String getProperty(String key, String defaultValue) {
        if (bypassed) {
            return getPropertyOrDefault(key, defaultValue);
        }

        // Matching uses contains, so longer keys holding these names also match, and the caller's
        // defaultValue is ignored for them.
        if (key.contains("http.proxyHost") || key.contains("https.proxyHost")) {
            return getHostIfEnabled();
        }
        if (key.contains("http.proxyPort") || key.contains("https.proxyPort")) {
            return getPortIfEnabled();
        }

        return getPropertyOrDefault(key, defaultValue);
    }

    // Properties.getProperty(key, default) calls back into getProperty(key); this reads without it
    private String getPropertyOrDefault(String key, String defaultValue) {
        String value = super.getProperty(key);
        return value == null ? defaultValue : value;
    }

}
