/*
 * Asks the sector app to refederate by sending a broadcast addressed only to its package name,
 * taken from the secure settings. It acknowledges at once without waiting for any reply.
 */
package com.peltavik.sector.action;

import com.syravex.launcher.secure.SecureSettings;
import android.content.Context;
import android.content.Intent;

import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

@ActionType(name = "REFEDERATE")
public class Refederate extends Action {
    public static final String REFEDERATE_ACTION = "com.syravex.security.REFEDERATE";

    @Override
    protected HeartbeatStatus perform(Context context) throws InterruptedException {
        Intent intent = new Intent(REFEDERATE_ACTION);
        intent.setPackage(SecureSettings.getSectorPackageName(context));
        context.sendBroadcast(intent);
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    /**
     * Empty override, so this action stores nothing when saved.
     */
    @Override
    public void save(Context context) {

    }
}
