/*
 * Loader for the profile table, sorted by the type column with the date flag off. It calls
 * markApplied on every loaded profile before returning the list.
 */
package com.peltavik.engine.d;

import android.content.Context;

import com.peltavik.engine.db.Data;
import com.peltavik.engine.profile.Profile;

import java.util.List;

public class ProfileLoader <T extends Profile> extends DataLoader<List<T>> {

	public ProfileLoader(Context context, Class<? extends Data>... dataClasses) {
		super(context, "profile", dataClasses);
	}
	
	@Override
	public List<T> loadInBackground() {
		List<T> result = super.loadInBackground();
		
		// A null result from the base query is returned as is, without marking anything.
		if (result != null) {
			for (Profile profile : result) {
				profile.markApplied(getContext());
			}
		}
		
		return result;
	}
	
	@Override
	protected String getSortColumn() {
		return "type";
	}

	@Override
	protected boolean sortsByDate() {
		return false;
	}
}
