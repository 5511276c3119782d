/*
 * When the developer-tools entry is tapped, sends a heartbeat carrying the ClearSessionToken
 * command status. On success it shows a toast and sends a fresh heartbeat; on error it only shows
 * a toast. The toasts use the owning DevToolsFragment's mContext, which is set in that fragment's
 * onCreateView.
 */
package com.peltavik.registration.fragment;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

class ClearSessionClickListener implements View.OnClickListener {
    final DevToolsFragment owner;

    ClearSessionClickListener(DevToolsFragment devToolsFragment) {
        owner = devToolsFragment;
    }

    @Override
    public void onClick(View v) {
        HeartbeatRequest.sendStatusSafely(HeartbeatStatus.forCommand("ClearSessionToken"),
                new HeartbeatRequest.HeartbeatResponseListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(owner.mContext, "Response Error...", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Command command) {
                        Toast.makeText(owner.mContext, "Session Cleared...", Toast.LENGTH_LONG).show();
                        // send request
                        HeartbeatRequest.send();
                    }
                });
    }
}
