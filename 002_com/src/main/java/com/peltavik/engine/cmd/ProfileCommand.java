/*
 * Base for commands that act on one Profile, handing persistence, status, timeout and timeout
 * cleanup to it. save, delete, setStatus, getStatus and getTimeout check for a null profile and
 * then do nothing, return 0, return null or return the five-second default; subclasses supply
 * execute and read the protected field directly.
 */
package com.peltavik.engine.cmd;

import android.content.Context;

import com.peltavik.engine.db.Data;
import com.peltavik.engine.profile.Profile;

public abstract class ProfileCommand extends Command {

	protected Profile profile;
	
	/**
	 * The no-argument constructor leaves profile null, which is the case the null checks below
	 * cover.
	 */
	ProfileCommand() {}
	ProfileCommand(Profile profile) {
		this.profile = profile;
	}

	public Profile getProfile() {
		return profile;
	}
	
	@Override
	public void save(Context context) {
		if (profile != null) {
			profile.save(context);
		}
	}

	@Override
	public int delete(Context context) {
		return (profile != null) ? profile.delete(context) : 0;
	}

	@Override
	public void setStatus(Data.Status status) {
		if (profile != null) {
			profile.setStatus(status);
		}
	}

	@Override
	public Data.Status getStatus() {
		return (profile != null) ? profile.getStatus() : null;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(getClass().getSimpleName());
		builder.append(": ").append(profile);

		return builder.toString();
	}

	@Override
	public long getTimeout() {
		return (profile != null) ? profile.getTimeout() : DEFAULT_TIMEOUT;
	}

	@Override
	public Data getData() {
		return profile;
	}

	@Override
	public void onPostTimeoutException(Context context) {
		profile.onPostTimeoutException(context);
	}
	
}
