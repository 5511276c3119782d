/*
 * Runs a Command as a FutureTask producing a HeartbeatStatus, enforces the command's timeout and
 * records the outcome. run marks the command In_Progress, saves it, records the worker thread and
 * posts a timeout message to a shared main-looper handler. That handler interrupts the worker once
 * it is alive and not RUNNABLE, and otherwise re-posts the message after the same delay. done
 * cancels the message, turns the result or failure into a status, then saves or deletes the
 * command and tells the listener.
 */
package com.peltavik.engine.queue;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.cmd.RemoveProfile;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A {@link FutureTask} implementation that enforces timeout.
 */
class TimeoutTask extends FutureTask<HeartbeatStatus> {
	private static final String TAG = "TimeoutTask";
	static final int MSG_TIMEOUT = 1;
	/**
	 * One static handler on the main looper serves all tasks, and messages are told apart by the
	 * worker thread stored in obj.
	 */
	private static final Handler timeoutHandler = new TimeoutHandler(Looper.getMainLooper());

	/**
	 * In milliseconds, and only a positive value arms the timeout.
	 */
	private long mTimeout;
	private CommandListener listener;
	private Command command;
	/**
	 * Volatile because run writes it on the worker thread while done may run on whichever thread
	 * completes or cancels the task.
	 */
	private volatile Thread worker;
	
	public TimeoutTask(Command cmd, CommandListener listener) {
		super(cmd);
		mTimeout = cmd.getTimeout();
		this.listener = listener;
		this.command = cmd;
	}
	
	@Override
	public void run() {
		Log.v(TAG, "Timeout Task run called for " + command.getDataName());
		if (listener != null) listener.onStart();
		command.setStatus(Data.Status.In_Progress);
		command.save(VolleyHelper.getContext());
		worker = Thread.currentThread();
		// With a timeout of 30000, the message fires after 30 s and carries 30000 in arg1. If the
		// worker is still RUNNABLE, the handler re-posts the message every 30 s until the worker
		// blocks or waits.
		if (mTimeout > 0) timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(MSG_TIMEOUT, (int)mTimeout, 0, worker), mTimeout);
		super.run();
	}
	
	@Override
	protected void done() {
		Log.v(TAG, "Timeout Task done called for " + command.getDataName());
		// Removes only this task's pending timeout message on the shared handler.
		if (worker != null) timeoutHandler.removeMessages(MSG_TIMEOUT, worker);
		super.done();
		
		HeartbeatStatus status = null;
		try {
			status = get();
		} catch (InterruptedException e) {
			command.onPostTimeoutException(VolleyHelper.getContext());
			status = HeartbeatStatus.error("timeout", e);
			Log.w(TAG, command.getDataName()+": Timed Out");
		} catch (ExecutionException e) {
			Throwable t = e.getCause();
			// A timeout interrupt lands here when the command lets InterruptedException escape,
			// because FutureTask wraps it.
			if (t instanceof InterruptedException) {
				command.onPostTimeoutException(VolleyHelper.getContext());
				status = HeartbeatStatus.error("timeout", t);
			} else {
				status = HeartbeatStatus.error(null, t);
				Log.w(TAG, t);
			}
		}
		
		//Remove profiles that are successfully removed/acknowledged without saving them
		if (command instanceof RemoveProfile) {
			// Only an exact match with the acknowledged status deletes the profile record, and
			// anything else keeps it marked Error_Delete.
			if (HeartbeatStatus.acknowledged().equals(status)) {
				command.delete(VolleyHelper.getContext());
			} else {
				command.setStatus(Data.Status.Error_Delete);
				command.save(VolleyHelper.getContext());
			}
		} else {		
			// Acknowledged becomes Completed. Otherwise a command that already set
			// Requires_User_Intervention keeps that status, and every other command becomes
			// Error_Install.
			command.setStatus(status.getStatus() == HeartbeatStatus.Status.Acknowledged ? Data.Status.Completed : command.getStatus() == Data.Status.Requires_User_Intervention ? Data.Status.Requires_User_Intervention : Data.Status.Error_Install);
			// A status carrying NoRetry deletes the command record instead of saving it.
			if (status.containsKey("NoRetry"))
				command.delete(VolleyHelper.getContext());
			else
				command.save(VolleyHelper.getContext());
		}
		
		Log.v(TAG, "Finished Command: " + command.getDataName() + ", Status: " + status.getStatus() + ", Reason: " + status.getReason() + ", StackTrace: " + status.getStackTrace());
		
		// The listener is told last, after the command record has been stored or deleted.
		if (listener != null) listener.onFinished(status);
	}
}
