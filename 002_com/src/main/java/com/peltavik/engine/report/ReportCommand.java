/*
 * Queued through WorkQueue, execute walks either the one report class given or every class
 * PluginManager registers. A class with no stored report is instantiated and set up with
 * markCompleted; otherwise the first stored report is used. Its ReportInfo rows go out in one
 * status and are deleted only in the response callback, so rows whose send fails stay for the next
 * run. The command answers Acknowledged whether or not any send succeeded.
 */
package com.peltavik.engine.report;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.peltavik.engine.PluginManager;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Sets up one report (or every registered one) if it is not yet, and sends the entries collected
 * for it as a "Report" status; the entries are deleted once the server took them.
 */
public class ReportCommand extends Command {

	private static final String TAG = "ReportCommand";
	private static final String COMMAND = "Report";

	/** null: every registered report */
	private final Class<? extends Report> reportClass;
	/**
	 * Held only in memory, because save and delete below do nothing and the command is never
	 * stored.
	 */
	private Data.Status status;

	public ReportCommand() {
		this(null);
	}

	public ReportCommand(Class<? extends Report> reportClass) {
		this.reportClass = reportClass;
	}

	/** Queues a run of every report once the device is registered. */
	public static void reportOrScheduleReport(Context context) {
		// Without a device id nothing is queued, and this method does not queue it later.
		if (Device.hasDeviceId(context)) {
			WorkQueue.enqueue(new ReportCommand());
		}
	}

	/** Sends a report's new entries now, when that report is set up. */
	public static void checkForImmediateReport(Context context, Class<? extends Report> reportClass) {
		// Checks only that the report is set up; send returns without posting when it has no
		// entries.
		if (!EngineDatabase.getInstance(context).getReports(reportClass).isEmpty()) {
			WorkQueue.enqueue(new ReportCommand(reportClass));
		}
	}

	@Override
	protected HeartbeatStatus execute(Context context) throws InterruptedException {
		EngineDatabase db = EngineDatabase.getInstance(context);
		Collection<Class<? extends Report>> classes = reportClass == null
				? PluginManager.getReportClasses().values() : Collections.<Class<? extends Report>>singleton(reportClass);
		for (Class<? extends Report> clazz : classes) {
			List<Report> stored = db.getReports(clazz);
			Report report;
			if (stored.isEmpty()) {
				try {
					// Needs a public no-argument constructor; a class that fails here is logged
					// and skipped so the other classes still run.
					report = clazz.newInstance();
				} catch (Exception e) {
					Log.w(TAG, e);
					continue;
				}
				String error = report.markCompleted(context);
				if (error != null) {
					Log.w(TAG, error);
					continue;
				}
			} else {
				// When several rows exist for a class, only the first one's entries are sent.
				report = stored.get(0);
			}
			send(db, report);
		}
		return HeartbeatStatus.acknowledged();
	}

	private static void send(final EngineDatabase db, Report report) {
		final List<ReportInfo> infos = db.getReportInfos(report);
		if (infos.isEmpty()) {
			return;
		}
		HeartbeatStatus status = HeartbeatStatus.forCommand(COMMAND);
		status.put("Name", report.getReportName());
		// The list deleted on response is this one, so entries stored after this read survive
		// until a later run.
		status.put("Data", infos);
		HeartbeatRequest.sendStatusSafely(status, new HeartbeatRequest.HeartbeatResponseListener() {
			@Override
			public void onResponse(Command response) {
				for (ReportInfo info : infos) {
					db.deleteReportInfo(info.getId());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Nothing is deleted, so the same entries are sent again by the next run.
				Log.w(TAG, "report not sent: " + error);
			}
		});
	}

	@Override
	public void save(Context context) {
	}

	@Override
	public int delete(Context context) {
		return 0;
	}

	@Override
	public void setStatus(Data.Status status) {
		this.status = status;
	}

	@Override
	public Data.Status getStatus() {
		return status;
	}

	@Override
	public long getTimeout() {
		return DEFAULT_TIMEOUT;
	}

	@Override
	public Data getData() {
		return null;
	}

	@Override
	public void onPostTimeoutException(Context context) {
	}

	@Override
	public String toString() {
		return "ReportCommand: " + (reportClass == null ? "all" : reportClass.getSimpleName());
	}
}
