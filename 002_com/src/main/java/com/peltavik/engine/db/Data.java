/*
 * Defines the base for items stored as database rows, holding each item's row id, its creation and
 * update dates and an optional status. A subclass provides its view and title. toContentValues
 * builds a row from the class name, the object's JSON and these fields, and setCursor reads the
 * fields back from a query row. Calling save or setStatus moves the update date to now.
 */
package com.peltavik.engine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.peltavik.engine.cmd.CommandFactory;

import java.util.Date;

public abstract class Data {
	/**
	 * -1 marks an item with no row yet. toContentValues leaves out "_id" while it holds.
	 */
	private transient long dbId = -1;
	// Both dates start out as the same instance
	private transient Date dateCreated = dateUpdated = new Date();
	private transient Date dateUpdated;
	protected transient Status status;
	protected transient FragmentActivity activity;
	
	protected Data() {
	}
	
	/**
	 * Create UI for this data item
	 * 
	 * @param context owner context
	 */
	public abstract View createView(Context context);
	
	/**
	 * Title of this data item
	 */
	public abstract String getTitle();
	
	public View createPreview(Context context) {
		return null;
	}
	
	public boolean isRetryable() {
		return false;
	}
	
	public final Date getDateCreated() {
		return dateCreated;
	}
	
	public final Date getDateUpdated() {
		return dateUpdated;
	}

	public final Status getStatus() {
		return status;
	}
	
	/**
	 * Changing the status also counts as an update, so dateUpdated moves to now.
	 */
	public final void setStatus(Status status) {
		this.status = status;
		updateDateUpdated();
	}
	
	public final long getId() {
		return dbId;
	}

	public final void setId(long id) {
		this.dbId = id;
	}
	
	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The id and status are read by fixed position, and the dates by column name. An empty or null
	 * status leaves the current status unchanged. A name that is not a Status constant makes
	 * valueOf throw.
	 */
	public void setCursor(Cursor cursor) {
		if (cursor != null) {
			dbId = cursor.getLong(DataColumns.ID_INDEX);
			dateCreated = EngineDatabase.parseDate(cursor.getString(cursor.getColumnIndex(DataColumns.DATE_CREATED)));
			dateUpdated = EngineDatabase.parseDate(cursor.getString(cursor.getColumnIndex(DataColumns.DATE_UPDATED)));
			String status = cursor.getString(DataColumns.STATUS_INDEX);
			if (!TextUtils.isEmpty(status)) {
				this.status = Status.valueOf(status);
			}
		}
	}
			
	public ContentValues toContentValues() {
		ContentValues result = new ContentValues(); 
		if (dbId != -1) {
			result.put("_id", dbId);
		}
		result.put(DataColumns.TYPE, getClass().getName());
		result.put(DataColumns.DATA, CommandFactory.getGson().toJson(this));
		// The format is shared, so it is locked while both dates are formatted.
		synchronized (EngineDatabase.dateFormat) {
			result.put(DataColumns.DATE_CREATED, EngineDatabase.dateFormat.format(dateCreated));
			result.put(DataColumns.DATE_UPDATED, EngineDatabase.dateFormat.format(dateUpdated));
		}
		if (status != null) {
			result.put(DataColumns.STATUS, status.toString());
		}		
		return result;
	}
	
	/**
	 * The update date is set before the database call, so the saved row carries the time of this
	 * save.
	 */
	public void save(Context context) {
		updateDateUpdated();
		EngineDatabase.getInstance(context).save(this);
	}
	
	public int delete(Context context) {
		return EngineDatabase.getInstance(context).delete(this);
	}
	
	/**
	 * This sets a new Date, so after the first update the two dates no longer share one instance.
	 */
	protected void updateDateUpdated() {
		this.dateUpdated = new Date();
	}
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}
	
	@Override
	public boolean equals(Object other) {
		boolean result = false;
		if (this == other) {
			result = true;
		} else if ((other instanceof Data)) {
			Data that = (Data) other;
			return (this.dbId == that.dbId) 
			&& this.dateCreated.equals(that.dateCreated)
			&& this.dateUpdated.equals(that.dateUpdated); 
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		int result = 17 * 29 + (int) (dbId ^ (dbId >>> 32));
		result = this.dateCreated.hashCode() * 29;
		result = this.dateUpdated.hashCode() * 29;
		return result;
	}
	
	public enum Status {
		Pending_Install,
		In_Progress,
		Completed,
		Error_Install,
		Error_Delete,
		Unknown,
		Pending_Delete,
		Requires_User_Intervention,
	}
	
	/**
	 * The index constants give the column order: _id, type, data, date_created, date_updated,
	 * status (0 to 5).
	 */
	public static class DataColumns implements BaseColumns {
		
		public static final int ID_INDEX = 0;
		public static final int TYPE_INDEX = 1;
		public static final int DATA_INDEX = 2;
		public static final int DATE_CREATED_INDEX = 3;
		public static final int DATE_UPDATED_INDEX = 4;
		public static final int STATUS_INDEX = 5;
		
		public static final String TYPE = "type";
		public static final String DATA = "data";
		public static final String DATE_CREATED = "date_created";
		public static final String DATE_UPDATED = "date_updated";
		public static final String STATUS = "status";
	}

}
