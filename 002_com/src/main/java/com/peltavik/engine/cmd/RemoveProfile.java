/*
 * Command that uninstalls its profile unless the profile's status is Error_Install, in which case
 * it only acknowledges and leaves the profile alone. CommandFactory builds it from a database
 * lookup.
 */
package com.peltavik.engine.cmd;

import android.content.Context;

import com.peltavik.engine.db.Data;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.request.HeartbeatStatus;

@CommandAnnotation(name = "RemoveProfile")
public class RemoveProfile extends ProfileCommand {

	RemoveProfile() {}
	public RemoveProfile(Profile profile) {
		super(profile);
	}

	@Override
	protected HeartbeatStatus execute(Context context) throws InterruptedException {
		return (profile.getStatus() != Data.Status.Error_Install) ? 
				profile.uninstall(context) :
				HeartbeatStatus.acknowledged();
	}

}
