/*
 * Applies a profile's map of restriction entries through a privileged operation controller and
 * reports the outcome as a heartbeat status. Install first turns away MDM-only profiles on devices
 * that do not need MDM or lack the MDM app. It then replaces stored profiles of the profile class
 * with this one, invokes each entry, and sorts return codes into not-supported and failed sets
 * that become a "Feedback" string. markApplied rebuilds summaryLines, which createPreview later
 * reads.
 */
package com.peltavik.mdm.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.InfoPart;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Class Restrictions.
 */
public abstract class Restrictions extends Profile {
	protected abstract boolean isMdmOnly();
	protected abstract Class getProfileClass();
	private static final String TAG = "Restrictions";
	@Override
	public HeartbeatStatus install(Context context) throws InterruptedException {
		// This check runs before the installed check, so a device that does not need MDM gets a
		// permanent error rather than a wait.
		if (!AdamVersions.isMdmRequired(context) && isMdmOnly()) {
			HeartbeatStatus s = HeartbeatStatus
					.error("Device does not support this profile. MDM devices only.",
							null);
			// NoRetry marks this error as final, since the device will not become MDM-capable by
			// retrying.
			s.put("NoRetry", true);
			return s;
		}

		// MDM is needed but its app is absent, so the status asks to wait instead of failing.
		if (!AdamVersions.isMdmInstalled(context) && isMdmOnly()) {
			return HeartbeatStatus.waitingOnMdmApp();
		}
		
		// Stored profiles of the profile class are deleted before save so that this instance
		// becomes the stored one.
		EngineDatabase.getInstance(context).deleteProfilesByType(getProfileClass());
		save(context);

		// Each key ends in at most one of these sets, because every switch branch removes it from
		// the other set.
		final HashSet<RestrictionType> failures = new HashSet<RestrictionType>();
		final HashSet<RestrictionType> notSupported = new HashSet<RestrictionType>();

		final IPrivilegedOpController controller = PrivilegedOpControllerFactory
				.getInstance(context);

		final Set<Map.Entry<RestrictionType, Data>> entries = restrictions
				.entrySet();
		if (entries != null) {
			// A second delete runs on the runtime class, which can differ from getProfileClass. It
			// happens after save, so it is skipped when the two classes match.
			if (getClass() != getProfileClass()) {
				EngineDatabase.getInstance(context).deleteProfilesByType(getClass());
			}
			for (final Map.Entry<RestrictionType, Data> entry : entries) {
				final RestrictionType key = entry.getKey();
				if (key != null) {
					Log.v(TAG, "key: " + key);
					int ret = key.invoke(controller, entry.getValue());
					// A return of 1 counts as success, and 0, -4, -7 or -8 count as not supported.
					// Any other value, for example -3, counts as a failure.
					switch (ret) {
					case 1:
						failures.remove(key);
						notSupported.remove(key);
						break;
					case -8:
					case -7:
					case -4:
					case 0:
						failures.remove(key);
						notSupported.add(key);
						break;
					default:
						failures.add(key);
						notSupported.remove(key);
					}
				}
			}
		}

		// The status is acknowledged even when entries failed; problems surface only through the
		// Feedback text.
		final HeartbeatStatus s = HeartbeatStatus.acknowledged();

		// generate feedback for any Failed or Not Supported items
		final StringBuilder feedback = new StringBuilder();
		// Not-supported entries come before failed ones, joined by ", ". An example is "Not
		// Supported: A, Failed: B", with order inside each group set by HashSet iteration.
		for (RestrictionType type : notSupported) {
			if (!TextUtils.isEmpty(feedback.toString())) {
				feedback.append(", ");
			}
			feedback.append("Not Supported: "
					+ type.getLocalizedString(context));
		}

		for (RestrictionType type : failures) {
			if (!TextUtils.isEmpty(feedback.toString())) {
				feedback.append(", ");
			}
			feedback.append("Failed: " + type.getLocalizedString(context));
		}

		if (!TextUtils.isEmpty(feedback.toString())) {
			s.put("Feedback", feedback.toString());
		}

		return s;
	}

	@Override
	public HeartbeatStatus uninstall(Context context) throws InterruptedException {
		// A profile whose install ended in error is acknowledged without calling the controller.
		if (getStatus() == com.peltavik.engine.db.Data.Status.Error_Install) {
			return HeartbeatStatus.acknowledged();
		}

		// remove all restrictions
		final IPrivilegedOpController controller = PrivilegedOpControllerFactory
				.getInstance(context);

		// One shared Data with null data and required set to true is passed to every key. The
		// return codes are ignored, so uninstall always reports acknowledged.
		final Data data = new Data();
		data.data = null;
		data.required = true;

		final Set<Map.Entry<RestrictionType, Data>> entries = restrictions
				.entrySet();
		if (entries != null) {
			for (final Map.Entry<RestrictionType, Data> entry : entries) {
				final RestrictionType key = entry.getKey();
				if (key != null) {
					Log.v(TAG, "key: " + key);
					key.invoke(controller, data);
				}
			}
		}

		return HeartbeatStatus.acknowledged();
	}

	/**
	 * Gets the restrictions.
	 * 
	 * @return the restrictions
	 */
	public Map<RestrictionType, Data> getRestrictions() {
		return restrictions;
	}

	/**
	 * Sets the restrictions.
	 * 
	 * @param restrictions
	 *            the restrictions to set
	 */
	public void setRestrictions(Map<RestrictionType, Data> restrictions) {
		this.restrictions = restrictions;
	}

	/**
	 * The Class Data.
	 */
	public static class Data implements InfoPart {

		/** The required. */
		public boolean required;

		public String data;
	}

	/**
	 * Restriction settings keyed by type, which install, uninstall and markApplied all iterate.
	 * Null keys are skipped everywhere.
	 */
	Map<RestrictionType, Data> restrictions;

	// run time transient UI stuff

	/** The summary lines displayed in the list summary screen. */
	private transient ArrayList<String> summaryLines = new ArrayList<String>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peltavik.engine.profile.Profile#createPreview(android.content.Context)
	 */
	@Override
	public View createPreview(Context context) {
		View main = View.inflate(context, R.layout.restriction_expandable, null);

		final TextView t = (TextView) main.findViewById(R.id.name);
		t.setText(getName());
		// find the expandable list

		LinearLayout list = (LinearLayout) main.findViewById(R.id.expand);

		// summaryLines is transient, so it may be null after deserialization; in that case, or
		// before markApplied fills it, no lines are added.
		if (null != summaryLines) {
			if (!summaryLines.isEmpty()) {
				for (String s : summaryLines) {
					View view = View.inflate(context, R.layout.restriction_item, null);
					
					TextView text = (TextView) view.findViewById(R.id.text);
					text.setText(s);
					list.addView(text);
				}
			}
		}
		return main;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peltavik.engine.profile.Profile#markApplied(android.content.
	 * Context)
	 */
	@Override
	public void markApplied(Context context) {
		// Clearing first keeps repeated calls from duplicating lines.
		summaryLines.clear();

		try {
			IPrivilegedOpController controller = PrivilegedOpControllerFactory
					.getInstance(context);
			Set<Map.Entry<RestrictionType, Data>> entries = restrictions
					.entrySet();
			if (entries != null) {

				for (final Map.Entry<RestrictionType, Data> entry : entries) {
					if (entry.getKey() == null) {
						continue;
					}
					ArrayList<String> msgs = new ArrayList<String>();
					// An entry is listed only when showInList returns false for its value, the
					// controller returns 1, and the first message is "true".
					int res = controller.isMethodSupportedOnDevice(entry
							.getKey().getMethodName(), msgs);
					// only show disabled restrictions that are supported
					if (!entry.getKey().showInList(entry.getValue())
							&& res == 1
							&& !msgs.isEmpty()
							&& TextUtils.equals("true", msgs.get(0))) {
						summaryLines.add(entry.getKey().getLocalizedString(
								context));
					}
				}

			}
		} catch (InterruptedException e) {
			Log.v(TAG, "InterruptedException", e);
			// This restores the interrupt flag and drops any partly built lines; applied is still
			// set afterwards.
			Thread.currentThread().interrupt();
			summaryLines.clear();
		}
		applied = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peltavik.engine.profile.Profile#isExclusive()
	 */
	@Override
	public boolean isExclusive() {
		// Always returns true for every restriction profile.
		return true;
	}
}
