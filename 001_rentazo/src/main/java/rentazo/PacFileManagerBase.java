/*
 * Hands PAC load and destroy tasks to the UI thread, through the Activity when the context is one
 * and otherwise through the given Handler. Both load methods create a fresh one-count latch, post
 * the task, block the caller until the latch reaches zero and then return whatever
 * pacFileProcessor holds at that point.
 */
package rentazo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.syravex.pac.PacFileProcessor;

import java.util.concurrent.CountDownLatch;

import junit.framework.Assert;

public class PacFileManagerBase {

	public static final String PROXY_UPDATE = "com.syravex.proxy.PAC_UPDATE";
	public static final String PROXY_ADD = "com.syravex.proxy.PAC_ADD";
	public static final String PROXY_DELETE = "com.syravex.proxy.PAC_DELETE";

	private static final String TAG = "PacFileManagerBase";
	protected PacFileProcessor pacFileProcessor;
	protected Context mContext;
	protected Handler mHandler;
	/**
	 * Shared between the calling thread and the posted task, and replaced by each load call.
	 */
	CountDownLatch latch;

	public PacFileManagerBase(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public PacFileProcessor loadPacFileFromAsset(String pacFilePath) {
		latch = new CountDownLatch(1);
		String pacFileContent = PacFileProcessor.readAsset(mContext, pacFilePath);
		PacLoadTask task = new PacLoadTask(this, pacFileContent);

		if (mContext instanceof Activity) {
			((Activity)mContext).runOnUiThread(task);
		} else {
			mHandler.post(task);
		}

		try {
			latch.await();
		} catch (InterruptedException e) {
			// An interrupt while waiting ends the call with a junit AssertionFailedError instead
			// of returning.
			Assert.fail();
		}
		return pacFileProcessor;
	}

	public PacFileProcessor reloadPacFile(String url) {
		latch = new CountDownLatch(1);
		PacLoadTask task = new PacLoadTask(this, url);

		if (mContext instanceof Activity) {
			((Activity)mContext).runOnUiThread(task);
		} else {
			mHandler.post(task);
		}

		try {
			latch.await();
		} catch (InterruptedException e) {
			Assert.fail();
		}
		return pacFileProcessor;
	}

	public PacFileProcessor getPacFileProcessor() {
		return pacFileProcessor;
	}

	public void destroy() {
		// Unlike the load methods, destroy posts its task and returns at once without waiting for
		// it to run.
		PacDestroyTask task = new PacDestroyTask(this);
		if (mContext instanceof Activity) {
			((Activity)mContext).runOnUiThread(task);
		} else {
			mHandler.post(task);
		}
	}


}
