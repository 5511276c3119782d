/*
 * Runnable that finishes the given InstallAppsActivity when run; that activity posts it with a
 * delay.
 */
package com.peltavik.content.activity;

class FinishActivityRunnable implements Runnable {

    final InstallAppsActivity activity;
    FinishActivityRunnable(InstallAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
         activity.finish();
    }
}
