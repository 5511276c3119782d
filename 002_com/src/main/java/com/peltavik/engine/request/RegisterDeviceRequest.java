/*
 * register builds the POST with VolleyHelper's context, encodes the current Device singleton as
 * the body and queues it. A single DeviceResponseListener handles both outcomes: on success only
 * the returned device id is copied onto the stored Device, which is saved before the callback
 * runs; on error the reason comes from the server's ErrorResponse when it can be parsed, else from
 * the error's own text.
 */
package com.peltavik.engine.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.ErrorResponse;
import com.peltavik.engine.info.Tenant;

/**
 * Registers this device with a POST of the Device on "{hostUrl}/mdm/{tenant}". The reply carries
 * the device id ({"DeviceId": ...}), which is stored; heartbeats go to "{hostUrl}/mdm/{tenant}/{id}".
 * A refusal carries an ErrorResponse whose message is passed on as the reason.
 */
public class RegisterDeviceRequest extends GsonRequest<Device> {
    private static final String TAG = "RegisterDeviceRequest";

    private static final String URL_FORMAT = "%s/mdm/%s";

    public interface RegisterDeviceCallback {
        void onSuccess();

        void onError(String reason);
    }

    private RegisterDeviceRequest(Context context, DeviceResponseListener listener) {
        super(Request.Method.POST, String.format(URL_FORMAT, Tenant.getHostUrl(context), Tenant.getTenantName(context)),
                JsonCodec.toJson(Device.getInstance(context)), listener, listener, null);
    }

    public static void register(RegisterDeviceCallback callback) {
        VolleyHelper.getInstance().addToRequestQueue(new RegisterDeviceRequest(VolleyHelper.getContext(),
                new DeviceResponseListener(callback)));
    }

    private static class DeviceResponseListener implements Response.Listener<Device>, Response.ErrorListener {
        private final RegisterDeviceCallback callback;

        DeviceResponseListener(RegisterDeviceCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Device response) {
            Context context = VolleyHelper.getContext();
            Device device = Device.getInstance(context);
            // Only the id is taken from the reply; every other field of the stored Device keeps
            // its value.
            device.setDeviceId(response.getDeviceId());
            device.save(context);
            callback.onSuccess();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.w(TAG, "onError: " + error);
            // With no network response, response stays null and the reason falls back to the
            // error's string; a body is decoded with the platform's default charset before
            // parsing.
            ErrorResponse response = error.networkResponse == null ? null
                    : JsonCodec.fromJson(new String(error.networkResponse.data), ErrorResponse.class);
            callback.onError(response == null ? String.valueOf(error) : response.getErrorMessage(VolleyHelper.getContext()));
        }
    }
}
