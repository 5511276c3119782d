/*
 * Command that wraps a single Action and hands execution, persistence, status, timeout and timeout
 * cleanup to it. save, delete, setStatus, getStatus and getTimeout check for a null action and
 * then do nothing, return 0, return null or return the five-second default.
 */
package com.peltavik.engine.cmd;

import android.content.Context;

import com.peltavik.engine.action.Action;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.request.HeartbeatStatus;

@CommandAnnotation(name = "DeviceAction")
public class DeviceAction extends Command {

	private Action action;
	
	public DeviceAction(Action action) {
		this.action = action;
	}

	@Override
	protected final HeartbeatStatus execute(Context context) throws InterruptedException {
		return action.execute(context);
	}

	@Override
	public void save(Context context) {
		if (action != null) {
			action.save(context);
		}
	}

	@Override
	public int delete(Context context) {
		return (action != null) ? action.delete(context) : 0;
	}

	@Override
	public void setStatus(Data.Status status) {
		if (action != null) {
			action.setStatus(status);
		}
	}

	@Override
	public Data.Status getStatus() {
		return (action != null) ? action.getStatus() : null;
	}
	
	@Override
	public String toString() {
		return "DeviceAction: " + action;
	}
	
	public Action getAction() {
		return action;
	}

	@Override
	public long getTimeout() {
		return (action != null) ? action.getTimeout() : DEFAULT_TIMEOUT;
	}

	@Override
	public Data getData() {
		return action;
	}

	@Override
	public void onPostTimeoutException(Context context) {
		action.onPostTimeoutException(context);
	}

}
