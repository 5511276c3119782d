/*
 * Keeps one cached CrashInfo per process, loaded from EngineDatabase or created empty, holding a
 * map of recorded stack traces with their occurrence counts and times. The map is handed out
 * directly, so callers change it in place.
 */
package com.peltavik.engine.info;

import android.content.Context;

import com.peltavik.engine.db.EngineDatabase;

import java.util.HashMap;

@InfoAlias(name = "CrashInfo")
public class CrashInfo extends Info {

    private static CrashInfo instance;
    private HashMap<Integer, StackTrace> stackTraces;

    private CrashInfo() {
        stackTraces = new HashMap<Integer, StackTrace>();
    }

    public static CrashInfo getInstance(Context context) {
        if (instance == null) {
            instance = EngineDatabase.getInstance(context).getFirstInfo(CrashInfo.class);
            if (instance == null) {
                instance = new CrashInfo();
            }
        }

        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public HashMap<Integer, StackTrace> getStackTraces() {
        return stackTraces;
    }

    public static class StackTrace {

        public int hash;
        public String trace;
        public int count;
        public long time;

        /**
         * Leaves every field at its default: a null trace and zero hash, count and time.
         */
        public StackTrace() {

        }

        /**
         * The count starts at 1 and time is the creation time in epoch milliseconds. The hash is
         * String.hashCode of the trace, so two different traces can share a hash.
         */
        public StackTrace(String trace) {
            this.trace = trace;
            this.hash = trace.hashCode();
            this.time = System.currentTimeMillis();
            this.count = 1;
        }
    }
}
