/*
 * Runtime marker whose classes and fields CommandSerializer's exclusion strategy skips.
 */
package com.peltavik.engine.cmd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME) 
public @interface BinaryField {

}
