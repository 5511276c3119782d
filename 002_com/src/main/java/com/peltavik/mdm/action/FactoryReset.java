/*
 * Handles the ERASE_DEVICE action, but only when the device record allows factory reset. It sends
 * an acknowledgement to the server, then blocks until the server callback either resets the device
 * or requeues a fresh attempt. The callback and perform share mController and the latch, and the
 * static retry counter is shared by every attempt.
 */
package com.peltavik.mdm.action;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@ActionType(name = "ERASE_DEVICE")
public class FactoryReset extends Action {
	private IPrivilegedOpController mController;
	private static final String TAG = "FactoryReset";
	/**
	 * Each instance has its own latch, and every callback path counts it down, which releases
	 * perform.
	 */
	private CountDownLatch mLatch = new CountDownLatch(1);
	/**
	 * This counter is static, so all requeued instances share it. Starting at 3, the first failure
	 * leaves 2 and requeues, the second leaves 1 and requeues, and the third reaches 0 and resets
	 * anyway.
	 */
	private static AtomicInteger retryCount = new AtomicInteger(3);

	@Override
	protected HeartbeatStatus perform(final Context context)
			throws InterruptedException {
		Device device = Device.getInstance(context);
		if (device.getFactoryReset()) {
			// The controller is fetched before the send, so resetDevice can use it when the
			// callback fires.
			mController = PrivilegedOpControllerFactory.getInstance(context);
			HeartbeatRequest.sendStatusSafely(HeartbeatStatus.acknowledged(),
					new ServerNotifyCallback(context));
			// The wait has no time limit and ends only when a callback counts down the latch.
			mLatch.await();
			return HeartbeatStatus.acknowledged();
		} else
			return HeartbeatStatus.error(
					"ERASE_DEVICE disabled for this Device", null);
	}

	private class ServerNotifyCallback extends
			HeartbeatRequest.HeartbeatResponseListener {
		Context mContext;

		private ServerNotifyCallback(Context context) {
			mContext = context;
		}

		@Override
		public void onResponse(Command response) {
			Log.d(TAG, "NotifyServer Success!");
			resetDevice();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.d(TAG, "error = " + error.getLocalizedMessage());
			if (retryCount.decrementAndGet() != 0) {
				// Send an Factory Reset DeviceAction
				long delay = TimeUnit.MILLISECONDS.convert(
						30L, TimeUnit.SECONDS);
				// The requeued FactoryReset runs 30 seconds later with its own latch. Releasing
				// this latch lets the current perform return acknowledged.
				WorkQueue.enqueue(new DeviceAction(new FactoryReset()),
						delay);
				mLatch.countDown();
			} else {
				// If retry count has hit 0, factory reset immediately.
				resetDevice();
			}
		}
		
		/**
		 * The reset call runs before the latch is released, so perform returns only after
		 * factoryResetDevice returns.
		 */
		private void resetDevice() {
			mController.factoryResetDevice();
			mLatch.countDown();
		}
	}

	@Override
	public String getTitle(Context context) {
		return "Factory Reset";
	}

	@Override
	public long getTimeout() {
		// 30 seconds converts to 30000 ms.
		return TimeUnit.MILLISECONDS.convert(30L,
				TimeUnit.SECONDS);
	}
}
