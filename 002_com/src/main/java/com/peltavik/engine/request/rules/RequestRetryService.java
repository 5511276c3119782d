/*
 * Replays stored requests on IntentService's worker thread for the policy named in the intent.
 * Rows are read, deleted, then each is re-sent through its class's static send(String).
 */
package com.peltavik.engine.request.rules;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.peltavik.engine.db.EngineDatabase;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Intent Service for flushing {@link com.peltavik.engine.db.EngineDatabase} persisted requests.
 */
public class RequestRetryService extends IntentService {
    private static final String TAG = "RequestRetryService";

    public RequestRetryService() {
        super("RequestRetryService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra(RetryRule.RULE_KEY)) {
            int rule = intent.getIntExtra(RetryRule.RULE_KEY, -1);
            // The result is a map keyed by class, so each class is replayed at most once per run.
            Map<Class<?>, String> retryRequests = EngineDatabase.getInstance(this).getRetryRequests(rule);
            // Replayed rows go; a replay that fails again stores a new row.
            EngineDatabase.getInstance(this).deleteRetryRequests(rule);

            for (Map.Entry<Class<?>, String> request : retryRequests.entrySet()) {
                try {
                    // Each stored class must declare a static send(String), as HeartbeatRequest
                    // does, and invoke passes null as the receiver. A failure is logged, and the
                    // remaining entries still run.
                    Method send = request.getKey().getDeclaredMethod("send", String.class);
                    send.invoke(null, request.getValue());
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        }
    }
}
