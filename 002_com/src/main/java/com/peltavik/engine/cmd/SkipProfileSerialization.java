package com.peltavik.engine.cmd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks classes and fields that {@link CommandTypeAdapter} excludes from serialization.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SkipProfileSerialization {

}
