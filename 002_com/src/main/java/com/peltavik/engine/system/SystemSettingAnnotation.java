package com.peltavik.engine.system;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The name a system setting goes by in the server's JSON. */
@Retention(RetentionPolicy.RUNTIME)
public @interface SystemSettingAnnotation {
	String name();
}
