package com.peltavik.engine.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.peltavik.engine.request.GsonRequest;

import java.lang.reflect.Type;

/**
 * This is a {@link com.peltavik.engine.profile.ProfileSerializer} whose Gson only registers the
 * common request adapters, without the plugin, rule, report or system setting adapters. A profile
 * field comes as the {Id, Name, Modified, <name>} set; a top-level profile's body, which
 * {@link ProfileSerializer} hands on after taking that set apart, comes bare.
 */
public class ProfileValueType extends ProfileSerializer {

    @Override
    protected Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            GsonRequest.configureBuilder(gsonBuilder);
            gson = gsonBuilder.create();
        }
        return gson;
    }

    @Override
    public Profile deserialize(JsonElement me, Type type, JsonDeserializationContext context) {
        Profile profile = super.deserialize(me, type, context);
        return profile != null ? profile : getGson().<Profile>fromJson(me, type);
    }
}
