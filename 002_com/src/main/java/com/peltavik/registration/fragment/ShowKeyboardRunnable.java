/*
 * Opens the soft keyboard on the owning TenantFragment's company field. TenantFragment posts it
 * with a delay from onStart, and it reads that fragment's registerActivity, which is set only once
 * the fragment is attached.
 */
package com.peltavik.registration.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final TenantFragment owner;

    ShowKeyboardRunnable(TenantFragment tenantFragment) {
        owner = tenantFragment;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) owner.registerActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(owner.companyInput, 0);
    }
}
