/*
 * Installs a process-wide default handler for uncaught exceptions. Before the process dies, the
 * handler broadcasts a crash-report intent holding the stack trace text and a package or process
 * name, logs the exception and exits with status 2. init installs the handler at most once per
 * process; it skips installation only for an "eng" variant, and BuildInfo.getVariant returns
 * "user".
 */
package com.syravex;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syravex.common.ReflectionHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SyravexUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_REPORT_ACTION = "com.peltavik.adamclient.CRASH_REPORT";
    private static final String EXTRA_PACKAGE_NAME = "package_name";
    private static final String STACK_TRACE_EXTRA = "stack_trace";
    /**
     * Static guard so later init calls never replace an already installed handler.
     */
    private static boolean initialized;
    private Context mContext;

    private SyravexUncaughtExceptionHandler(Context context) {
        // Keeps the application context, so a short-lived context is not held; a null context
        // throws here.
        mContext = context.getApplicationContext();
    }

    private static final String stackTraceToString(Throwable ex) {
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    public static void init(Context context) {
        if (!initialized) {
            if (!"eng".equals(BuildInfo.getVariant())) {
              Thread.setDefaultUncaughtExceptionHandler(new SyravexUncaughtExceptionHandler(context));
            }
            initialized = true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (this.mContext == null) {
            this.mContext = ReflectionHelper.getServiceContext();
        }
        if (this.mContext != null) {
            String packageName = this.mContext.getPackageName();
            try {
                // Combined processes share a package name, so the process name is sent instead;
                // any failure here is swallowed so the report still goes out.
                if (SecureProcessName.isCombined(packageName)) {
                  packageName = ReflectionHelper.getProcessNameFromSyravexClassLoader();
                }
            } catch (Exception e) {}
            Intent i = new Intent(CRASH_REPORT_ACTION);
            i.putExtra(STACK_TRACE_EXTRA, stackTraceToString(ex));
            i.putExtra(EXTRA_PACKAGE_NAME, packageName);
            this.mContext.sendBroadcast(i);
        }
        // Logging and exit run even when no context was found and nothing was broadcast.
        Log.e("UncaughtException", "FATAL", ex);
        System.exit(2);
    }
}
