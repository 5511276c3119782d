package com.peltavik.mdm.action;

import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.action.UninstallMdm;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.wipe.WipeAnnotation;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * WIPE_MDM removes MDM profiles, then uninstalls MDM unless a wipe is queued.
 */
@ActionType(name = "WIPE_MDM")
@WipeAnnotation
public class WipeMdm extends Action {
	/**
	 * 1 minute, i.e. 60000 ms.
	 */
	private static final long WIPE_TIMEOUT_MS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);

	@Override
	protected HeartbeatStatus perform(final Context context)
			throws InterruptedException {
		// Remove all MDM Profiles from the device first
		EngineDatabase db = EngineDatabase.getInstance(context);
		// The cast on null selects the array overload of getProfiles.
		List<Profile> profiles = db
				.getProfiles((Class[]) null);
		for (Profile p : profiles) {
			// Matching is by substring of the full class name, so com.peltavik.mdm.profile.Email
			// matches, as does any class with "mdm" in its package or name.
			if (p.getClass().getName().contains("mdm")) {
				// Removed from the device before its record is deleted; as with RemoveProfile, a profile
				// whose install failed put nothing on the device.
				if (p.getStatus() != Data.Status.Error_Install) {
					p.uninstall(context);
				}
				db.delete(p);
			}
		}

		if (!WorkQueue.isWipePending()) {
			// Uninstall MDM unless a wipe is pending
			UninstallMdm uninstallMdm = new UninstallMdm();
			uninstallMdm.execute(context);
		}

		return HeartbeatStatus.acknowledged();

	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.wipe_mdm);
	}

	@Override
	public long getTimeout() {
		return WIPE_TIMEOUT_MS;
	}
}
