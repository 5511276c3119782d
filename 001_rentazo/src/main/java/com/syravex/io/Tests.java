/*
 * Declares one native entry point that runs tests on a path.
 */
package com.syravex.io;

public class Tests {
    native public static int runTests(String path, Boolean encrypted);
}
