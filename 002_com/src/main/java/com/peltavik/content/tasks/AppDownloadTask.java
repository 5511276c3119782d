package com.peltavik.content.tasks;

import android.content.Context;

import com.peltavik.content.profile.Application;

import java.util.Collections;

/**
 * Installs one app of a Content profile on its own thread: an app already downloaded is installed
 * straight away, any other is downloaded first.
 */
public class AppDownloadTask implements Runnable {

	private final Context context;
	private final Application app;

	public AppDownloadTask(Context context, Application app) {
		this.context = context;
		this.app = app;
	}

	@Override
	public void run() {
		new InstallTask(context, Collections.singletonList(app)).call();
	}
}
