/*
 * A wipe-time action that disables the two OpenShop activities by class name so they can no longer
 * be launched.
 */
package com.peltavik.openshop.action;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;
import com.peltavik.engine.wipe.WipeAnnotation;

@ActionType(name = "WIPE_OPENSHOP")
@WipeAnnotation
public class WipeOpenShop extends Action {

    private static final String TAG = "WipeOpenShop";

    @Override
    protected HeartbeatStatus perform(Context context) throws InterruptedException {
        // A failure to change either component is only logged; if the first call throws, the
        // second is not attempted.
        try {
            AdamVersions.setComponentState(context,"com.peltavik.openshop.activity.OpenShopSec", PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            AdamVersions.setComponentState(context,"com.peltavik.openshop.activity.OpenShop", PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        } catch (Exception e) {
            Log.w(TAG, "Failed to set openshop component states", e);
        }
        // The action is acknowledged whether or not the components were disabled.
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.wipe_openshop);
    }
}
