/*
 * Passes each vpn broadcast to a background queue instead of handling it in onReceive. The intent
 * and its action are wrapped in a VpnActionRunnable and given to a SerialExecutor backed by a
 * single-thread executor, and then the backlog and current action are logged.
 */
package com.syravex.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syravex.OPKLog;

import java.util.concurrent.Executors;

import rentazo.VpnActionRunnable;
import rentazo.SerialExecutor;

class VpnClientReceiver extends BroadcastReceiver {
	
	/**
	 * Each receiver owns its own queue; VpnClient registers at most one receiver per process.
	 */
	private SerialExecutor taskQueue = new SerialExecutor(Executors.newSingleThreadExecutor());

	public VpnClientReceiver() {}

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        OPKLog.d("VpnClient", "client received " + action);
        
        // run the actions in order on a single background thread
        taskQueue.execute(new VpnActionRunnable(intent,action));
        OPKLog.d("VpnClient", "--> Task backlog: " + taskQueue.getQueueSize());
        if (taskQueue.getQueueSize() > 0) {
            OPKLog.d("VpnClient", "--> Current task : " + taskQueue.getCurrentAction());
        }        
	}
}
