/*
 * A single background HandlerThread, created on first use, runs Runnables posted through static
 * methods that all hold one shared lock. Until the thread's looper is ready, posts go into a map
 * from runnable to absolute uptime deadline. When the looper is ready, the Handler is created and
 * the map is replayed with postAtTime, so delays still count from the original post. hasCallbacks
 * and remove check whichever store is active at the time.
 */
package rentazo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class PostingThread extends HandlerThread implements Handler.Callback {
	private static final String TAG = "AsyncThread";
	private static PostingThread instance;
	private final static Object lock = new Object();

	private Handler mHandler;
	// tasks posted before the looper is ready, keyed to their uptime deadline
	private HashMap pendingTasks = new HashMap();

	public static boolean hasCallbacks(final Runnable task) {
		synchronized (lock) {
			final PostingThread instance = PostingThread.getInstance();
			if (null != instance.mHandler) {
				return instance.mHandler.hasCallbacks(task);
			} else {
				return instance.pendingTasks.containsKey(task);
			}
		}
	}

	private static synchronized PostingThread getInstance() {
		if (null == instance) {
			instance = new PostingThread();
		}
		return instance;
	}

	public static void post(final Runnable task) {
		postDelayed(task, 0);
	}

	public static void postDelayed(final Runnable task, final long delay) {
		synchronized (lock) {
			final PostingThread instance = getInstance();
			if (null != instance.mHandler) {
				instance.mHandler.postDelayed(task, delay);
			} else {
				// The deadline is stored as an absolute time, e.g. a delay of 500 at uptime 10000
				// stores 10500. Posting the same runnable twice keeps only the later deadline.
				instance.pendingTasks.put(task, SystemClock.uptimeMillis()
						+ delay);
			}
		}
	}

	public static void remove(final Runnable task) {
		synchronized (lock) {
			final PostingThread instance = getInstance();
			if (null != instance.mHandler) {
				instance.mHandler.removeCallbacks(task);
			} else {
				instance.pendingTasks.remove(task);
			}
		}
	}

	private PostingThread() {
		super(TAG);
		// The looper is prepared on the new thread after start returns, so posts can arrive while
		// mHandler is still null.
		start();
	}

	@Override
	public boolean handleMessage(Message message) {
		return false;
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		synchronized (lock) {
			mHandler = new Handler(getLooper(), this);
			if (!pendingTasks.isEmpty()) {
				Iterator<Entry<Runnable, Long>> iter = pendingTasks.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Entry<Runnable, Long> i = iter.next();
					// A deadline that has already passed runs at once.
					mHandler.postAtTime(i.getKey(), i.getValue());
				}
				// The map is cleared so replayed tasks are not posted again.
				pendingTasks.clear();
			}
		}
	}

}
