package com.peltavik.mdm.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MgrUtils
{
public static class MgrReceiver extends BroadcastReceiver
{
    final Object lock;
    
    public MgrReceiver(final Object lock) {
        super();
        this.lock = lock;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String encodedSchemeSpecificPart = intent.getData().getEncodedSchemeSpecificPart();
        if (encodedSchemeSpecificPart.equals(encodedSchemeSpecificPart)) {
            synchronized (this.lock) {
                try {
                    this.lock.notifyAll();
                }
                catch (IllegalMonitorStateException ex) {}
            }
        }
    }
}
}
