/*
 * Watches the settings URI for UnknownSourcesActivity; each change re-reads the unknown-sources
 * setting, and once it is allowed the observer unregisters itself, starts the activity's stored
 * intent if there is one, and finishes the activity.
 */
package com.peltavik.content.activity;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;

class UnknownSourcesObserver extends ContentObserver {

    final UnknownSourcesActivity activity;

    UnknownSourcesObserver(UnknownSourcesActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        ContentResolver resolver = activity.getContentResolver();
        boolean allowedSources = UnknownSourcesActivity.isUnknownSourcesAllowed(resolver);
        if(allowedSources) {
            // Unregistering first stops later setting changes from starting the intent a second
            // time.
            resolver.unregisterContentObserver(activity.settingsObserver);

            if (activity.mIntent != null) {
                activity.startActivity(activity.mIntent);
            }

            activity.finish();
        }
    }
}
