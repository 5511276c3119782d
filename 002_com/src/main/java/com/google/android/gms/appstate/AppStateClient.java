package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cp;
import com.google.android.gms.internal.cu;
import com.google.android.gms.internal.cy;

/**
 * Client for loading, updating, resolving and deleting app states.
 * <p>
 * This class is designed to be instantiated via {@link Builder}.
 */
public final class AppStateClient implements com.google.android.gms.common.d {
	/**
	 * Status code representing a successful operation.
	 */
	public static final int STATUS_OK = 0;
	/**
	 * Status codes below 2000 report the outcome of a single operation; StateResultCallback passes
	 * them on through onStateUpdated.
	 */
	public static final int STATUS_STATE_KEY_NOT_FOUND = 1;
	public static final int STATUS_WRITE_OUT_OF_DATE = 2;
	public static final int STATUS_STATE_KEY_LIMIT_EXCEEDED = 3;
	public static final int STATUS_STATE_DATA_TOO_LARGE_LOCAL = 4;
	public static final int STATUS_STATE_VALUE_INVALID = 5;
	public static final int STATUS_STATE_DATA_TOO_LARGE_REMOTE = 6;
	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 7;
	/**
	 * Code 2000 is the one StateResultCallback checks; only this value routes a result to
	 * onStateConflict instead of onStateUpdated.
	 */
	public static final int STATUS_STATE_LOADED = 2000;
	public static final int STATUS_STATE_CONFLICT = 2001;
	public static final int STATUS_STATE_RESULT_INVALID = 2002;
	public static final int STATUS_STATE_RESULT_MISSING = 2003;

	/**
	 * Type for building a AppStateClient.
	 */
	public static final class Builder {
		/**
		 * Shared default array; setScopes replaces the reference rather than editing it, so
		 * builders never change each other's defaults.
		 */
		private static final String[] DEFAULT_SCOPES = new String[] {"https://www.googleapis.com/auth/appstate"};
		private String[] scopes;
		private String accountName;
		private Context mContext;
		private com.google.android.gms.common.d.a_2 connectedListener;
		private com.google.android.gms.common.d.b connectionFailedListener;

		/**
		 * Creates a new builder for AppStateClient.
		 * @param context the application context
		 * @param connectedListener called when connection is established
		 * @param connectionFailedListener called when the connection has failed
		 */
		public Builder(Context context, com.google.android.gms.common.d.a_2 connectedListener, com.google.android.gms.common.d.b connectionFailedListener) {
			mContext = context;
			this.connectedListener = connectedListener;
			this.connectionFailedListener = connectionFailedListener;
			scopes = DEFAULT_SCOPES;
			// Placeholder account used when setAccountName is never called.
			accountName = "<<default account>>";
		}

		/**
		 * Returns a newly-constructed AppStateClient. To initiate connection, call the instance's
		 * {@link AppStateClient#connect() connect} method.
		 * @return A fully configured {@link AppStateClient}.
		 */
		public AppStateClient build() {
			return new AppStateClient(mContext, connectedListener, connectionFailedListener, accountName, scopes);
		}

		/**
		 * Sets the account that is used for sign in.
		 * @param accountName the user's Google account name
		 * @return A {@link AppStateClient.Builder} for chaining.
		 */
		public Builder setAccountName(String accountName) {
			// The name is passed through cp.D before it is stored, so build() always sees the
			// processed value.
			this.accountName = cp.D(accountName);
			return this;
		}

		/**
		 * Sets the scopes to authorize.
		 * @param scopes to authorize
		 * @return A {@link AppStateClient.Builder} for chaining.
		 */
		public Builder setScopes(String... scopes) {
			// The varargs array is stored as given; changing the caller's array after this call
			// also changes what build() passes on.
			this.scopes = scopes;
			return this;
		}
	}

	/**
	 * Adapts a StateLoadResult to the two StateCallback methods. A null callback is allowed and
	 * makes delivery a no-op, which updateStateSilently relies on.
	 */
	private static final class StateResultCallback implements com.google.android.gms.common.api.g.b<AppState.StateLoadResult> {
		private final StateCallback callback;

		StateResultCallback(StateCallback callback) {
			this.callback = callback;
		}

		@Override
		public void aq(AppState.StateLoadResult result) {
			if (callback != null) {
				// status 2000 delivers a loaded state that carries conflict data
				if (result.pP().getStatusCode() == 2000) {
					AppState.StateData data = result.getLoadedState();
					// The state object is passed to cy.G before any getter is called on it.
					cy.G(data);
					callback.onStateConflict(data.getStateKey(), data.getLocalVersion(), data.getLocalData(), data.getConflictData());
				} else {
					AppState.StateResult errorState = result.getErrorState();
					cy.G(errorState);
					// The reported status comes from the inner state result, not from the outer
					// load result.
					callback.onStateUpdated(errorState.pP().getStatusCode(), errorState.getStateKey(), errorState.getLocalData());
				}
			}
		}

	}

	private final cu delegate;

	private AppStateClient(Context context, com.google.android.gms.common.d.a_2 connectedListener, com.google.android.gms.common.d.b connectionFailedListener, String accountName, String[] scopes) {
		delegate = new cu(context, connectedListener, connectionFailedListener, accountName, scopes);
	}

	/**
	 * Clears all states, without a completion callback.
	 */
	public void clearAllStates() {
		// The empty callback throws the result away, so callers never learn whether the clear
		// worked.
		delegate.b(new com.google.android.gms.common.api.g.b<Status>() {
			@Override
			public void aq(Status status) {
			}
		});
	}

	/**
	 * Loads the data for the given stateKey.
	 * @param callback the callback to be triggered when the load operation completes
	 * @param stateKey the key for the data to be loaded
	 */
	public void loadState(StateCallback callback, int stateKey) {
		// A null callback is not rejected here, unlike updateState; the result is then dropped
		// without notice.
		delegate.b(new StateResultCallback(callback), stateKey);
	}

	/**
	 * Resolves the state conflict for state key {@code stateKey} by writing the supplied state data.
	 * @param callback the callback to be triggered when the resolve operation completes
	 * @param stateKey the key for the data to be written
	 * @param resolvedVersion the version obtained by resolving the conflict
	 * @param resolvedData to be written to resolve the conflict
	 */
	public void resolveConflict(StateCallback callback, int stateKey, String resolvedVersion, byte[] resolvedData) {
		delegate.a(new StateResultCallback(callback), stateKey, resolvedVersion, resolvedData);
	}

	/**
	 * Asynchronously sets the data for the given stateKey as a byte array.
	 * @param callback the callback to be triggered when the write operation completes
	 * @param stateKey the key for the data to be updated
	 * @param data the new value for stateKey
	 */
	public void updateState(StateCallback callback, int stateKey, byte[] data) {
		// Checked before the request is sent, so a null listener is rejected and nothing is
		// written.
		cp.a(callback, "Must provide a valid listener");
		delegate.a(new StateResultCallback(callback), stateKey, data);
	}

	/**
	 * Asynchronously clears all states. The listener will be called once the operation completes.
	 * @param handler the handler to be called when the operation is done
	 */
	public void clearStates(final OnCompleteListener handler) {
		// Checked up front because handler is used in the async callback, where a null would only
		// show up later.
		cp.a(handler, "Must provide a valid listener");
		delegate.b(new com.google.android.gms.common.api.g.b<Status>() {

			@Override
			public void aq(Status status) {
				// Called whatever the status is, so the listener cannot tell success from failure.
				handler.onComplete();
			}
		});
	}

	/**
	 * Asynchronously loads all saved states. The listener will be called once data is retrieved.
	 * @param listener the callback to be triggered when states are loaded
	 */
	public void loadAllStates(final OnStatesLoadedListener listener) {
		// The listener is not checked; a null value is only used once the result arrives.
		delegate.d(new com.google.android.gms.common.api.g.b<AppState.StatesResult>() {

			@Override
			public void aq(AppState.StatesResult result) {
				listener.onStatesLoaded(result.pP().getStatusCode(), result.getStateBuffer());
			}
		});
	}

	/**
	 * Deletes the {@code stateKey}.
	 * @param listener the listener to be called when delete is done
	 * @param stateKey the key for the data to be deleted
	 */
	public void deleteState(final OnStateDeletedListener listener, int stateKey) {
		delegate.a(new com.google.android.gms.common.api.g.b<AppState.UpdateResult>() {

			@Override
			public void aq(AppState.UpdateResult result) {
				// Status and key both come from the result rather than the stateKey argument.
				listener.onStateDeleted(result.pP().getStatusCode(), result.getStateKey());
			}
		}, stateKey);
	}

	@Override
	public void a(com.google.android.gms.common.d.a_2 connectedListener) {
		delegate.a(connectedListener);
	}

	@Override
	public void a(com.google.android.gms.common.d.b connectionFailedListener) {
		delegate.a(connectionFailedListener);
	}

	@Override
	public boolean b(com.google.android.gms.common.d.a_2 listener) {
		return delegate.b(listener);
	}

	@Override
	public boolean b(com.google.android.gms.common.d.b listener) {
		return delegate.b(listener);
	}

	@Override
	public void c(com.google.android.gms.common.d.a_2 listener) {
		delegate.c(listener);
	}

	@Override
	public void c(com.google.android.gms.common.d.b listener) {
		delegate.c(listener);
	}
	
	@Override
	public void connect() {
		delegate.connect();
	}

	@Override
	public void disconnect() {
		delegate.disconnect();
	}

	/**
	 * Sets the data for the given stateKey as a byte array, without a callback.
	 * @param stateKey the key for the data to be updated
	 * @param data the new value for stateKey
	 */
	public void updateStateSilently(int stateKey, byte[] data) {
		// Same write as updateState, but the null callback skips the listener check and all
		// reporting.
		delegate.a(new StateResultCallback(null), stateKey, data);
	}

	@Override
	public boolean isConnected() {
		return delegate.isConnected();
	}

	@Override
	public boolean isConnecting() {
		return delegate.isConnecting();
	}

	/**
	 * Get the maximum number of states.
	 * @return the maximum number of states
	 */
	public int getMaxStateKeys() {
		return delegate.kV();
	}

	/**
	 * Get the maximum size of state data.
	 * @return the maximum size of the data allowed
	 */
	public int getMaxStateSize() {
		return delegate.kW();
	}

	/**
	 * Disconnects and connects the client again.
	 */
	public void reconnect() {
		// Disconnect must come first; connect on a client that is still connected would not start
		// a fresh session.
		delegate.disconnect();
		delegate.connect();
	}
}
