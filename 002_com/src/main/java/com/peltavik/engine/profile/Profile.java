/*
 * Base for device profiles. Each profile is a stored record, through Data, that can tell whether
 * it needs reinstalling, builds its own list header with an install button, and queues an install
 * or a delayed retry. A profile counts as outdated by comparing it with the profile set through
 * setPreviousProfile: that profile's status, its modified stamp and its certificate profile's
 * stamp. Subclasses supply install, uninstall, markApplied and the title resource. The status from
 * Data sets the header's colour and button state, and both a click and scheduleRetry restamp
 * modified before queueing work.
 */
package com.peltavik.engine.profile;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.engine.action.RetryProfileAction;
import com.peltavik.engine.cmd.InstallProfile;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.profile.cert.CertUtils;
import com.peltavik.engine.profile.cert.ScepProfile;
import com.peltavik.engine.profile.cert.UserCertificate;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.concurrent.TimeUnit;

public abstract class Profile extends Data implements View.OnClickListener {

	/**
	 * 30 seconds in milliseconds, that is 30000; subclasses can override getTimeout to return
	 * another value.
	 */
	private static final long DEFAULT_TIMEOUT = TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);

	public static final String TABLE_NAME = "profile";

	public static class ProfileColumns implements BaseColumns {
		public static final int SCHEMA_VERSION = 6;
		public static final String NAME = "name";
	}

	/**
	 * The profile this one is compared against in isOutdated and isCertificateChanged; null means
	 * there was none, which isPreviousIncomplete counts as incomplete.
	 */
	private transient Profile previousProfile;
	private transient String name;
	/**
	 * Set by subclasses in markApplied; isApplied needs it together with a Completed status.
	 */
	public transient boolean applied;
	/**
	 * When true, canInstall returns false, so createView hides the install button.
	 */
	public transient boolean installBlocked = false;
	/**
	 * When both certificate fields are set, getCertificateProfile returns scepProfile first.
	 */
	public ScepProfile scepProfile;
	public UserCertificate userCert;
	public String modified;

	public boolean isOutdated() {
		// isPreviousIncomplete is tested first, so the two later tests, which read
		// previousProfile, run only when a previous profile exists and has Completed.
		return isPreviousIncomplete() ||
			!TextUtils.equals(modified, previousProfile.modified) ||
			isCertificateChanged();
	}

	public boolean isPreviousIncomplete() {
		return previousProfile == null ||
			previousProfile.getStatus() != Status.Completed;
	}

	/**
	 * Counts as changed when a certificate is newly present, when the previous profile had none,
	 * when the two modified stamps differ, or when this profile has none but the previous one had.
	 */
	public boolean isCertificateChanged() {
		if(getCertificateProfile() != null) {
			// added, or changed
			return previousProfile == null ||
				previousProfile.getCertificateProfile() == null ||
				!TextUtils.equals(getCertificateProfile().modified, previousProfile.getCertificateProfile().modified);
		}
		else {
			// removed
			return previousProfile.getCertificateProfile() != null;
		}
	}

	public boolean isApplied(Context context) {
		return getStatus() == Status.Completed && applied;
    }

    public boolean isExclusive() {
        return false;
    }

    public long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

	public boolean canInstall(Context context) {
		return !isApplied(context) && !installBlocked;
	}

	public abstract HeartbeatStatus install(Context context) throws InterruptedException;

	public abstract HeartbeatStatus uninstall(Context context) throws InterruptedException;

	public abstract void markApplied(Context context);

	/**
	 * Tells the server that the rule ruleId took the action ruleTypeId on this profile, in the
	 * form Rule.notifyRuleChange sends, with the profile's id as profile statuses carry it.
	 */
	public void reportRuleAction(Context context, int ruleTypeId, long ruleId) {
		HeartbeatStatus status = HeartbeatStatus.forCommand("RuleChange");
		status.put("RuleId", ruleId);
		status.put("RuleTypeId", ruleTypeId);
		status.put(CertUtils.PROFILE_ID_KEY, getId());
		HeartbeatRequest.sendStatusSafely(status, null);
	}

	/**
	 * With both fields set, the SCEP profile wins and the user certificate is not returned.
	 */
	public AbstractCertificateProfile getCertificateProfile() {
		if(scepProfile != null) {
			return scepProfile;
		}
		if(userCert != null) {
			return userCert;
		}
		return null;
	}

	/**
	 * Setting one kind leaves the other field as it was, and null or any other subtype changes
	 * nothing, so a stored scepProfile still shadows a newly set userCert.
	 */
	public void setCertificateProfile(AbstractCertificateProfile abstractCertificateProfile) {
		if(abstractCertificateProfile instanceof ScepProfile) {
			scepProfile = (ScepProfile) abstractCertificateProfile;
		}
		if(abstractCertificateProfile instanceof UserCertificate) {
			userCert = (UserCertificate) abstractCertificateProfile;
		}
	}

	public String getName() {
		return this.name;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = super.toContentValues();
		// The base values come from Data first, and the name is then added under its own column.
		cv.put(ProfileColumns.NAME, this.name);
		return cv;
	}

	@Override
	public View createView(Context context) {
		View v = View.inflate(context, R.layout.simple_profile_header, null);
		TextView text = (TextView) v.findViewById(R.id.text);
		// A title resource of zero or below falls back to the class's simple name, for example
		// SystemSettingsProfile, and logs the gap.
		if(this.getTypeTitleRes() > 0)
			text.setText(getTypeTitleRes());
		else {
			String profileType = getClass().getSimpleName();
			Log.v("profile", profileType + " is missing a valid getProfileTypeReadable");
			text.setText(profileType);
		}
		Button button = (Button) v.findViewById(R.id.button);
		updateViews(context, text, button);
		// The button shows only while canInstall holds, meaning the profile is neither applied nor
		// blocked.
		button.setVisibility(canInstall(context) ? View.VISIBLE : View.GONE);
		// This profile is its own listener, so a click runs onClick below.
		button.setOnClickListener(this);
		return v;
	}

	@Override
	public boolean isRetryable() {
		return true;
	}

	@Override
	public View createPreview(Context context) {
		View v = View.inflate(context, R.layout.simple_expandable, null);
		TextView t = (TextView) v.findViewById(R.id.name);
		t.setText(getName());
		return v;
	}

	protected void updateViews(Context context, TextView text, Button button) {
		// Queued and in-progress states disable the button. Error states, and any other state that
		// is not applied, paint the title red and leave the button enabled.
		switch(getStatus()) {
			case Pending_Install:
			case Pending_Delete:
				button.setText(R.string.queued);
				button.setEnabled(false);
				break;
			case In_Progress:
				button.setText(R.string.installing);
				button.setEnabled(false);
				break;
			case Error_Install:
			case Error_Delete:
				text.setTextColor(Color.RED);
				button.setEnabled(true);
				break;
			default:
				if(!isApplied(context))
					text.setTextColor(Color.RED);
				button.setEnabled(true);
		}
	}

	@SuppressWarnings("SameReturnValue")
	protected abstract int getTypeTitleRes();

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Produces text such as ClassName[12] name; a null name prints as null.
		sb.append(getClass().getSimpleName()).append("[").append(getId()).append("] ").append(name);
		return sb.toString();
	}

	@Override
	public String getTitle() {
		return TABLE_NAME;
	}

	public void setName(String s) {
		this.name = s;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public Profile getPreviousProfile() {
		return previousProfile;
	}

	public void setPreviousProfile(Profile previousProfile) {
		this.previousProfile = previousProfile;
	}

	@Override
	public void onClick(View v) {
		// A fresh timestamp makes modified differ from the previous profile's stamp, so isOutdated
		// then reports true.
		setModified(String.valueOf(System.currentTimeMillis()));
		WorkQueue.enqueue(new InstallProfile(this));
		// Disables and relabels the clicked view at once, matching what updateViews shows for a
		// Pending_Install profile; the cast relies on the view being the button wired in
		// createView.
		v.setEnabled(false);
		((Button) v).setText(R.string.queued);
	}

	/**
	 * Hook for subclasses after a timeout; does nothing by default.
	 */
	public void onPostTimeoutException(Context context) {

	}

	public void scheduleRetry(Context context, int offset, long requestId) {
		// Restamped as in onClick before the retry action is queued.
		this.setModified(String.valueOf(System.currentTimeMillis()));

		RetryProfileAction action = new RetryProfileAction();
		action.profileId = getId();
		// offset becomes the action's delay, and requestId goes along to enqueue.
		action.setDelay(offset);
		action.enqueue(context, requestId);
	}
}
