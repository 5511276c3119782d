/*
 * Creates the app's SQLite schema on first open and shares one connection among all callers.
 * onCreate builds every table and seeds one row in rules. getWritableDatabase opens the database
 * once and counts each caller, and close gives back one count, closing the connection only when
 * the count reaches zero. Each get must therefore be paired with exactly one close.
 */
package com.peltavik.engine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "adam.db";
	private static final int DB_VERSION = 1;
	private static final String TAG = "DbHelper";
	
	/**
	 * Number of get calls not yet matched by close; the cached database stays open while this is
	 * above zero.
	 */
	private int refCount;
	private SQLiteDatabase database;
	
	DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(TAG, "onCreate");
		// The columns here follow the Data.DataColumns order, so Data items can be read from this
		// table by index.
		db.execSQL("CREATE TABLE actions(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"type TEXT, " +
				"data TEXT, " +
				"date_created DATE, " +
				"date_updated DATE, " +
				"status TEXT" +
				");");
		db.execSQL("CREATE TABLE profile(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"type TEXT, " +
				"data TEXT, " +
				"date_created DATE, " +
				"date_updated DATE, " +
				"status TEXT, " +
				"name TEXT" +
				");");		
		// UNIQUE ON CONFLICT REPLACE on type means inserting a row whose type already exists
		// deletes the old row. This keeps at most one row per type here and in the reports and
		// system tables.
		db.execSQL("CREATE TABLE info(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"type TEXT UNIQUE ON CONFLICT REPLACE, " +
				"data TEXT, " +
        		"date_created DATE, " +
        		"date_updated DATE, " + 
        		"status TEXT" +
        		");");

        db.execSQL("CREATE TABLE retry(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        		"type TEXT, " +
        		"data TEXT, " +
        		"rule INTEGER, " +
        		"date_created DATE" +
        		");");		
        
        // The admin rule seeded at the end of onCreate takes _id 0, so AUTOINCREMENT numbers later
        // rows from 1.
        db.execSQL("CREATE TABLE rules(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        		"type TEXT, " +
        		"data TEXT, " +
        		"date_created DATE, " +
        		"date_updated DATE, " +
        		"violations INTEGER, " +
        		"status TEXT" +
        		");");
		db.execSQL("CREATE TABLE reports(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"type TEXT UNIQUE ON CONFLICT REPLACE, " +
				"data TEXT, " +
        		"date_created DATE, " +
        		"date_updated DATE, " + 
        		"status TEXT" +
        		");");

		db.execSQL("CREATE TABLE system(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"type TEXT UNIQUE ON CONFLICT REPLACE, " +
				"data TEXT, " +
        		"date_created DATE, " +
        		"date_updated DATE, " + 
        		"status TEXT" +
        		");");        

		db.execSQL("CREATE TABLE report_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"type TEXT, " +
				"data TEXT, " +
				"misc TEXT, " +
        		"date_created DATE, " +
        		"date_updated DATE" +
        		");");	
		
		// This table has no _id column; its rows are tied to their owner only through owner_id.
		db.execSQL("CREATE TABLE violation_actions(owner_id INTEGER, " +
				"type TEXT, " +
				"data TEXT" +
				");");		
		
		db.execSQL("CREATE TABLE pending_actions(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"owner_id INTEGER, " +
				"type TEXT, " +
				"data TEXT, " +
				"time_to_perform INTEGER" +
				");");

		db.execSQL("CREATE TABLE certificates(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"type TEXT, " +
				"alias TEXT, " +
				"password TEXT, " +
				"parent_profile_id INTEGER, " +
				"profile_id INTEGER" +
				");");
		
		// Admin rule
		db.execSQL("INSERT INTO rules(_id, data, type, violations) VALUES " +
				"(0, '{\"Id\":\"0\", \"AdminRule\":{}}',\"com.peltavik.engine.rules.AdminRule\", 0);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This method only logs, so a version bump leaves the existing tables as they are.
		Log.v(TAG, "onUpgrade: " + oldVersion + " => " + newVersion);
	}
	
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (database == null) {
			// The connection is opened only on the first call and reused afterwards; close clears
			// it at count zero so the next get reopens it.
			database = super.getWritableDatabase();
		}
		
		refCount += 1;
		
		Log.v(TAG, "getWritable: ref count=" + refCount);
		return database;
	}
	
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Reads go through the writable path, so they share the same connection and the same
		// reference count.
		return getWritableDatabase();
	}
	
	@Override
	public synchronized void close() {
		refCount -= 1;
		
		Log.v(TAG, "close: ref count=" + refCount);

		if (refCount == 0) {
			database.close();
			database = null;
		}
	}


}
