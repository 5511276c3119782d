package com.peltavik.engine.info;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used to declare a different name to be used in serialization processing.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface InfoAlias {

    /**
     * Wrapper key written by InfoSerializer in place of the class's simple name.
     */
    public String name();

}
