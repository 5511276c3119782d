package com.syravex.launcher.secure;

import android.content.Context;
import android.content.IntentFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * In-memory copy of the settings in {@link SecureSettings#CACHEABLE_KEYS}. The container app
 * broadcasts {@link #ACTION_SETTING_CHANGED} with extra "key" when a setting changes; the
 * receiver ({@code SecureSettingsCache$1}) then drops the entry and runs the key's listeners.
 */
public class SecureSettingsCache {

    public static final String ACTION_SETTING_CHANGED = "com.syravex.launcher.secure.SETTING_CHANGED";

    static final Map<String, HashSet<Runnable>> sListeners = new HashMap<String, HashSet<Runnable>>();

    private final Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());
    private boolean registered;

    static Map<String, String> getCache(SecureSettingsCache settingsCache) {
        return settingsCache.cache;
    }

    public boolean contains(Context context, String key) {
        return get(context, key) != null;
    }

    /** @return the cached value, or null when it is not cached */
    public String get(Context context, String key) {
        return cache.get(key);
    }

    public void put(Context context, String key, String value) {
        if (SecureSettings.CACHEABLE_KEYS.contains(key)) {
            register(context);
            cache.put(key, value);
        }
    }

    private synchronized void register(Context context) {
        if (!registered) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            app.registerReceiver(new SecureSettingsCache$1(this), new IntentFilter(ACTION_SETTING_CHANGED));
            registered = true;
        }
    }
}
