/*
 * Converts Restrictions objects to and from JSON as a map from RestrictionType to
 * Restrictions.Data. Both directions use one static Gson built at class load instead of the
 * context Gson passes in, so the output of serialize has the shape that deserialize reads.
 */
package com.peltavik.mdm.profile;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peltavik.engine.request.GsonRequest;
import com.peltavik.engine.utilities.IgnoreNullMap;

import java.lang.reflect.Type;
import java.util.Map;

public class RestrictionSerializer implements JsonDeserializer<Restrictions>, JsonSerializer<Restrictions> {

    private static final String TAG = "RestrictionSerializer";

    private static Type mapType = new RestrictionMapTypeToken().getType();

    /**
     * Built in the static block with GsonRequest's base setup plus adapters for RestrictionType
     * and the map type.
     */
    private static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        GsonRequest.configureBuilder(builder);
        builder.registerTypeAdapter(RestrictionType.class, RestrictionType.SERIALIZER);
        builder.registerTypeAdapter(mapType, new IgnoreNullMap.Adapter());
        gson = builder.create();
    }

    @Override
    public Restrictions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Log.v(TAG, "deserialize: " + json + " " + typeOfT);
        try {
            // typeOfT must be a concrete Class with an accessible no-arg constructor; otherwise
            // the cast or instantiation throws into the catch below.
            Restrictions result = (Restrictions) ((Class<?>) typeOfT).newInstance();
            Map<RestrictionType, Restrictions.Data> restrictionMap =
                    gson.fromJson(json, mapType);
            result.setRestrictions(restrictionMap);
            return result;
        } catch (JsonParseException jpe) {
            Log.w(TAG, "JsonParseException", jpe);
        } catch (Exception ex) {
            Log.w(TAG, "Exception", ex);
        }
        // Any failure, including malformed JSON, is logged and yields null instead of propagating.
        return null;
    }

    @Override
    public JsonElement serialize(Restrictions src, Type typeOfSrc, JsonSerializationContext context) {
        Log.v(TAG, "serialize: " + src);
        return gson.toJsonTree(src.restrictions);
    }
}
