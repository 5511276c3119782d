/*
 * Shows the EULA or terms-of-use fragment chosen by the launching intent's action and records the
 * user's answer. Each answer is saved to the Account and mirrored as a changed flag in
 * SecureSettings, and then the activity finishes. On acceptance, it first sends the user to the
 * secure launcher's home screen when the intent asked for that.
 */
package com.peltavik.registration.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.info.Account;

public class EulaTouActivity extends FragmentActivity implements EulaAcceptFragment.EulaAcceptListener,
        TermsFragment.TermsListener {

    public static final String ACTION_SHOW_TOU = "com.peltavik.registration.TOU";
    public static final String ACTION_SHOW_EULA = "com.peltavik.registration.EULA";
    public static final String ACTION_ACCEPT_EULA = "com.peltavik.adam.ACTION_ACCEPT_EULA";
    public static final String ACTION_ACCEPT_TOC = "com.peltavik.adam.ACTION_ACCEPT_TOC";

    /**
     * Read only with ACTION_VIEW_EULA; the value "terms" or "eula" picks the fragment.
     */
    private static final String EXTRA_VIEW_EULA_KEY = "com.peltavik.adam.EXTRA_VIEW_EULA";
    public static final String ACTION_VIEW_EULA = "com.peltavik.adam.ACTION_VIEW_EULA";

    private static final String SWITCH_TO_SECURE_KEY = "switch_to_secure";

    private boolean switchToSecure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        routeIntentAction();
    }

    void routeIntentAction() {
        String action = getIntent().getAction();
        // An intent without an action has nothing to show, so the activity logs an error and
        // closes.
        if (TextUtils.isEmpty(action)) {
            Log.e("EulaTouActivity", getString(R.string.activity_error));
            finish();
        } else if (TextUtils.equals(action, ACTION_SHOW_EULA)) {
            // The SHOW actions pass true and the ACCEPT actions pass false as the fragment's flag;
            // every branch uses this activity as the listener.
            getFragmentManager().beginTransaction().replace(R.id.content, new EulaAcceptFragment(this, true)).commit();
        } else if (TextUtils.equals(action, ACTION_SHOW_TOU)) {
            getFragmentManager().beginTransaction().replace(R.id.content, new TermsFragment(this, true)).commit();
        } else if (TextUtils.equals(action, ACTION_ACCEPT_EULA)) {
            getFragmentManager().beginTransaction().replace(R.id.content, new EulaAcceptFragment(this, false)).commit();
        } else if (TextUtils.equals(action, ACTION_ACCEPT_TOC)) {
            getFragmentManager().beginTransaction().replace(R.id.content, new TermsFragment(this, false)).commit();
        } else if (action.equals(ACTION_VIEW_EULA)) {
            String extra = getIntent().getStringExtra(EXTRA_VIEW_EULA_KEY);
            // Any other extra value, or no extra, commits no fragment and leaves the content area
            // empty.
            if (TextUtils.equals(extra, "terms")) {
                getFragmentManager().beginTransaction().replace(R.id.content, new TermsFragment(this, true)).commit();
            } else if (TextUtils.equals(extra, "eula")) {
                getFragmentManager().beginTransaction().replace(R.id.content, new EulaAcceptFragment(this, true)).commit();
            }
        }
        // Read on every create; onAccepted and onTermsAccepted check it to decide whether to
        // launch the home screen before finishing.
        switchToSecure = getIntent().getBooleanExtra(SWITCH_TO_SECURE_KEY, false);
    }

    @Override
    public void onDeclined() {
        Account account = Account.getInstance(this);
        account.setAcceptedEula(false);
        account.save(this);
        // A decline sets the changed flag to true and an accept clears it, and the same pattern
        // holds for toc_changed.
        putSecureBoolean("eula_changed", true);
        finish();
    }

    @Override
    public void onAccepted() {
        Account account = Account.getInstance(this);
        account.setAcceptedEula(true);
        account.save(this);
        putSecureBoolean("eula_changed", false);
        if (switchToSecure) {
            launchHomeScreen();
        }
        finish();
    }

    @Override
    public void onTermsDeclined() {
        Account account = Account.getInstance(this);
        account.setAcceptedTos(false);
        account.save(this);
        putSecureBoolean("toc_changed", true);
        finish();
    }

    @Override
    public void onTermsAccepted() {
        Account account = Account.getInstance(this);
        account.setAcceptedTos(true);
        account.save(this);
        putSecureBoolean("toc_changed", false);
        if (switchToSecure) {
            launchHomeScreen();
        }
        finish();
    }

    /**
     * Exceptions from SecureSettings are swallowed, so the saved Account change stands even if
     * this write fails.
     */
    private void putSecureBoolean(String settings, boolean value) {
        try {
            SecureSettings.setBoolean(this, settings, value);
        } catch (Exception e) {
        }
    }

    private void launchHomeScreen() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A permanent lockout asks for a launcher switch; otherwise the secure launcher is forced.
        // Both cases also force validation and the dialog.
        boolean lockedOut = SecureSettings.getBoolean(this, "lockscreen.lockedoutpermanently", false);
        if (lockedOut) {
            home.putExtra("forceLauncherSwitch", true);
        } else {
            home.putExtra("forceSecLauncher", true);
        }
        home.putExtra("forceValidation", true);
        home.putExtra("forceDialog", true);
        // The target package comes from a string resource, while the Home class name is fixed.
        home.setComponent(new ComponentName(getString(R.string.sector_packagename), "com.syravex.launcher.core.Home"));
        startActivity(home);
    }
}
