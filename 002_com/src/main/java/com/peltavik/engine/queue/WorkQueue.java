/*
 * Static queue that saves each command with a pending status and schedules it as a TimeoutTask on
 * a lazily created single-thread executor, so commands run one at a time in order of due time. A
 * wipe stops the current executor and drops queued work. It then runs alone on a fresh executor
 * that accepts nothing more, and sets wipePending, which the next successfully scheduled command
 * clears.
 */
package com.peltavik.engine.queue;

import android.content.Context;
import android.util.Log;

import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.cmd.InstallProfile;
import com.peltavik.engine.cmd.RemoveProfile;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.wipe.Wipe;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WorkQueue {
	private static final String TAG = "WorkQueue";
	private static ScheduledExecutorService executor = null;
	
	

	/**
	 * Public and static; AdminReceiver reads it through isWipePending before queuing another wipe.
	 */
	public static boolean wipePending = false;
	
	private static ScheduledExecutorService getExecutor() {
		if(executor == null) executor = Executors.newSingleThreadScheduledExecutor();
		return executor;
	}
	
	public static void shutdownExecutor() {
		resetExecutor(true);
	}
	public static void resetExecutor(boolean shutdown) {
		// shutdownNow interrupts the running task and discards queued ones. With shutdown false,
		// only the handle is dropped.
		if(executor != null && shutdown)  executor.shutdownNow(); // only shutdown if existing
		executor = null;
	}

	public static boolean isWipePending() {
		return wipePending;
	}

	public static void enqueue(Command cmd) {
		enqueue(cmd, null);
	}

	public static void enqueue(Command cmd, long delayInMillis) {
		enqueue(cmd, null, delayInMillis);
	}

	public static void enqueue(Command cmd, CommandListener listener) {
		enqueue(cmd, listener, 0);
	}

	public static void enqueue(Command cmd, CommandListener listener,
			long delayInMillis) {
			
		Log.d(TAG, "queueing cmd:" + cmd.getDataName());

		Context context = VolleyHelper.getContext();
		if (cmd instanceof RemoveProfile) {
			cmd.setStatus(Data.Status.Pending_Delete);
		} else if (cmd instanceof InstallProfile) {
			Profile p = ((InstallProfile) cmd).getProfile();
			if (p != null) {
				// Before the new profile is saved, whatever the database holds under the same id
				// is linked as its previous profile.
				Profile oldProfile = EngineDatabase.getInstance(context).getProfile(p.getId());
				p.setPreviousProfile(oldProfile);
			}
			cmd.setStatus(Data.Status.Pending_Install);
		} else {
			cmd.setStatus(Data.Status.Pending_Install);
		}

		// Saved before scheduling, so a command the executor rejects still stays stored with its
		// pending status.
		cmd.save(context);

		ScheduledExecutorService executorService = getExecutor();
		
		if(isWipeCommand(cmd)) {
			wipePending = true;
			if(!executorService.isShutdown()) {
				// drop all pending work and run the wipe alone on a fresh executor
				shutdownExecutor();
				executorService = getExecutor();
				executorService.schedule(new TimeoutTask(cmd, listener), delayInMillis, TimeUnit.MILLISECONDS);
				if (listener != null) listener.onQueued(); // only set if wipe actually enqueued
				// shutdown refuses new tasks, but the already scheduled wipe still runs under
				// ScheduledThreadPoolExecutor's default delayed-task policy. Nulling the handle
				// makes the next enqueue build a new executor.
				executorService.shutdown(); 
				resetExecutor(false); // just reset the local handle so that the execution can finish
			}
		} else {
			try {
				Log.v(TAG, "Scheduling " + cmd.getDataName());
				executorService.schedule(new TimeoutTask(cmd, listener), delayInMillis, TimeUnit.MILLISECONDS);
				if (listener != null) listener.onQueued();
				wipePending = false;
			} catch(RejectedExecutionException e) {
				Log.v(TAG, "RejectedExecutionException for " + cmd.getDataName(), e);
			}
		}
	}
	
	private static boolean isWipeCommand(Command cmd) {
		if(cmd == null)
			return false;
		return (cmd instanceof DeviceAction &&  ((DeviceAction)cmd).getAction() instanceof Wipe);
	}
}
