package com.peltavik.content.tasks;

import android.content.Context;
import android.util.Log;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;

import java.util.ArrayList;

import rentazo.PackageInstallWaiter;

/**
 * Removes one package through the privileged-operation controller and waits for its removal.
 */
public class UninstallTask implements Runnable {

	private static final String TAG = "UninstallTask";

	private final Context context;
	private final String packageName;

	public UninstallTask(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			int result = PrivilegedOpControllerFactory.getInstance(context)
					.uninstallApplication(packageName, new ArrayList<String>());
			Log.d(TAG, "uninstall " + packageName + " = " + result);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
		PackageInstallWaiter.waitForPackageRemoval(context, packageName);
	}
}
