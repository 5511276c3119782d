package com.peltavik.engine.utilities;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists read from JSON leave out the elements that read as null (for example an action or rule of
 * a type this build does not know).
 */
public final class IgnoreNullList {

	private IgnoreNullList() {
	}

	/** Gson hierarchy adapter for List: each element is read through the context, nulls are dropped. */
	public static class IgnoreNullListAdapter implements JsonDeserializer<List<?>> {

		@Override
		public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			Type elementType = typeOfT instanceof ParameterizedType ? ((ParameterizedType) typeOfT).getActualTypeArguments()[0] : Object.class;
			List<Object> result = new ArrayList<Object>();
			for (JsonElement element : json.getAsJsonArray()) {
				Object item = context.deserialize(element, elementType);
				if (item != null) {
					result.add(item);
				}
			}
			return result;
		}
	}
}
