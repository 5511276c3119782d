package com.peltavik.engine.cmd;

import android.content.Context;

import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Base of all engine commands; each runs as a Callable whose result is the HeartbeatStatus to
 * report.
 */
public abstract class Command 
		implements Callable<HeartbeatStatus> {
	
	/**
	 * 5 seconds in milliseconds, i.e. 5000; used when a command has no data to supply its own
	 * timeout.
	 */
	protected static long DEFAULT_TIMEOUT = TimeUnit.MILLISECONDS.convert(5, TimeUnit.SECONDS);

	/** Save the data behind this command */
	public abstract void save(Context context);
	
	/** Delete the data behind this command */
	public abstract int delete(Context context);

	/** Set the status of this object */
	public abstract void setStatus(Data.Status status);

	/** @return  The status of this object */ 
	public abstract Data.Status getStatus();
	
	/** @return  The timeout value for this object */
	public abstract long getTimeout();
	
	/** @return The data object for this command */
	public abstract Data getData();
	
	/** Perform any cleanup when a timeout occurs for the underlying {@link Callable} */
	public abstract void onPostTimeoutException(Context context);
	
	@Override
	public final HeartbeatStatus call() throws Exception {
		// Final, so every command runs through here with the application context from VolleyHelper
		// rather than one passed by the caller.
		return execute(VolleyHelper.getContext());
	}
	
	public String getDataName() {
		return (getData()==null) ? null : getData().toString();
	}
	
	protected abstract HeartbeatStatus execute(Context context) throws InterruptedException;
}
