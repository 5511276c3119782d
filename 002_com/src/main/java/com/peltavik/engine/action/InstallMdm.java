/*
 * Installs an MDM app when one is required: if it is missing, perform starts InstallMdmActivity
 * and blocks the calling thread on a shared static lock until notifyWaiters wakes it or two
 * minutes pass. It then reports acknowledged if the package is installed and retry if not. Static
 * helpers build an icon URL from the tenant host and device manufacturer, and a localized title.
 */
package com.peltavik.engine.action;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.peltavik.adam.R;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.activity.InstallMdmActivity;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.concurrent.TimeUnit;

/**
 * Install an MDM
 */
@ActionType(name = "INSTALL_MDM")
public class InstallMdm extends Action
{
	private static final String TAG = "InstallMdm";
	/**
	 * Monitor shared by perform and notifyWaiters; notifyAll on it wakes every thread waiting in
	 * perform.
	 */
	private static Object mLock = new Object();
	private static final String ICON_URL_FORMAT = "%s/img/client/android/%s.png";
	/**
	 * 2 minutes is 120000 ms, used both as the wait bound and as getTimeout.
	 */
	private static final long INSTALL_TIMEOUT = TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);

	@Override
	public HeartbeatStatus perform(Context ctx) throws InterruptedException
	{
		HeartbeatStatus status;
		if (AdamVersions.isMdmRequired(ctx))
		{
			final String packageName = AdamVersions.getMdmPackageName();
			Log.v(TAG, "packageName=" + packageName);
			if (!AdamVersions.isMdmInstalled(ctx)) {
				final Intent intent = new Intent(ctx, InstallMdmActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
				// wait until notifyWaiters() is called or the timeout passes
				synchronized (mLock) {
					// Returns on notify, on timeout or spuriously, so the install state is checked
					// afterwards rather than assumed; a notify sent before this wait starts is
					// lost and the full timeout runs.
					mLock.wait(INSTALL_TIMEOUT);
				}
				AdamVersions.runForPackage(ctx, packageName, new Runnable() {
					@Override
					public void run() {
						AdamVersions.handlePackage(ctx, packageName);
					}
				});
			}

			PrivilegedOpControllerFactory.clearController();
			// Re-checked after the wait, so a timeout with the package still absent yields retry.
			if (AdamVersions.isMdmInstalled(ctx))
			{
				status = HeartbeatStatus.acknowledged();
			}
			else
			{
				status = HeartbeatStatus.retry();
			}
		}
		else
		{
			// No MDM is required, so nothing is done and the action is acknowledged.
			status = HeartbeatStatus.acknowledged();
		}

		return status;
	}

	public static void notifyWaiters() {
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}
	public static String getIconUrl(Context ctx)
	{
		final String hostUrl = Tenant.getInstance(VolleyHelper.getContext()).hostUrl;
		final String manufacturer = Device.getManufacturer();

		// Host H and manufacturer M give "H/img/client/android/M.png".
		return String.format(ICON_URL_FORMAT, hostUrl, manufacturer);
	}

	public static String getMdmTitle(Context context)
	{
		// The mdm_title resource is a format string; the normalized manufacturer fills its
		// placeholder.
		return String.format(context.getString(R.string.mdm_title), Device.getNormalizedManufacturer());
	}

	@Override
	public long getTimeout()
	{
		return INSTALL_TIMEOUT;
	}
	
	@Override
	public String getTitle(Context ctx)
	{
		return ctx.getString(R.string.install_mdm);
	}
}
