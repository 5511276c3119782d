/*
 * Click handler that sends a broadcast with the REFEDERATE action through the owning fragment's
 * context. It attaches no extras and shows nothing.
 */
package com.peltavik.registration.fragment;

import android.content.Intent;
import android.view.View;

class RefederateClickListener implements View.OnClickListener
{
    final DevToolsFragment owner;

    RefederateClickListener(DevToolsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.mContext.sendBroadcast(new Intent("com.syravex.security.REFEDERATE"));
    }
}
