/*
 * Loader that queries the actions table, sorted by creation date, for the given Data classes.
 */
package com.peltavik.engine.d;

import android.content.Context;

import com.peltavik.engine.action.Action;
import com.peltavik.engine.db.Data;

import java.util.List;

public class ActionLoader <T extends Action> extends DataLoader<List<T>> {

	public ActionLoader(Context context, Class<? extends Data>... dataClasses) {
		super(context, "actions", dataClasses);
	}
}
