/*
 * Turns the heartbeat on in the saved Device settings and sends a heartbeat right away; as the
 * enabling half of the pair with DisableHeartbeat, execute first clears this owner's stored
 * DisableHeartbeat violation actions.
 */
package com.peltavik.engine.action;

import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

@ActionType(name = "ENABLE_HEARTBEAT")
public class EnableHeartbeat extends Action implements Action.Reversible
{
	@Override
	public HeartbeatStatus perform(Context ctx) throws InterruptedException
	{
		Device device = Device.getInstance(ctx);
		device.setHeartbeatEnabled(true);
		device.save(ctx);
		
		// send a heartbeat immediately
		HeartbeatRequest.send();
		
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public String getTitle(Context ctx)
	{
		return ctx.getString(R.string.enable_heartbeat);
	}
	
	@Override
	public Class<? extends Action> getOppositeAction() {
		return DisableHeartbeat.class;
	}

	@Override
	public boolean isEnabling() {
		// true makes execute delete the opposite's violation actions instead of adding one.
		return true;
	}

    @Override
    public boolean isConfirmable() {
        return false;
    }
}
