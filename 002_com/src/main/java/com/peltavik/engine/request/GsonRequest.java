/*
 * Turns a Volley response body into an object of the subclass's declared type with Gson, and holds
 * the Gson settings the request layer shares. A static codec is built once from configureBuilder
 * and used by any request given no Gson of its own. HeartbeatRequest.gson() starts from the same
 * configureBuilder and adds its own adapters.
 */
package com.peltavik.engine.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltavik.engine.cmd.CommandSerializer;
import com.peltavik.engine.cmd.CommandTypeAdapter;
import com.peltavik.engine.utilities.BooleanTypeAdapter;
import com.peltavik.engine.utilities.IgnoreNullList;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Volley adapter for JSON requests that will be parsed into Java objects by Gson.
 */
public class GsonRequest<T> extends JsonRequest<T> {
    private static final String TAG = "GsonRequest";
    private static final boolean LOG_ENABLED = false;

    /**
     * Built in the static block below; also the codec used when the constructor receives a null
     * Gson.
     */
    public static final Gson JsonCodec;

    private final Gson gson;

    static {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        configureBuilder(gsonBuilder);
        JsonCodec = gsonBuilder.create();
    }

    public GsonRequest(int method, String url, String body, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Gson customGson) {
        super(method, url, body, listener, errorListener);
        Log.d(TAG, "" + url);
        Log.d(TAG, "" + body);
        this.gson = customGson == null ? JsonCodec : customGson;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        try {
            final String rawJson = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Log.d(TAG, "rawResponse: status code = " + response.statusCode + ", data = " + rawJson);

            T response2 = null;
            // An empty or missing body still succeeds and reaches the listener as a null result.
            if (!TextUtils.isEmpty(rawJson)) {
                // The target class comes from the runtime class's generic superclass, so the
                // request must be a subclass naming a concrete class: HeartbeatRequest extends
                // GsonRequest<Command>, which gives Command.class.
                ParameterizedType superClass = (ParameterizedType) getClass()
                        .getGenericSuperclass();
                Class<T> cas = (Class<T>) superClass.getActualTypeArguments()[0];

                response2 = gson.fromJson(rawJson, cas);
            }

            result = Response.success(response2,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Reached only when the platform cannot decode the charset named in the response
            // headers.
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    /**
     * Java field deviceId maps to JSON key DeviceId. Static and transient fields are skipped.
     * Primitive boolean goes through BooleanTypeAdapter, and every List subtype goes through
     * IgnoreNullListAdapter. One exclusion strategy applies to writing and the other to reading.
     */
    public static void configureBuilder(GsonBuilder gsonBuilder) {
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        gsonBuilder.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT);
        gsonBuilder.addSerializationExclusionStrategy(new CommandSerializer());
        gsonBuilder.addDeserializationExclusionStrategy(new CommandTypeAdapter());
        gsonBuilder.registerTypeAdapter(boolean.class, BooleanTypeAdapter.BOOLEAN_ADAPTER);
        gsonBuilder.registerTypeHierarchyAdapter(List.class, new IgnoreNullList.IgnoreNullListAdapter());
    }
}
