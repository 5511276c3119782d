/*
 * Converts Action objects to and from JSON for Gson. serialize wraps the action's own JSON tree in
 * a one-key object, keyed by its ActionType name or, if there is no annotation, by its simple
 * class name. deserialize reverses this using the name-to-class map from PluginManager: an object
 * is decoded through the first registered name found among its keys, and a bare string is built
 * through that class's no-argument constructor. Any failure is logged and yields null rather than
 * a thrown exception.
 */
package com.peltavik.engine.action;

import android.util.Log;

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

public class ActionJsonAdapter implements JsonDeserializer<Action>, JsonSerializer<Action> {

    private static final String TAG = "ActionDeserializer";
    
    @Override
    public Action deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Log.v(TAG, "deserialize: " + json);
        try {
            // This one name-to-class map drives both branches, so only names present in it can be
            // read back.
            Map<String, Class<? extends Action>> allActions = PluginManager.getActionClasses();
            if (json.isJsonObject()) {
                JsonObject jObject = json.getAsJsonObject();
                // The first map entry whose key is present wins; if an object carries several
                // known keys, the map's iteration order decides. For example
                // {"WAIT":{"timeout":5}} matches WAIT, and the inner {"timeout":5} is decoded into
                // the class mapped to that name.
                for (Map.Entry<String, Class<? extends Action>> currentAction : allActions.entrySet()) {
                    JsonElement element = jObject.get(currentAction.getKey());
                    if (element != null) {
                        return GsonRequest.JsonCodec.fromJson(element, (Type) currentAction.getValue());
                    }
                }
            } else if (json.isJsonPrimitive()) {
                String type = json.getAsString();

                Class<? extends Action> actionClass = allActions.get(type);
                if (actionClass != null) {
                    // Passing a null parameter array selects the public no-argument constructor; a
                    // class without one throws NoSuchMethodException, which the catch below turns
                    // into a null result.
                    return actionClass.getConstructor((Class<?>[]) null).newInstance();                    
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        Log.w(TAG, "no action found for json: " + json);
        return null;
    }

    @Override
    public JsonElement serialize(Action src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = null;
        Log.v(TAG, "serialize: " + src);
        Class<?> actionClass = src.getClass();
        ActionType annotation = actionClass.getAnnotation(ActionType.class);
        object = new JsonObject();
        // SetAdmin is written as {"SET_ADMIN":{...}}, while Wallpaper, which has no ActionType, is
        // written as {"Wallpaper":{...}}.
        object.add(annotation == null ? actionClass.getSimpleName() : annotation.name(),
                GsonRequest.JsonCodec.toJsonTree(src));
        return object;
    }

}
