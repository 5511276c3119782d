/*
 * FragmentActivity counterpart of the plain activity base, for screens built on the support
 * library. On start, resume and stop it posts a SecureStateTask naming the lifecycle event, with
 * this activity, to PostingThread. On resume it queries SecureSettings for the unlock check when
 * shouldShowUnlock returns true.
 */
package com.peltavik.engine.activity;

import android.support.v4.app.FragmentActivity;

import com.syravex.launcher.secure.SecureSettings;

import rentazo.PostingThread;
import rentazo.SecureStateTask;

public abstract class ContainerFragmentActivity extends FragmentActivity {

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
     * Each resume consults this to decide whether the unlock-check query runs.
     */
    protected abstract boolean shouldShowUnlock();

}
