/*
 * Exposes a read-only content provider that answers one query URI, the branding path under
 * AUTHORITY. The answer is a single-row cursor holding one device or tenant value, chosen by the
 * first selection argument. insert, update and delete change nothing and return null or zero, and
 * getType returns null.
 */
package com.peltavik.engine;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.peltavik.engine.admin.AdminReceiver;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.queue.WorkQueue;

public class ProviderWrapper extends ContentProvider
{
	public final static String AUTHORITY = "com.peltavik.adamclient.provider";

	private static final int MATCH_BRANDING = 1;

	/**
	 * With NO_MATCH, every URI other than the branding path falls to the default branch of query.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static
	{
		uriMatcher.addURI(AUTHORITY, "branding", MATCH_BRANDING);
	}

	@Override
	public boolean onCreate()
	{
		// No setup is needed here, because each value is fetched from Device, Tenant or WorkQueue
		// at query time.
		return true;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	/**
     * Returns a single row holding the value named by the first selection argument.<br>
     * <br>
     * Current values supported are 
     * <ul>
	 *    <li>user_name</li>
	 *    <li>deviceAdmin</li>
	 *    <li>deprovisionUser</li>
	 *    <li>domain</li>
	 *    <li>wifiMacAddress</li>
	 *    <li>mdiKey</li>
	 * </ul> 
     */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Column names come from the caller's projection, or a single value column when none is
		// given; addRow needs the row length to equal the column count, so the projection must
		// name exactly one column.
		final MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] { "value" });
		switch (uriMatcher.match(uri))
		{
			case MATCH_BRANDING:
				// selection must be non-empty, even though only selectionArgs[0] is read to pick
				// the value.
				if (TextUtils.isEmpty(selection))
				{
					throw new IllegalArgumentException("selection is null");
				}
				if (selectionArgs == null || selectionArgs.length <= 0)
				{
					throw new IllegalArgumentException("selectionArgs is null or empty");
				}

				String value = selectionArgs[0];
				if (TextUtils.equals(value, "user_name") || TextUtils.equals(value, "mdiKey"))
				{
					// Both user_name and mdiKey return the device id.
					cursor.addRow(new Object[] { Device.getInstance(getContext()).getDeviceId() });
				} else if (TextUtils.equals(value, "deviceAdmin"))
				{
					DevicePolicyManager dpm = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
					ComponentName component = AdminReceiver.getComponent(getContext());
					// Reports as a Boolean whether this app's device admin component is currently
					// active.
					cursor.addRow(new Object[] { dpm.isAdminActive(component) });
				} else if (TextUtils.equals(value, "deprovisionUser"))
				{
					cursor.addRow(new Object[] { WorkQueue.isWipePending() });
				} else if (TextUtils.equals(value, "domain"))
				{
					cursor.addRow(new Object[] { Tenant.getTenantName(getContext()) });
				} else if (TextUtils.equals(value, "wifiMacAddress"))
				{
					cursor.addRow(new Object[] { Device.getStoredMacAddress(getContext()) });
				} else
				{
					throw new IllegalArgumentException("unknown value =" + value);
				}
				break;
			default:
				throw new IllegalArgumentException("Table " + uri.getLastPathSegment() + " is not found!");
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
