/*
 * Blocks the caller until a package is installed or removed: the package manager is checked first,
 * and only otherwise does it wait up to 3 seconds for the matching broadcast.
 */
package rentazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.peltavik.mdm.common.MgrUtils;

public class PackageInstallWaiter {
	public static void waitForPackage(Context context, String packageName) {
		try {
			// An installed package returns at once; only a lookup miss starts the wait for a
			// package-added broadcast.
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			waitForBroadcast(context, Intent.ACTION_PACKAGE_ADDED);
		}
	}

	/**
	 * The same wait for a package's removal: returns right away if it is already gone, otherwise
	 * waits at most 3 seconds for a package-removed broadcast.
	 */
	public static void waitForPackageRemoval(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			waitForBroadcast(context, Intent.ACTION_PACKAGE_REMOVED);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	private static void waitForBroadcast(Context context, String action) {
		final Object obj = new Object();
		BroadcastReceiver mIntentReceiver = new MgrUtils.MgrReceiver(obj);
		IntentFilter filter = new IntentFilter(action);
		// Package broadcasts carry a package: data URI, so the filter needs this scheme to match
		// them.
		filter.addDataScheme("package"); //$NON-NLS-1$
		context.registerReceiver(mIntentReceiver, filter);

		synchronized (obj) {
			try {
				// Ends after 3000 ms unless the lock object is notified sooner.
				obj.wait(3000);
			} catch (InterruptedException e1) {
			} catch (SecurityException e1) {
			}
		}
		context.unregisterReceiver(mIntentReceiver);
	}
}
