/*
 * Runs on IntentService's worker thread and sends one "DeviceInformation" heartbeat status
 * carrying a freshly built DeviceInfo snapshot for each intent it receives.
 */
package com.peltavik.engine.info;

import android.app.IntentService;
import android.content.Intent;

import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

public class DeviceInfoService extends IntentService {

    private static final String TAG = "DeviceInfoService";

    public DeviceInfoService() {
        super("DeviceInfoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An interruption while building the snapshot skips the send, and the stack trace is only
        // printed.
        try {
            HeartbeatStatus status = HeartbeatStatus.forCommand("DeviceInformation");
            status.put("DeviceInfo", new DeviceInfo(this));
            HeartbeatRequest.sendStatusSafely(status, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
