/*
 * Click handler that queues a new ReportCommand on WorkQueue and shows a long toast.
 */
package com.peltavik.registration.fragment;

import android.view.View;
import android.widget.Toast;

import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.report.ReportCommand;

class ReportClickListener implements View.OnClickListener
{
    final DevToolsFragment owner;

    ReportClickListener(DevToolsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // The command is only enqueued here, and the toast appears without waiting for it to run.
        WorkQueue.enqueue(new ReportCommand());

        Toast.makeText(owner.mContext, "Sending Reports...", Toast.LENGTH_LONG).show();
    }
}
