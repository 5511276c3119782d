/*
 * Marks a stored shortcut profile as no longer installed when a shortcut-removed broadcast
 * arrives. The broadcast carries the shortcut's intent as a URI string, and the profile id is read
 * from that intent's extras.
 */
package com.peltavik.sector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.sector.profile.Shortcut;

import java.net.URISyntaxException;

public class SectorShortcutReceiver extends BroadcastReceiver {
    private static final String SHORTCUT_REMOVED_ACTION = "com.peltavik.adam.SHORTCUT_REMOVED";
    private static final String DATA_EXTRA = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.equals(SHORTCUT_REMOVED_ACTION, intent.getAction())) {
            return;
        }

        try {
            // A string that fails to parse as a URI throws URISyntaxException, which is caught
            // below and leaves the profile untouched.
            Intent data = Intent.parseUri(intent.getStringExtra(DATA_EXTRA), 0);
            // A missing id gives -1, and the database lookup then returns null if no profile has
            // that id.
            long profileId = data.getLongExtra("SHORTCUT_EXTRA_ID", -1);
            Shortcut shortcut = EngineDatabase.getInstance(context).getProfile(profileId);
            if (shortcut != null) {
                shortcut.installed = false;
                shortcut.save(context);
            }
        } catch (URISyntaxException e) {

        }
    }
}
