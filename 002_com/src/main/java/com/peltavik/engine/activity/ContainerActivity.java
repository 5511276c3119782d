/*
 * Abstract base activity that reports its lifecycle: on start, resume and stop it posts a
 * SecureStateTask to PostingThread, tagged with the event name and this activity. On resume it
 * also queries SecureSettings with the unlock-check key when the subclass asks for it.
 */
package com.peltavik.engine.activity;

import android.app.Activity;

import com.syravex.launcher.secure.SecureSettings;

import rentazo.PostingThread;
import rentazo.SecureStateTask;

public abstract class ContainerActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        PostingThread.post(new SecureStateTask("activityLifeStart", this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PostingThread.post(new SecureStateTask("activityLifeResume", this));

        if(shouldShowUnlock()) {
            SecureSettings.getState(this, "check_auth_show_unlock");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PostingThread.post(new SecureStateTask("activityLifeStop", this));
    }

    /**
     * Checked on each resume, after the resume task has been posted; returning true triggers the
     * unlock-check query.
     */
    protected abstract boolean shouldShowUnlock();

}
