package com.peltavik.engine.utilities;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A service that does nothing: while it runs (during a command) the process is kept alive.
 */
public class EmptyService extends Service {

	private final IBinder binder = new Binder();

	@Override
	public void onCreate() {
		super.onCreate();
		((Binder) binder).attachInterface(null, "com.syravex.common.IEmptyService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
