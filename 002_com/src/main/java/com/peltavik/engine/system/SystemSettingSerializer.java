/*
 * Gson adapter that wraps each SystemSetting in a one-key object naming its subclass. Writing
 * takes the key from SystemSettingAnnotation, or from the simple class name when there is none;
 * reading checks each name PluginManager registers and decodes the body under the first one
 * present, so a value that is not an object, or has no known key, becomes null after a warning.
 */
package com.peltavik.engine.system;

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

/**
 * System settings are written as {name: body}; an unknown name reads as null.
 */
public class SystemSettingSerializer implements JsonDeserializer<SystemSetting>, JsonSerializer<SystemSetting> {

	private static final String TAG = "SystemSettingSerializer";

	@Override
	public SystemSetting deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			for (Map.Entry<String, Class<? extends SystemSetting>> entry : PluginManager.getSystemSettingClasses().entrySet()) {
				JsonElement body = object.get(entry.getKey());
				if (body != null) {
					return GsonRequest.JsonCodec.fromJson(body, entry.getValue());
				}
			}
		}
		Log.w(TAG, "no system setting found for json: " + json);
		return null;
	}

	@Override
	public JsonElement serialize(SystemSetting src, Type typeOfSrc, JsonSerializationContext context) {
		SystemSettingAnnotation annotation = src.getClass().getAnnotation(SystemSettingAnnotation.class);
		JsonObject object = new JsonObject();
		// LicenseUsageSetting, for example, is written as {"LicenseUsage": body} from its
		// annotation; an unannotated setting reads back only if registered under its simple class
		// name.
		object.add(annotation == null ? src.getClass().getSimpleName() : annotation.name(), GsonRequest.JsonCodec.toJsonTree(src));
		return object;
	}
}
