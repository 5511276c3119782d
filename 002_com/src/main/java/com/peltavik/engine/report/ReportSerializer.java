/*
 * Gson adapter that wraps each Report in a one-key object whose key names the subclass. Writing
 * takes that key from ReportAnnotation, or the simple class name when there is none; reading tries
 * each name PluginManager registers and decodes the body under the first key present.
 */
package com.peltavik.engine.report;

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
 * Reports are written as {name: body}; an unknown name reads as null.
 */
public class ReportSerializer implements JsonDeserializer<Report>, JsonSerializer<Report> {

	private static final String TAG = "ReportSerializer";

	@Override
	public Report deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			for (Map.Entry<String, Class<? extends Report>> entry : PluginManager.getReportClasses().entrySet()) {
				JsonElement body = object.get(entry.getKey());
				// With several known keys in one object, which wins depends on the registry's
				// iteration order.
				if (body != null) {
					return GsonRequest.JsonCodec.fromJson(body, entry.getValue());
				}
			}
		}
		Log.w(TAG, "no report found for json: " + json);
		return null;
	}

	@Override
	public JsonElement serialize(Report src, Type typeOfSrc, JsonSerializationContext context) {
		ReportAnnotation annotation = src.getClass().getAnnotation(ReportAnnotation.class);
		JsonObject object = new JsonObject();
		// An unannotated report is written under its simple class name and reads back only if it
		// is registered under that same name.
		object.add(annotation == null ? src.getClass().getSimpleName() : annotation.name(), GsonRequest.JsonCodec.toJsonTree(src));
		return object;
	}
}
