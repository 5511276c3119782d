/*
 * Runtime-retained annotation attaching a string name to command classes such as DeviceAction.
 */
package com.peltavik.engine.cmd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME) 
public @interface CommandAnnotation {
	String name();
}
