/*
 * Answers with an acknowledged status that carries a freshly built DeviceInfo under the key
 * "DeviceInfo", and allows a longer timeout than the Action default.
 */
package com.peltavik.engine.action;

import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.info.DeviceInfo;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.concurrent.TimeUnit;

@ActionType(name = "DEVICE_INFORMATION")
public class DeviceInformation extends Action
{
	/**
	 * 15 seconds, that is 15000 ms, replacing the 10-second default from Action.
	 */
	private static final long INFO_TIMEOUT = TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS);
	
	@Override
	public HeartbeatStatus perform(Context ctx) throws InterruptedException
	{
		HeartbeatStatus status = HeartbeatStatus.acknowledged();
		DeviceInfo info = new DeviceInfo(ctx);
		status.put("DeviceInfo", info);
		return status;
	}

	@Override
	public long getTimeout()
	{
		return INFO_TIMEOUT;
	}
	
	@Override
	public String getTitle(Context ctx)
	{
		return ctx.getString(R.string.device_info);
	}

}
