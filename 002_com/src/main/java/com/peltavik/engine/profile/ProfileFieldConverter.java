/*
 * Runtime-visible annotation naming a converter class for a profile field.
 */
package com.peltavik.engine.profile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProfileFieldConverter {
	Class<?> converter();
}
