/*
 * Bound service that returns the same DmsBinder, created with this service, to every client; the
 * binding intent is not examined.
 */
package com.peltavik.dms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import rentazo.RemoteDmsStub;

public class RemoteDmsService extends Service {
	private static final String TAG = "RemoteDmsService";

	private RemoteDmsStub binder = new DmsBinder(this);
	
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}
}
