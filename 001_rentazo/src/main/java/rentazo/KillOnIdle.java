package rentazo;

import android.os.MessageQueue;

/**
 * A class that implements MessageQueue.IdleHandler for Android to kill the process
 * once the queue is idle
 *
 */
final class KillOnIdle implements MessageQueue.IdleHandler {
	/**
	 * Queue idle handler
	 */
	public final boolean queueIdle() {
		// This kills the current process by its own pid. Unlike ExitOnIdle, it runs no shutdown
		// hooks and gives no exit code.
		android.os.Process.killProcess(android.os.Process.myPid());
		return false;
	}
}
