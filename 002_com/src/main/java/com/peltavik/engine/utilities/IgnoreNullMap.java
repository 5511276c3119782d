package com.peltavik.engine.utilities;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A map read from JSON without the entries whose key or value reads as null.
 */
public class IgnoreNullMap<K, V> extends HashMap<K, V> {

	/** Gson adapter for an IgnoreNullMap type: keys and values are read through the context, null ones dropped. */
	public static class Adapter implements JsonDeserializer<IgnoreNullMap<?, ?>> {

		@Override
		public IgnoreNullMap<?, ?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			Type[] types = ((ParameterizedType) typeOfT).getActualTypeArguments();
			IgnoreNullMap<Object, Object> result = new IgnoreNullMap<Object, Object>();
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				Object key = context.deserialize(new JsonPrimitive(entry.getKey()), types[0]);
				Object value = context.deserialize(entry.getValue(), types[1]);
				if (key != null && value != null) {
					result.put(key, value);
				}
			}
			return result;
		}
	}
}
