package com.peltavik.engine.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TimeoutHandler extends Handler {
	TimeoutHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case TimeoutTask.MSG_TIMEOUT: {
			if (msg.obj != null) {
				Thread thread = (Thread)msg.obj;
				if (thread.isAlive()) {
					//Interrupt the thread to enforce the timeout if not in a state that is doing work
					if (thread.getState() != Thread.State.RUNNABLE) {
						thread.interrupt();
					} else {
						// Message.obtain copies what, args and the thread, because the original
						// message is recycled after handling.
						sendMessageDelayed(Message.obtain(msg), msg.arg1);
					}
				}
			}
			break;
		}
		default:
			throw new IllegalStateException("Invalid message: " + msg.what);
		}
	}
}
