/*
 * Gson exclusion strategy that skips every class and field annotated with BinaryField, in
 * whichever direction it is registered.
 */
package com.peltavik.engine.cmd;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class CommandSerializer implements ExclusionStrategy {

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return clazz.getAnnotation(BinaryField.class) != null;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		return field.getAnnotation(BinaryField.class) != null;
	}

}
