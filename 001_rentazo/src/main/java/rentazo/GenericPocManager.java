package rentazo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.VersionUtils;
import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GenericPocManager extends PrivilegedOpControllerBase {

	private static final String TAG = "GenericPoc";

	private final Context mContext;

	/***
	 * Creates the generic controller, which is usable right away.
	 *
	 * @param mctx the context used to start activities
	 * @param psListener listener for controller status changes
	 */
	public GenericPocManager(Context mctx, IPrivilegedOpControllerStatusListener psListener) {
		super(mctx, psListener);
		mContext = mctx;
		// No service binding is needed, so the controller is marked bound at construction.
		bindComplete = true;
	}

	/***
	 * This function installs an Application on the device.
	 *
	 * @param applicationPath the app path
	 * @param args skipped for the moment
	 * @return 1 once the installer has been started
	 */
	@Override
	public int installApplication(String applicationPath, List<String> args) {

		// Newer releases use ACTION_INSTALL_PACKAGE with a file uri; older ones target the package
		// installer activity directly.
		Intent intent;
		/***
		 * once we get a path of the application that needs to be installed, the below code
		 * will call installer activity to install this package.
		 */
		if (VersionUtils.isGreaterThanKitKat()) {
			Uri apki_url = Uri.fromFile(new File(applicationPath));
			intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
			intent.setData(apki_url);
			// NEW_TASK is required because mContext need not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
		} else {
			intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(applicationPath), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName name = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
			intent.setComponent(name);
			mContext.startActivity(intent);
		}

		Log.d(TAG, "installApplication");
		// 1 only means the installer was launched, not that installation succeeded.
		return 1;
	}

	@Override
	public int isMethodSupportedOnDevice(String methodName, List<String> architectName) {

		// The list is an output: it ends up holding exactly one entry, "true" or "false".
		architectName.clear();

		boolean bFound = false;
		// Only methods declared on the runtime class count; inherited ones report "false".
		for (Method m : getClass().getDeclaredMethods())
		{
			if (TextUtils.equals(methodName, m.getName()))
			{
				architectName.add("true");
				bFound = true;
				break;
			}
		}
		if (!bFound)
		{
			architectName.add("false");
		}

		// Always 1; the answer is in architectName.
		return 1;
	}

	/**
	 * Opens the admin activity and waits until it reports back.
	 * **/
	@Override
	public synchronized int setActiveAdmin(ComponentName admin, boolean refreshing) {

		// Blocks on this object's monitor until another caller invokes notify on it; a missed
		// notify hangs this call.
		if(!isAdminActive(admin))
		{
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(mContext, "com.peltavik.engine.admin.AdminActivity"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

			try {
				wait();
			} catch (InterruptedException e) {
				Log.e(TAG, "Caught exception", e);
			}

			// Rechecked because a wakeup or interrupt does not mean the admin was granted.
			if (!isAdminActive(admin))
			{
				return -1;
			}
		}
		return  1;
	}

	@Override
	public int setPasswordExpires(int days) {
		// -9 is returned when the policy manager rejects the call with a SecurityException.
		int result = -9;
		try {
			// Days become milliseconds, e.g. 30 days gives 2592000000.
			devicePolicyManager.setPasswordExpirationTimeout(getActiveAdmin(), TimeUnit.DAYS.toMillis(days));
			result = 1;
		} catch (SecurityException ex) {

		}
		return result;
	}

	/***
	 * This function uninstalls an Application.
	 *
	 * @param PackageName the package name
	 * @param args skipped for the moment
	 * @return 1 once the uninstaller has been started
	 */
	@Override
	public int uninstallApplication(String PackageName, List<String> args) {
		Log.d(TAG, "uninstallApplication");
		Intent intent = new Intent(android.content.Intent.ACTION_DELETE);
		intent.setData(Uri.parse("package:" + PackageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		return 1;
	}


	@Override
	protected void releaseResources() {

	}

	@Override
	protected boolean isServiceAvailable() {
		return true;
	}
}
