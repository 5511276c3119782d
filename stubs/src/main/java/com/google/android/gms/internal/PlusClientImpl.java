package com.google.android.gms.internal;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.moment.Moment;
import com.google.android.gms.plus.model.person.Person;

import java.util.Collection;

/**
 * Stand-in for Play services Plus' client implementation (client library, not served). Nothing in the program calls
 * it; bodies are the simplest that compile, since the Play services app they would talk to is not here.
 */
public final class PlusClientImpl implements GooglePlayServicesClient {
	/**
	 * Every argument is ignored and no method reaches the Play services app: loads never call
	 * their listeners, and getters return null.
	 */
	public PlusClientImpl(Context context, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
	}

	public void loadMoments(PlusClient.OnMomentsLoadedListener listener) {
	}

	public void loadMoments(PlusClient.OnMomentsLoadedListener listener, int maxResults, String pageToken, Uri targetUrl, String type, String userId) {
	}

	public void loadVisiblePeople(PlusClient.OnPeopleLoadedListener listener, int orderBy, String pageToken) {
	}

	public void loadVisiblePeople(PlusClient.OnPeopleLoadedListener listener, String pageToken) {
	}

	public void loadPeople(PlusClient.OnPeopleLoadedListener listener, Collection<String> personIds) {
	}

	public void loadPeople(PlusClient.OnPeopleLoadedListener listener, String... personIds) {
	}

	public void writeMoment(Moment moment) {
	}

	public void removeMoment(String momentId) {
	}

	public void revokeAccessAndDisconnect(PlusClient.OnAccessRevokedListener listener) {
	}

	public String getAccountName() {
		return null;
	}

	public void clearDefaultAccount() {
	}

	public Person getCurrentPerson() {
		return null;
	}

	@Override
	public void registerConnectionCallbacks(ConnectionCallbacks listener) {
	}

	@Override
	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
	}

	/**
	 * Registration is not kept, so this answers false even after registering, unlike the library.
	 */
	@Override
	public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) {
		return false;
	}

	@Override
	public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
		return false;
	}

	@Override
	public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
	}

	@Override
	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
	}

	@Override
	public void connect() {
	}

	@Override
	public void disconnect() {
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public boolean isConnecting() {
		return false;
	}
}
