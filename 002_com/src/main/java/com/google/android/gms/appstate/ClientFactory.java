/*
 * Builds the App State client objects that AppState.CLIENT_FACTORY hands to the api.d
 * registration. The interface method b forwards to createClient, which builds a cu from the
 * connection callbacks, the failure listener and two values read from the client settings.
 */
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.internal.cu;
import com.google.android.gms.internal.dh;

final class ClientFactory implements com.google.android.gms.common.api.d.b {

	@Override
	public com.google.android.gms.common.api.d.a_2 b(Context context, dh clientSettings, com.google.android.gms.common.api.b.e callbacks, com.google.android.gms.common.api.b.b_2 connectionCallbacks, com.google.android.gms.common.api.b.a_2 connectionFailedListener) {
		return createClient(context, clientSettings, callbacks, connectionCallbacks, connectionFailedListener);
	}

	public cu createClient(Context context, dh clientSettings, com.google.android.gms.common.api.b.e callbacks, com.google.android.gms.common.api.b.b_2 connectionCallbacks, com.google.android.gms.common.api.b.a_2 connectionFailedListener) {
		// lg() returns a collection that is copied into a String array. Passing a zero-length
		// array lets toArray allocate one of the right size.
		return new cu(context, connectionCallbacks, connectionFailedListener, clientSettings.lf(), clientSettings.lg().toArray(new String[0]));
	}

	@Override
	public int getPriority() {
		// This is a fixed value that no input or state changes.
		return Integer.MAX_VALUE;
	}
}
