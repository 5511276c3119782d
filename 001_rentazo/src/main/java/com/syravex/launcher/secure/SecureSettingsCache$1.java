/*
 * Clears one cached setting when a broadcast arrives and wakes the callbacks registered for it.
 * The "key" extra names the setting. Its entry is removed from the outer cache, then each Runnable
 * registered for that key in sListeners is posted to PostingThread.
 */
package com.syravex.launcher.secure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Iterator;

import rentazo.PostingThread;
import com.syravex.launcher.secure.SecureSettingsCache;

public class SecureSettingsCache$1 extends BroadcastReceiver
{

    final SecureSettingsCache this$0;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getStringExtra("key");
        SecureSettingsCache.getCache(this$0).remove(s);
        // Holding the lock on the shared listener map keeps the set from changing while it is
        // iterated.
        synchronized (SecureSettingsCache.sListeners)
        {
            HashSet hashset = (HashSet)SecureSettingsCache.sListeners.get(s);
            if (hashset != null)
            {
                Iterator iterator = hashset.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    Runnable runnable1 = (Runnable)iterator.next();
                    // A Runnable that PostingThread.hasCallbacks already reports is not posted
                    // again, so repeated broadcasts do not queue duplicate copies.
                    if (!PostingThread.hasCallbacks(runnable1))
                    {
                        PostingThread.post(runnable1);
                    }
                } while (true);
            }
        }
    }

    public SecureSettingsCache$1(SecureSettingsCache securesettingscache)
    {
        super();
        this$0 = securesettingscache;
    }
}
