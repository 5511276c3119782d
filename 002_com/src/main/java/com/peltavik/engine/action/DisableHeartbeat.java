/*
 * Turns the heartbeat off in the saved Device settings; it is paired with EnableHeartbeat and is
 * not enabling, so execute records it as a violation action before it can run.
 */
package com.peltavik.engine.action;

import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.request.HeartbeatStatus;

@ActionType(name = "DISABLE_HEARTBEAT")
public class DisableHeartbeat extends Action implements Action.Reversible
{
	@Override
	public HeartbeatStatus perform(Context ctx) throws InterruptedException
	{
		Device device = Device.getInstance(ctx);
		device.setHeartbeatEnabled(false);
		device.save(ctx);

		return HeartbeatStatus.acknowledged();
	}

	@Override
	public String getTitle(Context ctx)
	{
		return ctx.getString(R.string.disable_heartbeat);
	}

	@Override
	public Class<? extends Action> getOppositeAction() {
		return EnableHeartbeat.class;
	}

	@Override
	public boolean isEnabling() {
		// false makes execute add this action to the violation actions and skip perform while
		// EnableHeartbeat has a violation.
		return false;
	}

    @Override
    public boolean isConfirmable() {
        return false;
    }
}
