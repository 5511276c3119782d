/*
 * Installs the custom class loader before the base context is attached. On create it initializes
 * networking, which also runs the plugin scan, and the root check service, and resumes pending
 * database work once a device id exists.
 */
package com.peltavik.engine;

import android.app.Application;
import android.content.Context;

import com.syravex.SyravexClassLoader;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.root.RootCheckService;

public class AdamApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// must be called before anything using a 'plugin' (service, activity, provider)
		VolleyHelper.init(this);
		RootCheckService.init(this);

		if ( Device.hasDeviceId(this) ) {
			EngineDatabase.getInstance(this).startPendingWork();
		}
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		// Runs before super.attachBaseContext, so the loader is in place before the application
		// gets its base context.
		SyravexClassLoader.init(base);
		super.attachBaseContext(base);
	}
}
