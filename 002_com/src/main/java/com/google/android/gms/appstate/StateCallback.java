package com.google.android.gms.appstate;

/**
 * A callback interface for the results of state operations in {@link AppStateClient}.
 */
public interface StateCallback {

	/**
	 * Called when a state operation completes without a conflict.
	 * @param statusCode contains the detailed status code
	 * @param stateKey the key for the state data
	 * @param localData the data that is currently local
	 */
	public void onStateUpdated(int statusCode, int stateKey, byte[] localData);

	/**
	 * Called when a state is loaded and has a conflict between local and remote versions.
	 * @param stateKey the key for the state data
	 * @param resolvedVersion the version of the local data
	 * @param localData the data that was local
	 * @param serverData the conflicting data
	 */
	public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
}
