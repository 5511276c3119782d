package com.peltavik.sector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.peltavik.engine.info.CrashInfo;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.DeviceInfo;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Handles and aggregates reporting crashes.
 * If the crash is a repeat crash, with the same stack trace, inside the repeat window we do not report it.
 * Instead, once the repeat window has passed, the next occurrence is reported with the time of the
 * previous report, as well as the number of times this crash has been repeated.
 *
 */
public class CrashReceiver extends BroadcastReceiver {
    private static final String EXTRA_PACKAGE_NAME = "package_name";
    private static final String STACK_TRACE_EXTRA = "stack_trace";

    /**
     * Five minutes (300000 ms). A repeat of the same trace within this span of its stored time is
     * only counted, not reported.
     */
    private static final long REPEAT_WINDOW_MILLIS = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // These defaults apply to a trace not seen before. It is reported at once with the current
        // time and a count of 1.
        long firstTime = System.currentTimeMillis();
        int count = 1;

        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        String crashData = intent.getStringExtra(STACK_TRACE_EXTRA);
        // Traces are grouped by the hash of their full text, so traces whose text hashes are equal
        // share one stored entry.
        int key = crashData.hashCode();

        //load previous data
        CrashInfo crashInfo = CrashInfo.getInstance(context);

        if (crashInfo.getStackTraces().containsKey(key)) {
            CrashInfo.StackTrace crashToUpdate = crashInfo.getStackTraces().get(key);
            // The count is raised before the window check so that suppressed repeats are still
            // tallied and saved.
            crashToUpdate.count++;

            //check if new crash is inside repeat window
            if (crashToUpdate.time + REPEAT_WINDOW_MILLIS > System.currentTimeMillis()) {
                //repeat this crash, don't report, raise repeat count
                crashInfo.save(context);
                return;
            }

            //Repeat window passed, report the previous repeat crash that timed out, with current
            //stack trace.
            firstTime = crashToUpdate.time;
            // Example: the entry was stored at 10:00 and the count reaches 4 at 10:07. The report
            // reads "repeated since 10:00: 4".
            count = crashToUpdate.count;

            //update crash with new time and reset count
            crashToUpdate.time = System.currentTimeMillis();
            // After reset to 0, the next occurrence raises the count to 1 before it is checked.
            crashToUpdate.count = 0;
        } else {
            //put in map
            crashInfo.getStackTraces().put(key, new CrashInfo.StackTrace(crashData));
        }

        //persist new crash data
        crashInfo.save(context);

        // The version stays empty when no package info is found for the package.
        String packageVersion = "";
        PackageInfo info = AdamVersions.getPackageInfo(context, packageName);
        if (info != null) {
            packageVersion = info.versionName;
        }

        String model = Device.getManufacturer() + " " + Device.getModel();
        String header = "================================CRASH DETAILS==============================\n";
        String deviceDetails = "Device Model: " + model + "\n" + "PackageName: " + packageName +"\n"+ "VersionName: "+ packageVersion +"\n"
                +"UserAgent: " + DeviceInfo.buildUserAgent(packageName, packageVersion) + "\n";
        String firstTimeOccurred = "# repeated since "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US).format(new Date(firstTime)) + ": " + count + "\n";
        String footer = "================================CRASH DETAILS==============================\n";
        String data = header + deviceDetails + firstTimeOccurred + footer + crashData;

        HeartbeatStatus status = HeartbeatStatus.forCommand("CrashReport");
        status.put("Details", data);
        HeartbeatRequest.sendStatusSafely(status, null);
    }
}
