/*
 * Registers idle handlers on the main thread's message queue so that work runs once that queue has
 * no pending messages.
 */
package rentazo;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue.IdleHandler;

public class IdleTaskScheduler {

    public static void scheduleIdleDelay(Context ctx, int n) {
        // Whether the handler stays registered after its first run depends on what its queueIdle
        // returns.
        IdleHandler handler = new ExitOnIdle(n);
        Looper.getMainLooper().getQueue().addIdleHandler(handler);
    }

    public static void scheduleIdleCleanup(Context ctx) {
        IdleHandler handler = new KillOnIdle();
        Looper.getMainLooper().getQueue().addIdleHandler(handler);
    }

}
