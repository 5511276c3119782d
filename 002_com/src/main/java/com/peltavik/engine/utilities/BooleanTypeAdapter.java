/*
 * Lenient Gson adapter that reads a Boolean from a JSON boolean, null, string or number, and
 * writes it back as a plain JSON boolean or null; the private constructor leaves BOOLEAN_ADAPTER
 * as the only shared instance.
 */
package com.peltavik.engine.utilities;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

	public static final TypeAdapter<Boolean> BOOLEAN_ADAPTER = new BooleanTypeAdapter();

	private BooleanTypeAdapter() {
	}

	@Override
	public void write(JsonWriter out, Boolean value) throws IOException {
		if (value == null) {
			out.nullValue();
		} else {
			out.value(value);
		}
	}

	@Override
	public Boolean read(JsonReader in) throws IOException {
		final JsonToken peek = in.peek();
		switch (peek) {
			case BOOLEAN:
				return in.nextBoolean();
			case NULL:
				in.nextNull();
				return null;
			case STRING:
				final String stringValue = in.nextString();
				// "1" maps to true; any other string goes through Boolean.parseBoolean, so "TRUE"
				// gives true while "0" or "yes" give false.
				if (stringValue.equals("1")) {
					return true;
				} else {
					return Boolean.parseBoolean(stringValue);
				}
			case NUMBER:
				// Any nonzero integer is true, e.g. 2 gives true and 0 false; a non-integer such
				// as 1.5 makes nextInt throw.
				return in.nextInt() != 0;
			default:
				// Arrays, objects and any other token kind are rejected.
				throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
		}
	}
}
