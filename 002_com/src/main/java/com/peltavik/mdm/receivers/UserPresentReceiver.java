/*
 * When the user is present, queues a new install attempt for each stored profile whose status says
 * it needs user intervention.
 */
package com.peltavik.mdm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.peltavik.engine.cmd.InstallProfile;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.List;

public class UserPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver disables its own component first, so it runs once and stays off until
        // something enables it again.
        AdamVersions.setComponentState(context, getClass(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        EngineDatabase db = EngineDatabase.getInstance(context);
        // The cast passes null as the whole varargs array rather than as one null element.
        List<Profile> profiles = db.getProfiles((Class[]) null);
        for (Profile profile : profiles) {
            if (profile.getStatus() == Data.Status.Requires_User_Intervention) {
                WorkQueue.enqueue(new InstallProfile(profile));
            }
        }
    }
}
