package rentazo;

import android.os.MessageQueue;

/**
 * A class that implements MessageQueue.IdleHandler for Android to exit the process
 * once the queue is idle
 *
 */
final class ExitOnIdle implements MessageQueue.IdleHandler {
	final int exitCode;
	
	/** A simple constructor */
	ExitOnIdle(int exitCode) {
		this.exitCode = exitCode;
	}

	/**
	 * Queue idle handler
	 */
	public final boolean queueIdle() {
		// System.exit never returns. The return false only satisfies IdleHandler, where false
		// would remove the handler.
		System.exit(exitCode);
		return false;
	}
}
