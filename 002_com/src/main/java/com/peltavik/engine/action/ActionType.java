package com.peltavik.engine.action;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime because ActionJsonAdapter reads name() by reflection.
 */
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ActionType {

    /**
     * The name of the action.
     * 
     * @return the name
     */
    public String name();
}
