package com.peltavik.engine.profile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation is used on profiles to define an explicit serialized name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ProfileName {
	String name();
}
