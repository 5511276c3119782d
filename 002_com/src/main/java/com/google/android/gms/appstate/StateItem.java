package com.google.android.gms.appstate;

/**
 * Data interface for a specific app state entry.
 */
public interface StateItem extends com.google.android.gms.common.data.j<StateItem> {
	/**
	 * Returns the version string for this data.
	 */
	public String getLocalVersion();

	/**
	 * Returns the local data buffer.
	 */
	public byte[] getLocalData();

	/**
	 * Returns whether or not this state data is flagged as in conflict.
	 */
	public boolean hasConflict();

	/**
	 * Returns the version string for the conflict version.
	 */
	public String getConflictVersion();

	/**
	 * Returns the data buffer for the conflict version.
	 */
	public byte[] getConflictData();

	/**
	 * Returns the key of this state.
	 */
	public int getKey();

}
