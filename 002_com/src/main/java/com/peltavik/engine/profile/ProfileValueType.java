package com.peltavik.engine.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltavik.engine.request.GsonRequest;

/**
 * This is a {@link com.peltavik.engine.profile.ProfileSerializer} whose Gson only registers the
 * common request adapters, without the plugin, rule, report or system setting adapters.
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
}
