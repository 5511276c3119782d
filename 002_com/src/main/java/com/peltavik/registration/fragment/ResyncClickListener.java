/*
 * Click handler that builds a Resync heartbeat status with ResyncTypeId 4. It sends the status
 * through HeartbeatRequest.sendStatusSafely with a response listener bound to the owner's context.
 */
package com.peltavik.registration.fragment;

import android.view.View;

import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

class ResyncClickListener implements View.OnClickListener
{
    final DevToolsFragment owner;

    ResyncClickListener(DevToolsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        HeartbeatStatus status = HeartbeatStatus.forCommand("Resync");
        
        status.put("ResyncTypeId", "4");

        // A new listener is created on every click, tied to owner.mContext.
        HeartbeatRequest.HeartbeatResponseListener responseListener = new HeartbeatRequest.HeartbeatResponseListener(owner.mContext);

        HeartbeatRequest.sendStatusSafely(status, responseListener);
    }
}
