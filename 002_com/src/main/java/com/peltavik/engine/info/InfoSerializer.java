/*
 * Converts Info objects to and from JSON in which the concrete type is named by the single key
 * wrapping the object, for example {"TenantInfo": {...}}. GSON is built once with the shared
 * request settings plus this adapter for Info. deserialize looks up the key among the classes
 * PluginManager registers, and serialize writes the key from the class's InfoAlias or its simple
 * name.
 */
package com.peltavik.engine.info;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peltavik.engine.PluginManager;
import com.peltavik.engine.request.GsonRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Handles the (de)serialization of an info object while identifying the
 * specific info type by its wrapping key.
 *
 */
public final class InfoSerializer implements JsonDeserializer<Info>, JsonSerializer<Info> {

    private static final String TAG = "InfoSerializer";

    /**
     * registerTypeAdapter matches the declared type Info itself and not its subclasses, so only
     * values declared as Info are wrapped and unwrapped.
     */
    public static final Gson GSON;

    static {
        final GsonBuilder builder = new GsonBuilder();
        GsonRequest.configureBuilder(builder);
        builder.registerTypeAdapter(Info.class, new InfoSerializer());
        GSON = builder.create();
    }

    @Override
    public Info deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
        Log.v(TAG, "deserialize: " + json);
        Info info = null;
        final JsonObject jobj = json.getAsJsonObject();

        // The first registered key present in the object decides the type, so for an object
        // carrying two keys the map's iteration order picks one.
        for (final Map.Entry<String, Class<? extends Info>> handledSet :
                PluginManager.getInfoClasses().entrySet()) {
            final JsonElement bitJson = jobj.get(handledSet.getKey());
            if (bitJson != null) {
                // The inner object is parsed with GsonRequest.JsonCodec rather than the context. This
                // keeps it from re-entering this adapter for the concrete subclass.
                info = GsonRequest.JsonCodec.fromJson(bitJson, (Type) handledSet.getValue());
                return info;
            }
        }

        // No registered key matched, so null is returned rather than an exception.
        Log.w(TAG, "no info found for json: " + json);
        return info;
    }

    @Override
    public JsonElement serialize(final Info info, final Type typeOfSrc, final JsonSerializationContext context) {
        Log.v(TAG, "serialize: " + info);

        final JsonObject wrapper = new JsonObject();
        final InfoAlias alias = info.getClass().getAnnotation(InfoAlias.class);
        // A class without InfoAlias is keyed by its simple name, which must also be its key in
        // PluginManager.getInfoClasses() for the JSON to read back.
        final String key = (alias == null) ? info.getClass().getSimpleName() : alias.name();
        wrapper.add(key, GsonRequest.JsonCodec.toJsonTree(info));

        return wrapper;
    }

}
