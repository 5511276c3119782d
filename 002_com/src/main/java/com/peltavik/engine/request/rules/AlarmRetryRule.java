/*
 * Schedules a single delayed start of RequestRetryService for alarm-policy retries. The alarm is
 * not replaced if one already exists.
 */
package com.peltavik.engine.request.rules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

/**
 * Policy for scheduling {@link AlarmManager} to start the retry service after a delay, unless already scheduled.
 */
public class AlarmRetryRule extends RetryRule {
    /**
     * 15 minutes, which is 900000 ms.
     */
    private static final long RETRY_INTERVAL_MS = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);

    @Override
    public void schedule(Context context) {
        Intent intent = new Intent(context, RequestRetryService.class);
        intent.putExtra(RULE_KEY, POLICY_ALARM);

        // With FLAG_NO_CREATE, getService returns null when no matching PendingIntent exists. An
        // alarm that is already pending is therefore not pushed later.
        boolean alarmUp = (PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp) {
            PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake a sleeping device; the service starts at the first wake after the
            // delay.
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + RETRY_INTERVAL_MS, pi);
        }
    }
}
