/*
 * Click handler that starts DeviceInfoService using the owning DevToolsFragment's context, then
 * shows a long toast.
 */
package com.peltavik.registration.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.peltavik.engine.info.DeviceInfoService;

class DeviceInfoClickListener implements View.OnClickListener
{
    final DevToolsFragment owner;

    DeviceInfoClickListener(DevToolsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // owner.mContext must already be set, because both the intent and the toast use it.
        owner.mContext.startService(new Intent(owner.mContext, DeviceInfoService.class));

        Toast.makeText(owner.mContext, "Sending Device Info...", Toast.LENGTH_LONG).show();
    }
}
