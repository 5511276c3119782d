/*
 * Queues report work. Each name in reports becomes a ReportCommand for the Report class registered
 * under that name in PluginManager, and a null reports array queues a single ReportCommand for all
 * reports.
 */
package com.peltavik.engine.action;

import android.content.Context;

import com.peltavik.adam.R;
import com.peltavik.engine.PluginManager;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.report.Report;
import com.peltavik.engine.report.ReportCommand;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.Map;

@ActionType(name = "SYNC_REPORTS")
public class ReportAction extends Action
{
	/**
	 * Report names as keyed in PluginManager.getReportClasses; an empty array queues no reports.
	 */
	String[] reports;
	
	@Override
	protected HeartbeatStatus perform(Context ctx) throws InterruptedException
	{
		if (reports != null)
		{
			// enqueue the requested reports
			Map<String, Class<? extends Report>> reportClasses = PluginManager.getReportClasses();
			for (String reportName : reports)
			{
				WorkQueue.enqueue(new ReportCommand(reportClasses.get(reportName)));
			}
		}
		else
		{
			// no list given, run all the reports
			WorkQueue.enqueue(new ReportCommand());
		}
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public String getTitle(Context ctx)
	{
		return ctx.getString(R.string.report_action);
	}
}
