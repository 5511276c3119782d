/*
 * Empty marker interface that declares no methods or constants.
 */
package com.peltavik.engine;

public interface InfoPart {

}
