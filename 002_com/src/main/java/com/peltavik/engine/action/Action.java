/*
 * Defines the base for device actions: execute checks paired enable/disable actions against the
 * stored violation actions in EngineDatabase before it calls the subclass's perform. enqueue
 * either stores a delayed action as a pending row or wraps an immediate one in a DeviceAction on
 * the WorkQueue. toActionValues builds the stored row and turns the delay into an absolute perform
 * time. Subclasses supply perform and getTitle(Context), and may override getTimeout, save and the
 * views.
 */
package com.peltavik.engine.action;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.engine.cmd.CommandFactory;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public abstract class Action extends Data
{
	/**
	 * Names the table and time column for delayed actions; toActionValues fills
	 * TIME_TO_PERFORM_COLUMN from getPerformTime.
	 */
	public class PendingActionsTable {
		public static final String TABLE_NAME = "pending_actions";
		public static final String TIME_TO_PERFORM_COLUMN = "time_to_perform";
	}

	public class ViolationActionsTable {
		public static final String TABLE_NAME = "violation_actions";
	}

	public static final String TABLE_NAME = "actions";
	public static final String OWNER_ID_COLUMN = "owner_id";

	/**
	 * Transient, so the owner id goes into its own column in toActionValues rather than into the
	 * serialized data.
	 */
	private transient long ownerId;
	/**
	 * Delay in minutes before the action runs; zero or less makes enqueue send it straight to the
	 * WorkQueue.
	 */
	private int delay;
	private int tries;

	/** An {@code Action} that has an opposite {@code Action}. Executing it first updates the stored
	 * violation actions of the pair.
	 */
	public interface Reversible
	{
		/**
		 * @return the action that undoes this action
		 */
		Class<? extends Action> getOppositeAction();

		boolean isConfirmable();

		boolean isEnabling();
	}

	/**
	 * Executes the action. For a {@link Reversible} action the stored violation actions are updated
	 * first, and the action is skipped while a violation of its opposite action remains.
	 */
	public HeartbeatStatus execute(Context ctx) throws InterruptedException {
		if (this instanceof Reversible) {
			Reversible vAction = (Reversible) this;
			EngineDatabase db = EngineDatabase.getInstance(ctx);
			// Example: an EnableHeartbeat with owner 7 first removes owner 7's stored
			// DisableHeartbeat violation actions, then is skipped if a DisableHeartbeat violation
			// is still reported.
			if (vAction.isEnabling()) {
				db.deleteViolationActions(vAction.getOppositeAction().getName(), getOwnerId());
				if (db.hasViolation(vAction.getOppositeAction().getName()))
					return HeartbeatStatus.acknowledged();
			} else {
				// A disabling action is recorded as a violation action on both branches, but it is
				// performed only when its opposite has no violation.
				if (db.hasViolation(vAction.getOppositeAction().getName()))
				{
					db.addViolationAction(this);
					return HeartbeatStatus.acknowledged();
				} else
					db.addViolationAction(this);
			}
		}
		return perform(ctx);
	}
	protected abstract HeartbeatStatus perform(Context ctx) throws InterruptedException;

	/**
	 * @return the timeout, in milliseconds, for this action
	 */
	public long getTimeout()
	{
		return DEFAULT_TIMEOUT;
	}

	public void onPostTimeoutException(Context ctx) {
		// do nothing
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof Action)
		{
			Action other = (Action)obj;
			// Equality needs both Data equality and the same status, which matches hashCode
			// because it also mixes in status.
			result = super.equals(obj) && this.status.equals(other.status);
		}
		return result;
	}
	
	@Override
	public int hashCode()
	{
		int hash = super.hashCode();
		hash += 13;
		// Equals 18 * (super hash + 13) + status hash; for a super hash of 2 that is 15 + 255, so
		// 270 plus the status hash.
		hash = hash + (17 * hash + status.hashCode());
		return hash;
	}

	@Override
	public String getTitle()
	{
		return TABLE_NAME;
	}

	public String getFormattedDate()
	{
		return DATE_FORMAT.format(getDateCreated());
	}

	public boolean isToday()
	{
		return DateUtils.isToday(getDateCreated().getTime());
	}

	public abstract String getTitle(Context ctx);
	
	@Override
	public View createView(Context ctx)
	{
		View view = View.inflate(ctx, R.layout.action_header, null);
		TextView text = (TextView)view.findViewById(R.id.action);
		TextView date = (TextView)view.findViewById(R.id.date);
		
		text.setText(getTitle(ctx));
		// Dates from today show as a relative span with second granularity; older ones use the
		// MM-dd-yyyy format.
		date.setText(isToday() ? DateUtils.getRelativeTimeSpanString(getDateCreated().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS) : getFormattedDate());
		
		return view;
	}

	public int getDelay() {
		return this.delay;
	}
	public long getPerformTime() {
		// The delay is in minutes and counts from the moment of the call, so a delay of 3 gives
		// now plus 180000 ms.
		return System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(getDelay(), TimeUnit.MINUTES);
	}
	public void setDelay(int delay) { this.delay = delay; }
	public int getTries() { return this.tries;	}
	public void setTries(int tries) {
		this.tries = tries;
	}
	public ContentValues toActionValues() {
		ContentValues cv = new ContentValues();
		// The class name in the type column records which subclass the JSON in the data column was
		// built from.
		cv.put("type", this.getClass().getName());
		cv.put(OWNER_ID_COLUMN, getOwnerId());
		cv.put("data", CommandFactory.getGson().toJson(this));
		cv.put(PendingActionsTable.TIME_TO_PERFORM_COLUMN, getPerformTime());
		return cv;
	}

	public long getOwnerId() {
		return this.ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * The owner is set before the delay check, so it is in place on both the pending and the
	 * immediate path.
	 */
	public void enqueue(Context ctx, long ownerId) {
		setOwnerId(ownerId);
		if (getDelay() > 0) {
			EngineDatabase.getInstance(ctx).addPendingAction(this);
		} else {
			DeviceAction da = new DeviceAction(this);
			WorkQueue.enqueue(da);
		}
	}

	//----------- Private interface --------------------------------------------
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd-yyyy");
	/**
	 * 10 seconds, that is 10000 ms, used by getTimeout unless a subclass overrides it.
	 */
	private static final long DEFAULT_TIMEOUT = TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);

	protected Action()
	{
		// status starts as Unknown, so equals and hashCode have a value to use before any other
		// status is assigned.
		status = Status.Unknown;
	}

}
