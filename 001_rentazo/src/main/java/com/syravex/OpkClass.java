/*
 * Holds one string constant, DESCRIPTOR, for other code to reference.
 */
package com.syravex;

public final class OpkClass {
  public static final String DESCRIPTOR = "peltavik";
}
