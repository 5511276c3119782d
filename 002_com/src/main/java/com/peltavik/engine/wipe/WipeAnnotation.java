/*
 * Empty marker annotation kept at runtime so reflection can find it; it declares no elements.
 */
package com.peltavik.engine.wipe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface WipeAnnotation {

}
