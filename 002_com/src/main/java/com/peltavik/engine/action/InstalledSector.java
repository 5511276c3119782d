/*
 * Prepares the installed sector app and, if asked, launches it, then acknowledges; when the sector
 * is not installed it answers waitingOnContainerApp instead.
 */
package com.peltavik.engine.action;

import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

import java.util.concurrent.TimeUnit;

@ActionType(name = "INSTALLED_SECTOR")
public class InstalledSector extends Action {
	private boolean mShouldLaunchSector;

	public InstalledSector() {
		// The no-argument form launches the sector after preparing it.
		this(true);
	}

	public InstalledSector(boolean shouldLaunchSector) {
		super();
		mShouldLaunchSector = shouldLaunchSector;
	}

	/**
	 * Left empty, so this action is not persisted through save.
	 */
	@Override
	public void save(Context context) {
		// not saved
	}

	@Override
	public String getTitle(Context ctx) {
		return ctx.getString(R.string.sector_installed);
	}

	@Override
	protected HeartbeatStatus perform(Context ctx) throws InterruptedException {
		HeartbeatStatus status;
		if (ActionUtils.isSectorInstalled(ctx))
		{
			ActionUtils.prepareSector(ctx);

			// then launch the sector app if requested
			if (mShouldLaunchSector)
			{
				ActionUtils.launchSector(ctx);
			}
			status = HeartbeatStatus.acknowledged();
		}
		else
		{
			status = HeartbeatStatus.waitingOnContainerApp();
		}
		return status;
	}

	@Override
	public long getTimeout()
	{
		// 5 minutes, that is 300000 ms.
		return TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);
	}
}
