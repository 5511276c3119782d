/*
 * Handles each intent on the IntentService worker thread. It reads a class name and a package name
 * from the extras, loads every stored profile of that AbstractShortcut subclass, and queues an
 * InstallProfile command for each one whose web clip package matches.
 */
package com.peltavik.engine.profile;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.peltavik.engine.cmd.InstallProfile;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.queue.WorkQueue;

import java.util.List;

/**
 * This service queues installation of the shortcuts of the given class whose web clip belongs to the given package.
 */
public class ShortcutCheckService extends IntentService {

	public static final String CLASS_NAME = "class_name", PACKAGE_NAME = "package_name";

	public ShortcutCheckService() {
		super("ShortcutCheckService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String className = intent.getStringExtra(CLASS_NAME);
		try {
			// asSubclass throws ClassCastException, not ClassNotFoundException, when the named
			// class is not an AbstractShortcut.
			List<? extends AbstractShortcut> profileList = EngineDatabase.getInstance(this).getProfiles(Class.forName(className).asSubclass(AbstractShortcut.class));

			String packageName = intent.getStringExtra(PACKAGE_NAME);
			for (AbstractShortcut shortcut : profileList) {
				// TextUtils.equals treats two nulls as equal, so a missing package extra matches
				// shortcuts whose web clip has no package name.
				if (TextUtils.equals(packageName, shortcut.webclip.packageName)) {
					WorkQueue.enqueue(new InstallProfile(shortcut));
				}
			}
		} catch (ClassNotFoundException e) {

		}
	}
}
