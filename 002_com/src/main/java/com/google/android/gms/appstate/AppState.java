package com.google.android.gms.appstate;

import com.google.android.gms.internal.cu;

/**
 * The {@link com.google.android.gms.common.api.d} API constants and result types for App State.
 */
public final class AppState {
	/**
	 * Package-private factory that APP_STATE_API uses to create the cu client.
	 */
	static final com.google.android.gms.common.api.d.b<cu> CLIENT_FACTORY = new ClientFactory();
	/**
	 * The scope for App State.
	 */
	public static final com.google.android.gms.common.api.a_2 APP_STATE_SCOPE = new com.google.android.gms.common.api.a_2("https://www.googleapis.com/auth/appstate");

	/**
	 * The App State API.
	 */
	public static final com.google.android.gms.common.api.d APP_STATE_API = new com.google.android.gms.common.api.d(CLIENT_FACTORY, APP_STATE_SCOPE);

	/**
	 * Provides the results from a request to update a state.
	 */
	public static interface UpdateResult extends com.google.android.gms.common.api.e {

		/**
		 * Gets the key of the state that was requested.
		 */
		int getStateKey();
	}

	/**
	 * Provides the results from a request on a state.
	 */
	public static interface StateResult extends com.google.android.gms.common.api.e {

		/**
		 * Gets the key of the state that was requested.
		 */
		int getStateKey();

		/**
		 * Gets the local data for this state.
		 */
		byte[] getLocalData();
	}

	/**
	 * Provides the data of a loaded state together with its conflicting data.
	 */
	public static interface StateData extends com.google.android.gms.common.api.e {

		/**
		 * Gets the key of the state that was requested.
		 */
		int getStateKey();

		/**
		 * Gets the local data for this state.
		 */
		byte[] getLocalData();

		/**
		 * Gets the version of the local data.
		 */
		String getLocalVersion();

		/**
		 * Gets the data that conflicts with {@link #getLocalData()}.
		 */
		byte[] getConflictData();
	}

	/**
	 * Provides the results from a request to load a state.
	 */
	public static interface StateLoadResult extends com.google.android.gms.common.api.c, com.google.android.gms.common.api.e {
		/**
		 * Gets the loaded state with its conflicting data, used when the status code is 2000.
		 */
		StateData getLoadedState();

		/**
		 * Gets the resulting state, used for any other status code.
		 */
		StateResult getErrorState();
	}

	/**
	 * Provides the results of a request for all saved states.
	 */
	public static interface StatesResult extends com.google.android.gms.common.api.c, com.google.android.gms.common.api.e {
		/**
		 * Gets the loaded states.
		 */
		StateBuffer getStateBuffer();
	}

}
