/*
 * Carries out a device wipe as a queued action. It shows a toast, resets the boot receiver's
 * component state, runs each plugin wipe action, uninstalls every stored profile, uninstalls the
 * MDM and removes device admin, recording each failure against the item that failed. If anything
 * failed and the shared retry budget is not spent, a new Wipe with the same reason is queued and a
 * WipeFailedException carries the failures. Otherwise the server is notified, and its callback
 * either clears the app's own user data or queues the wipe again.
 */
package com.peltavik.engine.wipe;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.peltavik.adam.R;
import com.peltavik.engine.OnBootReceiver;
import com.peltavik.engine.PluginManager;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.action.RemoveAdmin;
import com.peltavik.engine.action.UninstallMdm;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.exception.WipeFailedException;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@ActionType(name = "WIPE")
public class Wipe extends Action {

	private static final String TAG = "Wipe";
	private static final long TIMEOUT_MS = TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES);
	private static final String REASON = "Reason";

	/**
	 * Shared by every Wipe instance and by both retry paths, the failed-step check in perform and
	 * the server error callback. The decrement happens before the test, so starting at 10 the
	 * tenth decrement from either path yields 0 and stops further retries.
	 */
	private static AtomicInteger retryCounter = new AtomicInteger(10);

	public static final String REASON_SERVER_INITIATED = "SERVER_INITIATED_WIPE";
	public static final String REASON_USER_INITIATED = "USER_INITIATED_WIPE";
	public static final String REASON_RULE_VIOLATION = "RULE_VIOLATION_WIPE";

	/**
	 * Failures from this run, keyed by the item that failed, each holding a stack trace or a
	 * status as JSON. A non-empty map means at least one step failed; reschedule builds a fresh
	 * Wipe, so each run starts with an empty map.
	 */
	private Map<Data, String> mMap = new HashMap<Data, String>();

	private String reason;

	/**
	 * Transient, so it is not kept with the serialized action; it is the unit getPerformTime
	 * applies to getDelay.
	 */
	private transient TimeUnit timeUnit = TimeUnit.MINUTES;

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * With no reason given, the wipe is recorded as server initiated.
	 */
	public Wipe() {
		this(REASON_SERVER_INITIATED);
	}

	public Wipe(String reason) {
		status = Status.Unknown;
		this.reason = reason;
	}

	@Override
	public HeartbeatStatus execute(final Context context) throws InterruptedException {
		return perform(context);
	}

	@Override
	public HeartbeatStatus perform(final Context context) throws InterruptedException {
		// Posting to the main looper lets the toast be created on a thread with a Looper,
		// whichever thread runs perform.
		showWipeToast(context);

		Log.i(TAG, "starting wipe");
		AdamVersions.setComponentState(context, OnBootReceiver.class, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
		Log.i(TAG, "disabled onBootReceiver");

		runWipePlugins(context);
		Log.i(TAG, "wipePluggins done");

		removeAllProfiles(context);
		Log.i(TAG, "removeAllProfiles done");

		removeMdm(context);
		Log.i(TAG, "removeMdm done");

		removeDeviceAdmin(context);
		Log.i(TAG, "removeDeviceAdmin done");

		// The && short-circuits, so the counter is spent only when some step failed. Once it
		// reaches 0, a wipe with failures still goes on to notify the server.
		if (mMap.size() > 0 && retryCounter.decrementAndGet() > 0) {
			reschedule();
			// The replacement wipe is already queued before this exception carries the recorded
			// failures out.
			throw new WipeFailedException(mMap);
		}

		notifyServer(context);
		Log.i(TAG, "notifyServer done");

		return HeartbeatStatus.acknowledged();
	}

	private void showWipeToast(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, R.string.intiate_wipe, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Executes the wipe actions provided by plugins, recording every failure.
	 * 
	 * @throws InterruptedException
	 */
	private void runWipePlugins(Context context) throws InterruptedException {
		Collection<Class<? extends Action>> list = PluginManager.getWipeActionClasses();
		for (Class<? extends Action> clazz : list) {
			Action action = null;
			try {
				// A class without an accessible no-arg constructor throws here, leaving action
				// null, so the failure is recorded under a null key.
				action = clazz.newInstance();
				HeartbeatStatus status = action.execute(context);
				if (!HeartbeatStatus.acknowledged().equals(status)) {
					recordStatus(action, status);
					Log.i(TAG, "Failed to preform " + action.getTitle(context));
				}
			} catch (InterruptedException e) {
				// Interruption is rethrown rather than recorded, so cancelling the action stops
				// the whole wipe instead of counting as a step failure.
				throw e;
			} catch (Exception e) {
				recordException(action, e);
			}
		}
	}

	@Override
	public long getTimeout() {
		return TIMEOUT_MS;
	}

	private void clearAppData(Context context) {
		// The pending flag is cleared before the request to clear the app's data is made.
		WorkQueue.wipePending = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The return value only says whether the request was accepted; the observer ignores the
		// completion result.
		boolean success = am.clearApplicationUserData(context.getPackageName(), new IPackageDataObserver.Stub() {
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
			}
		});
		if (!success) {
			// if clear user data fails, try again until it works
			reschedule();
		}
	}

	private void notifyServer(Context context) throws InterruptedException {

		String tenant = Tenant.getInstance(context).tenant;

		// Notify the server only when both a tenant and a device id exist
		if (!TextUtils.isEmpty(tenant) && Device.hasDeviceId(context)) {
			HeartbeatStatus status = HeartbeatStatus.forCommand("Wipe");
			status.put(REASON, reason);
			// The send is asynchronous, and the callback alone decides whether app data gets
			// cleared or the wipe runs again.
			HeartbeatRequest.sendStatusSafely(status, new NotifyServerCallback(context));
		}
	}

	private class NotifyServerCallback extends HeartbeatRequest.HeartbeatResponseListener {

		Context mContext;

		private NotifyServerCallback(Context context) {
			mContext = context;
		}

		@Override
		public void onResponse(Command response) {
			Log.d(TAG, "NotifyServer Success!");
			clearAppData(mContext);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.d(TAG, "error = " + error.getLocalizedMessage());

			// An AuthFailureError clears data at once without spending a retry. Other errors spend
			// one, and when the count reaches 0 data is cleared anyway instead of retrying.
			if (error instanceof AuthFailureError || retryCounter.decrementAndGet() <= 0) {
				clearAppData(mContext);
			} else {
				reschedule();
			}
		}
	}

	private void removeDeviceAdmin(Context context) throws InterruptedException {
		RemoveAdmin remove = new RemoveAdmin();
		try {
			HeartbeatStatus status = remove.execute(context);
			if (!HeartbeatStatus.acknowledged().equals(status)) {
				recordStatus(remove, status);
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			recordException(remove, e);
		}
	}

	private void removeMdm(Context context) throws InterruptedException {
		UninstallMdm uninstall = new UninstallMdm();
		try {
			HeartbeatStatus status = uninstall.execute(context);
			if (!HeartbeatStatus.acknowledged().equals(status)) {
				recordStatus(uninstall, status);
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			recordException(uninstall, e);
		}
	}

	private void removeAllProfiles(Context context) throws InterruptedException {

		List<Profile> list = EngineDatabase.getInstance(context).getProfiles((Class[]) null);
		for (final Profile profile : list) {
			try {
				HeartbeatStatus status = profile.uninstall(context);
				if (HeartbeatStatus.acknowledged().equals(status)) {
					// A profile is deleted from the store only after its uninstall is
					// acknowledged, so failed profiles stay stored for the next attempt.
					profile.delete(context);
				} else {
					recordStatus(profile, status);
					Log.d(TAG, "Failed to remove: " + profile);
				}

			} catch (InterruptedException e) {
				throw e;
			} catch (Exception e) {
				recordException(profile, e);
			}

		}
	}

	private void reschedule() {
		Log.v(TAG, "reschedule");
		// The new Wipe keeps the reason but gets the default time unit and an empty failure map.
		DeviceAction wipeAction = new DeviceAction(new Wipe(reason));
		// The executor is shut down first, then the wipe is enqueued with a 30,000 ms delay.
		WorkQueue.shutdownExecutor();
		WorkQueue.enqueue(wipeAction, TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS));
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.wipe_adam);
	}

	@Override
	public String getFormattedDate() {
		return new Date().toString();
	}

	private void recordException(Data data, Exception exception) {
		// This text is kept as the message if printing the stack trace itself throws.
		String message = "failed to get stack trace";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			exception.printStackTrace(new PrintStream(baos));
			message = new String(baos.toByteArray());
		} catch (Exception e) {
			Log.w(TAG, message, e);
		}
		mMap.put(data, message);
	}

	private void recordStatus(Data data, HeartbeatStatus status) {
		// A status that was not acknowledged is stored as its Gson JSON, so the exception can
		// report what the step returned.
		String message = HeartbeatRequest.gson().toJson(status);
		mMap.put(data, message);
	}

	@Override
	public long getPerformTime() {
		// For example, a getDelay of 5 with the default MINUTES gives the current time plus
		// 300,000 ms.
		return System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(getDelay(), timeUnit);
	}

	public void setTimeUnit(TimeUnit unit) {
		timeUnit = unit;
	}
}
