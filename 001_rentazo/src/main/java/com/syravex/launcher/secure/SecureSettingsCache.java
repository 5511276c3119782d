package com.syravex.launcher.secure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import rentazo.PostingThread;

/**
 * In-memory copy of the settings in {@link SecureSettings#CACHEABLE_KEYS}. The container app
 * broadcasts {@link #ACTION_SETTING_CHANGED} with extra "key" when a setting changes; the
 * receiver ({@link SettingChangedReceiver}) then drops the entry and runs the key's listeners.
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
            app.registerReceiver(new SettingChangedReceiver(this), new IntentFilter(ACTION_SETTING_CHANGED));
            registered = true;
        }
    }

    /**
     * Receiver that drops one cached setting and wakes that setting's listeners when a change
     * broadcast arrives.
     */
    static class SettingChangedReceiver extends BroadcastReceiver
    {

        final SecureSettingsCache settingsCache;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String key = intent.getStringExtra("key");
            // The cache entry is removed before listeners run, so they reread the new value rather
            // than the stale one.
            SecureSettingsCache.getCache(settingsCache).remove(key);
            synchronized (SecureSettingsCache.sListeners)
            {
                HashSet<Runnable> listeners = SecureSettingsCache.sListeners.get(key);
                if (listeners != null)
                {
                    Iterator<Runnable> iterator = listeners.iterator();
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            break;
                        }
                        Runnable listener = iterator.next();
                        // A runnable already queued is not posted again, so repeated broadcasts for
                        // one key collapse into a single run.
                        if (!PostingThread.hasCallbacks(listener))
                        {
                            PostingThread.post(listener);
                        }
                    } while (true);
                }
            }
        }

        public SettingChangedReceiver(SecureSettingsCache settingsCache)
        {
            this.settingsCache = settingsCache;
        }
    }
}
