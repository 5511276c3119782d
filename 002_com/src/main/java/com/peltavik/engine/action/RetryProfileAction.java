/*
 * Re-queues profile installs: either the one stored profile with profileId, or every stored
 * profile of class clazz, each wrapped in InstallProfile on the work queue. Once queued it is
 * acknowledged, and save is overridden so the action is not stored.
 */
package com.peltavik.engine.action;

import android.content.Context;

import com.peltavik.engine.cmd.InstallProfile;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.List;

@ActionType(name = "RetryProfileAction")
public class RetryProfileAction extends Action {
    public long profileId;
    public Class<? extends Profile> clazz;

    @Override
    protected HeartbeatStatus perform(Context ctx) throws InterruptedException {

        // An id above zero takes precedence over clazz; zero or negative falls through to the
        // class lookup.
        if (profileId > 0) {
            Profile p = EngineDatabase.getInstance(ctx).getProfile(profileId);
            // An id with no stored profile queues nothing but is still acknowledged.
            if (p != null) {
                WorkQueue.enqueue(new InstallProfile(p));
            }
        } else if (clazz != null) {
            List<? extends Profile> pList = EngineDatabase.getInstance(ctx).getProfiles(clazz);
            if (pList != null && !pList.isEmpty()) {
                for (Profile p: pList) {
                    // A new modified time makes the stored profile outdated, so it is installed
                    // again rather than acknowledged as "No Change".
                    p.setModified(String.valueOf(System.currentTimeMillis()));
                    WorkQueue.enqueue(new InstallProfile(p));
                }
            }
        } else throw new RuntimeException("Must have an id or class");

        return HeartbeatStatus.acknowledged();
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void save(Context ctx) {
        // not saved
    }
}
