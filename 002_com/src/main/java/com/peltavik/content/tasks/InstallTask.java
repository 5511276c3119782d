/*
 * Each task adds itself to a shared static list when constructed and installs a listener on its
 * superclass that passes every download event on to the listeners added through addListener, in
 * the order they were added. For each finished app the prepared APK goes to the privileged
 * controller, and the thread then waits in PackageInstallWaiter for that package.
 */
package com.peltavik.content.tasks;

import android.content.Context;
import android.util.Log;

import com.peltavik.content.profile.Application;
import com.peltavik.engine.a.DownloadContent;
import com.peltavik.engine.a.DownloadListener;
import com.peltavik.engine.a.DownloadTask;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rentazo.PackageInstallWaiter;

/**
 * Downloads the apps of a Content profile and installs each one as soon as its download completes.
 * Every task is listed as active from its construction until reset, so the install screen can
 * show and follow it.
 */
public class InstallTask extends DownloadTask<Application> {

	private static final String TAG = "InstallTask";

	/**
	 * Shared by every instance; a task leaves it only when reset clears the whole list, so a
	 * finished task stays listed until then.
	 */
	private static final List<InstallTask> activeTasks = new CopyOnWriteArrayList<InstallTask>();

	/**
	 * Copy-on-write, so a screen can add a listener while the download thread loops over the list;
	 * an event fired before the add is not replayed.
	 */
	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	public InstallTask(Context context, List<Application> apps) {
		super(context, apps);
		activeTasks.add(this);
		setListener(new DownloadListener() {
			@Override
			public void onDownloadStarted() {
				for (DownloadListener l : listeners) {
					l.onDownloadStarted();
				}
			}

			@Override
			public void onContentFinished(DownloadContent content) {
				for (DownloadListener l : listeners) {
					l.onContentFinished(content);
				}
			}

			@Override
			public void onProgress() {
				for (DownloadListener l : listeners) {
					l.onProgress();
				}
			}

			@Override
			public void onFinished() {
				for (DownloadListener l : listeners) {
					l.onFinished();
				}
			}
		});
	}

	public static Collection<InstallTask> getActiveTasks() {
		return new ArrayList<InstallTask>(activeTasks);
	}

	public static void reset() {
		activeTasks.clear();
	}

	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onContentComplete(Application app) {
		// A null file means there is nothing to install, so the app is skipped with a warning and
		// neither the install nor the wait runs.
		File apk = app.downloadStatus.prepareLocalFile(mContext);
		if (apk == null) {
			Log.w(TAG, "no file for " + app.packageName);
			return;
		}
		try {
			// The result code is only logged, so the wait below runs whatever the code is.
			int result = PrivilegedOpControllerFactory.getInstance(mContext)
					.installApplication(apk.getPath(), new ArrayList<String>());
			Log.d(TAG, "install " + app.packageName + " = " + result);
		} catch (InterruptedException e) {
			// Keeps the interrupt visible to the thread's owner and skips the wait.
			Thread.currentThread().interrupt();
			return;
		}
		PackageInstallWaiter.waitForPackage(mContext, app.packageName);
	}
}
