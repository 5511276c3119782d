/*
 * For any intent delivered to this receiver, runs a fixed sequence of engine start-up steps: it
 * resumes stored pending work, reports or schedules a report, queues a rule check, starts the
 * device-info service, schedules a push-registration retry when no device token is stored, and
 * sends a heartbeat.
 */
package com.peltavik.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.gcm.GcmRetryRegisterService;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.DeviceInfoService;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.report.ReportCommand;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.rules.RulesCommand;
import com.peltavik.engine.utilities.ActionUtils;

public class OnBootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		EngineDatabase.getInstance(context).startPendingWork();
		ReportCommand.reportOrScheduleReport(context);
		ActionUtils.onBoot(context);
		
		WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_CHECKS));
		context.startService(new Intent(context, DeviceInfoService.class));

		// A null or empty token means registration has not succeeded yet, so a retry is scheduled.
		if (TextUtils.isEmpty(Device.getInstance(context).getAppDeviceToken()) ) {
			GcmRetryRegisterService.scheduleRetry(context);
		}
		
		HeartbeatRequest.send();
	}
}
