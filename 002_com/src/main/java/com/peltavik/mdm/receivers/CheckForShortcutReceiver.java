/*
 * Listens for a package broadcast whose data URI carries the package name and asks
 * ShortcutCheckService to check that package against the Shortcut class.
 */
package com.peltavik.mdm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltavik.engine.profile.ShortcutCheckService;
import com.peltavik.mdm.profile.Shortcut;

public class CheckForShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // Broadcasts marked as replacing the package are skipped, so an app update does not start
        // a check.
        if (!replacing) {
            Intent serviceIntent = new Intent(context, ShortcutCheckService.class);
            serviceIntent.putExtra("package_name",packageName);
            serviceIntent.putExtra("class_name", Shortcut.class.getName());
            context.startService(serviceIntent);
        }
    }
}
