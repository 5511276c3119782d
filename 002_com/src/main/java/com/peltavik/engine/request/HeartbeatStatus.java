package com.peltavik.engine.request;

import android.util.Log;

import java.util.HashMap;

/**
 * The status a command returns, and the body of a status heartbeat: a map written as a JSON
 * object ("Status", "Reason", "StackTrace", "Command" and any extra keys the caller puts).
 */
public class HeartbeatStatus extends HashMap<String, Object> {

	public enum Status {Acknowledged, Idle, Error, Retry, NotNow, WaitingOnContainerApp, WaitingOnMdmApp}

	private static final String STATUS = "Status", REASON = "Reason", STACK_TRACE = "StackTrace", COMMAND = "Command";

	private HeartbeatStatus(Status status, String reason, Throwable t) {
		if (status != null) {
			put(STATUS, status);
		}
		if (reason != null) {
			put(REASON, reason);
		}
		if (t != null) {
			put(STACK_TRACE, Log.getStackTraceString(t));
		}
	}

	public static HeartbeatStatus acknowledged() {
		return new HeartbeatStatus(Status.Acknowledged, null, null);
	}

	public static HeartbeatStatus acknowledgedWithReason(String reason) {
		return new HeartbeatStatus(Status.Acknowledged, reason, null);
	}

	public static HeartbeatStatus error(String reason, Throwable t) {
		return new HeartbeatStatus(Status.Error, reason, t);
	}

	/** A status pushed by the device on its own, naming the command it answers for. */
	public static HeartbeatStatus forCommand(String command) {
		HeartbeatStatus status = new HeartbeatStatus(null, null, null);
		status.put(COMMAND, command);
		return status;
	}

	public static HeartbeatStatus idle() {
		return new HeartbeatStatus(Status.Idle, null, null);
	}

	public static HeartbeatStatus retry() {
		return new HeartbeatStatus(Status.Retry, null, null);
	}

	public static HeartbeatStatus retryWithReason(String reason) {
		return new HeartbeatStatus(Status.Retry, reason, null);
	}

	public static HeartbeatStatus retryWithException(String reason, Throwable t) {
		return new HeartbeatStatus(Status.Retry, reason, t);
	}

	public static HeartbeatStatus notNow(String reason) {
		return new HeartbeatStatus(Status.NotNow, reason, null);
	}

	public static HeartbeatStatus waitingOnContainerApp() {
		return new HeartbeatStatus(Status.WaitingOnContainerApp, null, null);
	}

	public static HeartbeatStatus waitingOnMdmApp() {
		return new HeartbeatStatus(Status.WaitingOnMdmApp, null, null);
	}

	public Status getStatus() {
		return (Status) get(STATUS);
	}

	public String getReason() {
		return (String) get(REASON);
	}

	public String getStackTrace() {
		return (String) get(STACK_TRACE);
	}

	/** Statuses are equal when their Status is, so {@code acknowledged().equals(x)} tests for an acknowledgement. */
	@Override
	public boolean equals(Object o) {
		return o instanceof HeartbeatStatus && getStatus() == ((HeartbeatStatus) o).getStatus();
	}

	@Override
	public int hashCode() {
		return getStatus() == null ? 0 : getStatus().hashCode();
	}
}
