/*
 * Sleeps for a configured number of seconds and then acknowledges; it has no title and is never
 * saved.
 */
package com.peltavik.engine.action;

import android.content.Context;

import com.peltavik.engine.request.HeartbeatStatus;

import java.util.concurrent.TimeUnit;

@ActionType(name = "WAIT")
public class Wait extends Action {

    /**
     * Delay in seconds, not milliseconds; perform and getTimeout both convert it to milliseconds.
     */
    private long timeout;

    private static final long DEFAULT_TIMEOUT = TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS);

    @Override
    protected HeartbeatStatus perform(Context context) throws InterruptedException {
        // A missing or zero timeout defaults to DEFAULT_TIMEOUT, which is 1000 ms (one second).
        if (timeout == 0) {
            // Converts 1000 ms to 1 s, so the field stays in seconds like a configured value.
            timeout = TimeUnit.SECONDS.convert(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        }
        try {
            Thread.sleep(TimeUnit.MILLISECONDS.convert(timeout, TimeUnit.SECONDS));
        } catch (InterruptedException exception) {
            throw exception;
        }
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public void save(Context context) {
        // don't do anything
    }

    @Override
    public long getTimeout() {
        // Allows one minute beyond the sleep: a 30-second wait gives 30000 + 60000 = 90000 ms, and
        // a zero or negative value gives 1000 + 60000 = 61000 ms.
        return timeout > 0 ? TimeUnit.MILLISECONDS.convert(timeout, TimeUnit.SECONDS)
                + TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES) : DEFAULT_TIMEOUT
                + TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
    }
}
