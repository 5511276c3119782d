/*
 * Reports the build variant, which getVariant always returns as "user".
 */
package com.syravex;

public class BuildInfo {

    protected static final String VARIANT = "user";

    public static String getVariant() {
        return"user";
    }
}
