package com.peltavik.engine.request;

import com.android.volley.VolleyError;
import com.peltavik.engine.cmd.Command;

/**
 * Intercepts the results of a heartbeat response for observation.
 */
public class HeartbeatCallback extends HeartbeatRequest.HeartbeatResponseListener {
    public HeartbeatCallback() {
    }

    public HeartbeatCallback(Object currentStatus) {
        super(currentStatus);
    }

    /**
     * Called with the status once a command from a heartbeat response finishes,
     * or with null when the response carries no command.
     *
     * @param status the current status
     */
    public void onStatusChanged(HeartbeatStatus status) {
    }

    public void onFailure(VolleyError error) {
    }

    public void onHeartbeatResponse(Command response) {
    }
}
