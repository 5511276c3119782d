/*
 * Reports the device's status to the server and runs whatever command the server sends back. Each
 * status is sent as a PUT, and the reply is parsed into a Command and placed on the WorkQueue.
 * When that command finishes, its resulting status is sent as the next heartbeat, so the exchange
 * repeats until the server replies with no command. A static flag marks a chain in progress: it is
 * set when a request is queued and cleared when the chain ends or an error path gives up. Failed
 * heartbeats are stored in EngineDatabase as retry requests, with a retry policy chosen by the
 * error type. One static callback observes responses, failures and status changes.
 */
package com.peltavik.engine.request;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.cmd.CommandFactory;
import com.peltavik.engine.cmd.HeartbeatStatusSerializer;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.queue.CommandListener;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.report.services.HeartbeatMonitorService;
import com.peltavik.engine.request.rules.RetryRule;
import com.peltavik.engine.rules.RulesCommand;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.utilities.EmptyService;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * Each instance is a single PUT whose body is a serialized status and whose reply is parsed into a
 * Command; the static methods build and enqueue the instances.
 */
public class HeartbeatRequest extends GsonRequest<Command> {
    private static final String TAG = "Heartbeat";

    public static final String ACTION_NEW_SESSION = "com.peltavik.registration.NEW_SESSION";

    /**
     * Filled in as host URL, tenant name, device id.
     */
    private static final String URL_FORMAT = "%s/mdm/%s/%s";
    /**
     * Shared by every heartbeat. send() refuses to start while it is set; sendStatusSafely neither
     * checks nor sets it.
     */
    private static AtomicBoolean requestInProgress = new AtomicBoolean();

    /**
     * Cache for gson(), created on first use.
     */
    private static Gson gson2;

    private static HeartbeatCallback callback;
    /**
     * When true, a finished command does not trigger the next heartbeat; instead the in-progress
     * flag is cleared and the chain stops.
     */
    public static boolean skipStatusNotify = false;
    /**
     * When true, an empty server reply does not enqueue the rule checks.
     */
    public static boolean skipRulesRetry = false;

    /**
     * The body goes through the shared Gson, so the HeartbeatStatusSerializer registered there
     * decides its JSON shape.
     */
    private HeartbeatRequest(HeartbeatStatus body, HeartbeatResponseListener listener) throws JSONException {
        this(gson().toJson(body), listener);
    }

    private HeartbeatRequest(String raw, HeartbeatResponseListener listener) throws JSONException {
        super(Request.Method.PUT,
                String.format(URL_FORMAT, Tenant.getHostUrl(VolleyHelper.getContext()),
                        Tenant.getTenantName(VolleyHelper.getContext()), Device.lookupDeviceId(VolleyHelper.getContext())),
                raw, listener, listener, gson());
    }

    /**
     * Starts a new chain with an idle status, unless heartbeats are disabled for the device or a
     * chain is already running.
     */
    public static void send() {
        if (!Device.getInstance(VolleyHelper.getContext()).isHeartbeatEnabled()
                || requestInProgress.get()) {
            Log.i(TAG, "Heartbeat in progress");
            return;
        }

        sendCurrentStatus(HeartbeatStatus.idle());
    }

    public static void sendCurrentStatus(HeartbeatStatus status) {
        sendStatusNow(status, new HeartbeatResponseListener(status));
    }

    /**
     * Sends an already serialized status; invoked by name from the retry service.
     */
    public static void send(String response) {
        try {
            // The flag is set before queueing. If building the request throws, it is cleared again
            // so that later heartbeats are not blocked. The listener keeps the raw string, so a
            // further failure stores the same JSON unchanged.
            requestInProgress.set(true);
            VolleyHelper.getInstance().addToRequestQueue(new HeartbeatRequest(response, new HeartbeatResponseListener(response)));
        } catch (JSONException e) {
            Log.w(TAG, e);
            requestInProgress.set(false);
        }
    }

    /**
     * Sends without touching the in-progress flag, so it can run beside a chain. A null listener
     * is replaced by one that ignores everything. Failures sent through that listener are
     * therefore neither retried nor reported to the monitor service.
     */
    public static void sendStatusSafely(HeartbeatStatus status, HeartbeatResponseListener listener) {
        try {
            if (listener == null) {
                listener = new HeartbeatResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // ignore
                    }

                    @Override
                    public void onResponse(Command response) {
                        // ignore
                    }
                };
            }
            VolleyHelper.getInstance().addToRequestQueue(new HeartbeatRequest(status, listener));
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Sets the flag without checking it first. The chain itself continues through this method, so
     * the check in send() must not apply here.
     */
    public static void sendStatusNow(HeartbeatStatus status, HeartbeatResponseListener listener) {
        try {
            requestInProgress.set(true);
            VolleyHelper.getInstance().addToRequestQueue(new HeartbeatRequest(status, listener));
        } catch (JSONException e) {
            Log.w(TAG, e);
            requestInProgress.set(false);
        }
    }

    /**
     * Built once and reused for both the request body and the response parsing. Any failure while
     * building is rethrown unchecked. The Command adapter decodes replies; the HeartbeatStatus
     * adapter encodes bodies.
     */
    public static Gson gson() {
        if (gson2 == null) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                configureBuilder(gsonBuilder);
                gsonBuilder.registerTypeAdapter(Command.class, new CommandFactory());
                gsonBuilder.registerTypeAdapter(HeartbeatStatus.class, new HeartbeatStatusSerializer());
                gson2 = gsonBuilder.create();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return gson2;
    }

    /**
     * The {@link HeartbeatCallback} is notified whenever a heartbeat response is received.
     * If the response carries no command, the callback will be notified,
     * but {@link HeartbeatCallback#onStatusChanged} will be passed a null status.
     *
     * @param listener the {@link HeartbeatCallback} to register
     */
    public static void registerCallback(HeartbeatCallback listener) {
        // Registers the callback and then sends an idle status at once, bypassing the enabled and
        // in-progress checks in send().
        assignCallback(listener);
        HeartbeatRequest.sendCurrentStatus(HeartbeatStatus.idle());
    }

    public static void assignCallback(HeartbeatCallback listener) {
        // Only one callback is held, so assigning a new one replaces the previous one.
        callback = listener;
    }

    public static void clearCallback() {
        callback = null;
    }

    /**
     * Holds the status being sent, either a HeartbeatStatus or an already serialized String, so
     * that a failure can store exactly that status for a retry.
     */
    public static class HeartbeatResponseListener implements Response.ErrorListener, Response.Listener<Command> {
        private Object currentStatus;
        private Context mContext;
        /**
         * Set only on the listener of the follow-up request that reports an error.
         */
        private boolean errorReport;

        public HeartbeatResponseListener() {
            currentStatus = HeartbeatStatus.idle();
        }

        public HeartbeatResponseListener(Context context) {
            currentStatus = HeartbeatStatus.idle();
            mContext = context;
        }

        public HeartbeatResponseListener(Object status) {
            currentStatus = status;
        }

        public HeartbeatResponseListener(Context context, Object status) {
            currentStatus = status;
            mContext = context;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The callback and the monitor service (with success=false) are notified before the
            // error type is examined, whatever the outcome.
            Log.w(TAG, "onError: " + error + " " + error.getLocalizedMessage());
            if (callback != null) {
                callback.onFailure(error);
            }

            // Listeners built without a context fall back to the VolleyHelper context.
            mContext = mContext == null ? VolleyHelper.getContext() : mContext;
            EngineDatabase db = EngineDatabase.getInstance(mContext);

            Intent intent = new Intent(mContext, HeartbeatMonitorService.class);
            intent.putExtra("success", false);
            mContext.startService(intent);

            // A connectivity failure waits for the network to return; server errors and timeouts
            // below are retried on an alarm instead.
            if (error instanceof NetworkError) {
                requestInProgress.set(false);
                db.addRetryRequest(RetryRule.POLICY_CONNECTIVITY, HeartbeatRequest.class, statusJson());
                return;
            }

            if (error instanceof ServerError || error instanceof TimeoutError) {
                requestInProgress.set(false);
                db.addRetryRequest(RetryRule.POLICY_ALARM, HeartbeatRequest.class, statusJson());
                return;
            }

            // An authentication failure clears the flag, opens a new-session activity, drops the
            // stored session and queues the rule checks; no retry is stored.
            if (error instanceof AuthFailureError) {
                requestInProgress.set(false);

                // Start a new session
                Intent intent2 = new Intent(HeartbeatRequest.ACTION_NEW_SESSION);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent2);

                Device currentDevice = Device.getInstance(VolleyHelper.getContext());
                // Invalidate the current session
                currentDevice.setSession(null);
                currentDevice.save(mContext);

                WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_CHECKS));
            } else if (errorReport) {
                // The error report failed as well, so the status is retried after a delay.
                requestInProgress.set(false);
                db.addRetryRequest(RetryRule.POLICY_ALARM, HeartbeatRequest.class, statusJson());
            } else if (error instanceof VolleyError) {
                // Any other error is reported to the server as an error status. The new listener
                // carries the original status and has errorReport set. If that report also fails,
                // the branch above stores the original status for a retry, not the error report.
                HeartbeatResponseListener listener = new HeartbeatResponseListener(currentStatus);
                listener.errorReport = true;
                HeartbeatRequest.sendStatusNow(HeartbeatStatus.error(null, error), listener);
            }
        }

        @Override
        public void onResponse(final Command response) {
            Log.v(TAG, "onResponse: " + response);

            if (callback != null) {
                callback.onHeartbeatResponse(response);
            }

            mContext = mContext == null ? VolleyHelper.getContext() : mContext;
            Intent intent = new Intent(mContext, HeartbeatMonitorService.class);
            intent.putExtra("success", true);
            mContext.startService(intent);

            Device d = Device.getInstance(mContext);
            // Records the time of this successful heartbeat on the device before the reply is
            // handled.
            d.setLastHeartbeat(System.currentTimeMillis());
            d.save(mContext);

            // A null reply means the server has no command, so the chain ends here.
            if (response == null) {
                // No command returned
                mContext.stopService(new Intent(mContext, EmptyService.class));

                if (callback != null) {
                    callback.onStatusChanged(null);
                }

                // The flag is cleared before the follow-up work, so a later send() can start a new
                // chain.
                requestInProgress.set(false);

                // Without push support, queue a delayed retry
                if (!d.isGcmSupported()) {
                    // Without push support, nothing else would wake the device, so a retry of the
                    // current status is stored on the alarm policy.
                    saveRetryRequest(mContext);
                }

                if (Device.hasDeviceId(mContext)) {
                    ActionUtils.reportDeviceId(mContext);
                }

                if (!skipRulesRetry) {
                    WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_CHECKS));
                }
            } else {
                // EmptyService runs while a command executes; it is stopped when a later reply
                // carries no command.
                mContext.startService(new Intent(mContext, EmptyService.class));

                // Enqueue the command and report the status once it finishes
                WorkQueue.enqueue(response, new CommandListener() {
                    @Override
                    public void onQueued() {
                        // ignore
                    }

                    @Override
                    public void onStart() {
                        // ignore
                    }

                    @Override
                    public void onFinished(HeartbeatStatus status) {
                        // The command's resulting status goes to the callback and then becomes the
                        // next heartbeat. The flag stays set, so send() stays blocked until the
                        // chain ends.
                        Log.v(TAG, "onResponse: status= " + status + " " + response);
                        if (callback != null) {
                            callback.onStatusChanged(status);
                        }

                        if (!skipStatusNotify) {
                            sendCurrentStatus(status);
                        } else {
                            requestInProgress.set(false);
                        }
                    }
                });
            }
        }

        /**
         * The context argument is not used; the database is opened with the VolleyHelper context.
         */
        private void saveRetryRequest(Context context) {
            EngineDatabase.getInstance(VolleyHelper.getContext()).addRetryRequest(RetryRule.POLICY_ALARM, HeartbeatRequest.class, statusJson());
        }

        /**
         * A String status has already been serialized and is returned as it is; any other status
         * is encoded through the shared Gson.
         */
        private String statusJson() {
            return currentStatus instanceof String ? (String) currentStatus : gson().toJson(currentStatus);
        }
    }
}
