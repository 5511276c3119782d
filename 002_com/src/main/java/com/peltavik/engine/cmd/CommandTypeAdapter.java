/*
 * Gson exclusion strategy that skips classes and fields annotated with SkipProfileSerialization;
 * it does not adapt any types itself.
 */
package com.peltavik.engine.cmd;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class CommandTypeAdapter implements ExclusionStrategy {

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return clazz.getAnnotation(SkipProfileSerialization.class) != null;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		return field.getAnnotation(SkipProfileSerialization.class) != null;
	}

}
