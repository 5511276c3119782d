package com.syravex;

import android.util.Log;

/**
 * Log calls of the secure-app library, written to the Android log under the caller's tag.
 */
public final class OPKLog {

    private OPKLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
