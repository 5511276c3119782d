/*
 * Turns any received broadcast into a PENDING_ACTION rules command on the work queue; the intent's
 * contents are ignored.
 */
package com.peltavik.engine.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.rules.RulesCommand;

public class PendingActionReceiver extends BroadcastReceiver {
    public static final String PENDING_ACTION = "com.peltavik.action.PENDING_ACTION";

    @Override
    public void onReceive(Context ctx, Intent intent) {

        WorkQueue.enqueue(new RulesCommand(RulesCommand.PENDING_ACTION));
    }
}
