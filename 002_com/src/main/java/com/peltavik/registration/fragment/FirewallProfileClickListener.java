/*
 * Click handler that builds a test InstallProfile command as a JSON string and passes it to the
 * owning DevToolsFragment's dispatchResponse. The profile holds one firewall rule for a browser
 * package, with two outgoing URL destinations and no incoming entries.
 */
package com.peltavik.registration.fragment;

import android.view.View;

class FirewallProfileClickListener implements View.OnClickListener
{
    final DevToolsFragment owner;

    FirewallProfileClickListener(DevToolsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // Modified is set to the current epoch milliseconds, so each click yields a new timestamp.
        // Name, Id 999 and Priority 1 stay the same on every click.
        String json = "{\"Command\": {\"InstallProfile\": {\"Profile\": {\"Name\": \"Fire Wall Profile Test\",\"Id\": \"999\",\"FirewallSettingsBusiness\": {\"Rules\": [{\"PackageName\": \"com.android.browser.SEC_APP\",\"OutgoingInfos\": [{\"Destination\": \"www.google.com\", \"Type\": \"URL\"}, {\"Destination\": \"www.vendor.example\",\"Type\": \"URL\"}],\"IncomingInfos\": []}]},\"Priority\": \"1\",\"Modified\": \"" + String.valueOf(System.currentTimeMillis()) + "\"}}},\"UserSpecific\": \"FireWallSettingsBusiness\"}";

        owner.dispatchResponse(json);
    }
}
