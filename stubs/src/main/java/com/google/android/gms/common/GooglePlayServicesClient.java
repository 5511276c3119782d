package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' GooglePlayServicesClient (client library, not served): the members PlusClient
 * implements.
 */
public interface GooglePlayServicesClient {
	void registerConnectionCallbacks(ConnectionCallbacks listener);

	void registerConnectionFailedListener(OnConnectionFailedListener listener);

	boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener);

	boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener);

	void unregisterConnectionCallbacks(ConnectionCallbacks listener);

	void unregisterConnectionFailedListener(OnConnectionFailedListener listener);

	void connect();

	void disconnect();

	boolean isConnected();

	boolean isConnecting();

	/**
	 * Empty here, like the next interface; the library's declare their connection callbacks.
	 */
	interface ConnectionCallbacks {
	}

	interface OnConnectionFailedListener {
	}
}
