/*
 * Sends a status to the tenant's server as a JSON PUT through the shared Volley queue and relays
 * the outcome to a remote exit-status callback. send serialises the status with a lazily built
 * Gson, and the constructor builds the URL from the tenant host, tenant and device id.
 * parseNetworkResponse reads the Status integer from the JSON reply. FederationListener then
 * passes either that integer or an error code to the callback.
 */
package com.peltavik.sector.federation;

import android.os.RemoteException;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.GsonRequest;
import com.peltavik.engine.request.HeartbeatStatus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import rentazo.ExitStatusCallback;

import org.json.JSONException;

public class FederationRequest extends JsonRequest<Integer> {
    private static final String TAG = "FederationRequest";
    /**
     * Filled with host URL, tenant and device id; for example, host h, tenant t and device d give
     * h/mdm/t/d.
     */
    private static final String URL_FORMAT = "%s/mdm/%s/%s";
    /**
     * Created on first use by getGson and then shared by all requests.
     */
    private static Gson gson;

    /**
     * Type for decoding the reply body as a String-to-Integer map.
     */
    private static Type mapType = new MapTypeToken().getType();

    /**
     * Serialises the status with the shared Gson and delegates to the public constructor.
     */
    private FederationRequest(HeartbeatStatus request,
                              FederationListener callback)
            throws JSONException {
        this(getGson().toJson(request), callback);
    }

    /**
     * The same callback is passed as both the success listener and the error listener.
     */
    public FederationRequest(String request, FederationListener callback) {
        super(Method.PUT, String.format(URL_FORMAT, Tenant.getInstance(
                VolleyHelper.getContext()).hostUrl, Tenant.getInstance(
                        VolleyHelper.getContext()).tenant,
                        Device.getInstance(VolleyHelper.getContext()).getDeviceId()), request,
                        callback,
                        callback);

        Log.d(TAG, "" + String.format(URL_FORMAT, Tenant.getInstance(
                VolleyHelper.getContext()).hostUrl, Tenant.getInstance(
                        VolleyHelper.getContext()).tenant, Device
                        .getInstance(VolleyHelper.getContext()).getDeviceId()));
        Log.d(TAG, "" + request);
    }

    /**
     * A JSONException during construction is only logged and nothing is queued, so the callback is
     * never notified.
     */
    public static void send(HeartbeatStatus request, ExitStatusCallback cb) {
        try {
            VolleyHelper.getInstance().addToRequestQueue(
                    new FederationRequest(request,
                            new FederationListener(cb)));
        } catch (JSONException e) {
            Log.w(TAG, "JSONException", e);
        }
    }

    @Override
    protected Response<Integer> parseNetworkResponse(
            NetworkResponse response) {
        Response<Integer> result;
        try {
            // The charset for decoding the body comes from the response headers.
            String rawString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.d(TAG,
                    "rawResponse: status code = " + response.statusCode
                    + ", data = " + rawString);
            Gson gson = getGson();
            Map<String, Integer> map = gson.fromJson(rawString,
                    mapType);
            // A reply without a Status key yields a null success value.
            result = Response.success(map.get("Status"),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    /**
     * GsonRequest.configureBuilder prepares the builder before the instance is cached for later
     * calls.
     */
    private static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            GsonRequest.configureBuilder(builder);

            gson = builder.create();
        }
        return gson;
    }

    public static class FederationListener implements Response.ErrorListener,
    Response.Listener<Integer> {
        private ExitStatusCallback listener;

        public FederationListener(ExitStatusCallback cb) {
            this.listener = cb;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.v(TAG, "onErrorResponse: " + error);

            // Network errors and any other unlisted error give 1, and server or timeout errors
            // give 2; for example, a ParseError gives 1.
            int exitStatus = 1;
            if (error instanceof NetworkError) {
                exitStatus = 1;
            } else if (error instanceof ServerError
                    || error instanceof TimeoutError) {
                exitStatus = 2;
            }

            try {
                // A RemoteException from the callback is only logged.
                listener.notifyExit(exitStatus);
            } catch (RemoteException e) {
                Log.w(TAG, "RemoteException", e);
            }
        }

        @Override
        public void onResponse(Integer response) {
            try {
                // The server's Status value is passed on unchanged as the exit status.
                listener.notifyExit(response);
            } catch (RemoteException e) {
                Log.w(TAG, "RemoteException", e);
            }
        }
    }
}
