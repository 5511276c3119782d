/*
 * Command that installs its profile only when the profile reports itself outdated, and otherwise
 * acknowledges with the reason "No Change". For an exclusive profile it first uninstalls and
 * deletes every stored profile of the same class whose id differs, so that only the incoming one
 * remains.
 */
package com.peltavik.engine.cmd;

import android.content.Context;

import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.List;

@CommandAnnotation(name = "InstallProfile")
public class InstallProfile extends ProfileCommand {

	InstallProfile() {}
	
	public InstallProfile(Profile profile) {
		super(profile);
	}

	@Override
	protected HeartbeatStatus execute(Context context) throws InterruptedException {
		HeartbeatStatus status;
		if (!profile.isOutdated()) {
			status = HeartbeatStatus.acknowledgedWithReason("No Change");
		}
		else {
			
			if (profile.isExclusive()) {
				removeOldProfiles(context);
			}
			
			status = profile.install(context);
		}

		return status;
	}

	/** Remove any old instances of this profile from the database */ 
	private void removeOldProfiles(Context context) throws InterruptedException {
		List<? extends Profile> profiles = EngineDatabase.getInstance(context).getProfiles(profile.getClass());
		if (profiles == null) {
			return;
		}
		for (Profile cached : profiles) {
			// The profile being installed is matched by id and kept, even when it is already in
			// the database.
			if (getProfile().getId() != cached.getId()) {
				cached.uninstall(context);
				cached.delete(context);
			}
		}
	}
	
}
