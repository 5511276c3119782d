/*
 * Re-queues installation of the first stored password profile when the broadcast arrives, so its
 * password policy is applied again. If no password profile is stored, nothing happens, and any
 * profiles after the first are ignored.
 */
package com.peltavik.sector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltavik.engine.cmd.InstallProfile;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.sector.profile.Password;

import java.util.List;

public class EasPolicyRemovedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		List profiles = EngineDatabase.getInstance(context).getProfiles(Password.class);
		if (!profiles.isEmpty()) {
			Password password = (Password) profiles.get(0);
			WorkQueue.enqueue(new InstallProfile(password));
		}
	}
}
