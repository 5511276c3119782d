/*
 * Makes this app's admin receiver the active device admin through a privileged controller, but
 * only once any required MDM app is present; otherwise it reports "not now" so the action can be
 * tried later. After the call, if the Sector app is installed, a rule-violation command for its
 * rule class is queued whatever the call returned. A result code of 1 is acknowledged, and any
 * other code becomes a retry carrying that code's description.
 */
package com.peltavik.engine.action;

import android.content.ComponentName;
import android.content.Context;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.admin.AdminReceiver;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.rules.RulesCommand;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.concurrent.TimeUnit;

import rentazo.ResultCode;

@ActionType(name = "SET_ADMIN")
public class SetAdmin extends Action {

    /**
     * Five minutes in milliseconds, 300000, returned by getTimeout.
     */
    private static final long TIMEOUT = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);

    @Override
    public HeartbeatStatus perform(Context context) throws InterruptedException {
        HeartbeatStatus status;
        // Goes ahead when MDM is not required or is already installed; only a required but absent
        // MDM app falls through to the waiting status.
        if (!AdamVersions.isMdmRequired(context) || AdamVersions.isMdmInstalled(context)) {
            IPrivilegedOpController privilegedOpController = PrivilegedOpControllerFactory.getInstance(context);
            ComponentName adminComponent = AdminReceiver.getComponent(context);
            int result = privilegedOpController.setActiveAdmin(adminComponent, false);
            if (ActionUtils.isSectorInstalled(context)) {
                try {
                    // the rule class is looked up by name and may be absent
                    Class<?> clazz = Class.forName("com.peltavik.sector.rules.SectorRule");
                    // The command is queued before the result is checked, so it is queued even
                    // when setting the admin failed.
                    WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_VIOLATION, (Class) clazz));
                } catch (ClassNotFoundException e) {
                }
            }
            if (result == 1) {
                status = HeartbeatStatus.acknowledged();
            } else {
                status = HeartbeatStatus.retryWithReason(ResultCode.getDescription(result));
            }
        } else {
            status = HeartbeatStatus.notNow("Waiting on MDM app install");
        }
        return status;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.set_admin);
    }

    @Override
    public long getTimeout() {
        return TIMEOUT;
    }
}
