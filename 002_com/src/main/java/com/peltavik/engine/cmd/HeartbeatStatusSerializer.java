/*
 * Converts HeartbeatStatus to and from JSON with Gson. Reading expects the status nested two
 * levels deep, first under "HeartbeatStatus" and then under the class's fully qualified name.
 * Writing emits the plain object tree. Both directions use one lazily built Gson set up by
 * GsonRequest.
 */
package com.peltavik.engine.cmd;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.peltavik.engine.request.GsonRequest;
import com.peltavik.engine.request.HeartbeatStatus;

import java.lang.reflect.Type;

public class HeartbeatStatusSerializer implements JsonDeserializer<HeartbeatStatus>, JsonSerializer<HeartbeatStatus> {

	private final static String TAG = "HeartbeatStatusSerializer";
	private static final String KEY = "HeartbeatStatus";
	private static Gson gson;
	
	public static Gson getGson() {

		// Built on the first call and reused afterwards.
		if (gson == null) {
			GsonBuilder builder = new GsonBuilder();
			GsonRequest.configureBuilder(builder);
			gson = builder.create();
		}
		
		return gson;
	}
	
	@Override
	public HeartbeatStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		Log.v(TAG, "deserialize - "+json);
		
		JsonObject object = json.getAsJsonObject();
		JsonElement element = object.get(KEY);
		if ((element != null) && (element.isJsonObject())) {
			JsonObject kObject = element.getAsJsonObject();
			// The inner key is the fully qualified name,
			// "com.peltavik.engine.request.HeartbeatStatus".
			element = kObject.get(HeartbeatStatus.class.getName());
			if (element != null) {
				return getGson().fromJson(element, HeartbeatStatus.class);
			}
		}
		
		// Reached when the outer key is missing or not an object, or when the inner key is absent.
		throw new JsonParseException("failed to parse: "+json);
	}

	@Override
	public JsonElement serialize(HeartbeatStatus src, Type typeOfSrc, JsonSerializationContext context) {
		// The output has no wrapper keys, so it does not match the nested shape that deserialize
		// reads.
		return getGson().toJsonTree(src).getAsJsonObject();
	}

	
}
