/*
 * Background loader that queries one EngineDatabase table for the given Data classes and caches
 * the returned list. After each query it registers a content observer for those classes, so
 * database changes force a reload. onReset cancels work, unregisters the observer and drops the
 * cache. Subclasses pick the table and may override the sort column and the date flag.
 */
package com.peltavik.engine.d;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;

import java.util.List;

class DataLoader <E extends List<? extends Data>> extends AsyncTaskLoader<E> {

	private final static String TAG = "DataLoader";

	private E result;
	private Loader<E>.ForceLoadContentObserver mObserver;
	private String tableName;
	private Class<? extends Data>[] dataClasses;
	/**
	 * Static, so a listener set here hears the delivered results of every DataLoader instance;
	 * onLoadComplete receives a null loader.
	 */
	private static OnLoadCompleteListener<List<? extends Data>> mListener;
	

	protected String getSortColumn() {
		return "date_created";
	}

	protected boolean sortsByDate() {
		return true;
	}


	public DataLoader(Context context, String tableName, Class<? extends Data>[] dataClasses) {
		super(context);
		if (TextUtils.isEmpty(tableName)) {
			throw new IllegalArgumentException("tableName cannot be null");
		}
		this.tableName = tableName;
		this.dataClasses = dataClasses;
		mObserver = new ForceLoadContentObserver();
	}

	@Override
	public E loadInBackground() {
		Log.v(TAG, "loadInBackground");
		
		EngineDatabase db = EngineDatabase.getInstance(getContext());
		// Unchecked cast: the list's element types come from what EngineDatabase.query builds, not
		// from E.
		result = (E) db.query(tableName, getSortColumn(), sortsByDate(), dataClasses);
		db.registerContentObserver(mObserver, dataClasses);
		
		return result;            
	}

	@Override
	protected void onStartLoading() {
		if (result != null) {
			deliverResult(result);
		}

		// Reloads when the observer has flagged a change or nothing is cached; a cached list is
		// delivered first, so the old list shows until the reload finishes.
		if (takeContentChanged() || result == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		cancelLoad();

		// Unregister the ContentObserver
		if (mObserver != null) {
			EngineDatabase.getInstance(getContext()).unregisterContentObserver(mObserver);	
		}

		result = null;
	}
	
	public static void setLoadListener(OnLoadCompleteListener<List<? extends Data>> listener) {
		mListener  = listener;
	}
	
	public static void clearLoadListener() {
		mListener = null;
	}
	
	@Override
	public void deliverResult(E result) {
		super.deliverResult(result);
		
		if (mListener != null) {
			mListener.onLoadComplete(null, result);
		}
	}
}
