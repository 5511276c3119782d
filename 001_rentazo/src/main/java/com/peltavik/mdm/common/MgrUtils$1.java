package com.peltavik.mdm.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MgrUtils$1 extends BroadcastReceiver
{
    final Object lock;
    
    public MgrUtils$1(final Object lock) {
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
