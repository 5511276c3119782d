/*
 * Progress callbacks: WorkQueue calls onQueued, and TimeoutTask calls onStart and onFinished.
 */
package com.peltavik.engine.queue;

import com.peltavik.engine.request.HeartbeatStatus;

public interface CommandListener {
	public void onQueued();
	public void onStart();
	public void onFinished(HeartbeatStatus status);
}
