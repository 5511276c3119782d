/*
 * Runs device registration as a numbered step machine held in mState, and showStep swaps in the
 * fragment for each step. The steps are tenant entry, a registering progress screen, the EULA, web
 * sign-in, terms of use, and a signing-in progress screen. Callbacks from fragments and requests
 * move the step forward, back to start, or back to sign-in. Accepting the terms sends the account
 * registration. Its success leads to push registration and then device registration. Device
 * registration success enables the boot receiver, sends a heartbeat and finishes; its failure
 * clears the session and cookies and starts over.
 */
package com.peltavik.registration.fragment;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.peltavik.adam.R;
import com.peltavik.engine.OnBootReceiver;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.activity.DialogActivity;
import com.peltavik.engine.activity.ProgressActivity;
import com.peltavik.engine.gcm.GcmRetryRegisterService;
import com.peltavik.engine.gcm.GcmUtils;
import com.peltavik.engine.info.Account;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.RegisterAccountRequest;
import com.peltavik.engine.request.RegisterDeviceRequest;
import com.peltavik.engine.request.TenantInfoRequest;
import com.peltavik.engine.ui.ProgressFragment;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.utilities.AdamVersions;

public class RegisterActivity extends FragmentActivity implements GcmUtils.GcmRegistrationListener,
        RegisterAccountRequest.AccountRegistrationListener, TenantInfoRequest.TenantListener,
        EulaAcceptFragment.EulaAcceptListener, TermsFragment.TermsListener {

    private static final String STATE = "state";
    private static final String TAG = "RegisterActivity";
    private static final String ROTATING_KEY = "rotating";
    /**
     * The step numbers are consecutive because advanceStep and retreatStep move by exactly one.
     */
    public static final int STATE_START = 0;
    public static final int STATE_REGISTERING = 1;
    public static final int STATE_EULA = 2;
    public static final int STATE_SESSION = 3;
    public static final int STATE_TOU = 4;
    public static final int STATE_SIGNING_IN = 5;

    private int mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        // Device is already registered
        if (Device.hasDeviceId(this)) {
            ActionUtils.openMainScreen(this);
            finish();
        }
        setContentView(R.layout.fragment_activity);

        if (savedInstanceState != null && savedInstanceState.containsKey(STATE)) {
            mState = savedInstanceState.getInt(STATE);
        }
        // The rotating flag means the framework restored the current fragment, so it is not
        // replaced. A fresh start shows the saved step, or STATE_START (0) when nothing was saved.
        if (savedInstanceState == null || !savedInstanceState.containsKey(ROTATING_KEY)) {
            showStep(mState);
        }
    }

    @Override
    public void onError() {
        showStep(STATE_START);
        DialogActivity.showResourceMessage(this, R.string.error, R.string.company_id_error);
        Log.d(TAG, "onError");
    }

    @Override
    public void onSuccess(Tenant tenant) {
        advanceStep();
    }

    @Override
    public void onFailure() {
        showStep(STATE_START);
        Log.d(TAG, "onError");
        DialogActivity.showResourceMessage(this, R.string.server_error, R.string.try_again_later);
    }

    @Override
    public void onSuccess() {
        Log.v(TAG, "onSuccess");
        // A true result leaves device registration to onRegistered or onRegistrationFailed; a
        // false result registers the device right away.
        if (!GcmUtils.register(this, this)) {
            Log.v(TAG, "gcmRegistrationRequired == false, so register the device");
            registerDevice();
        }
    }

    void registerDevice() {
        RegisterDeviceRequest.register(new RegisterDeviceRequest.RegisterDeviceCallback() {

            @Override
            public void onSuccess() {
                Log.v(TAG, "register device success");
                ProgressActivity.showResourceProgress(RegisterActivity.this, R.string.configuring, true);
                // The boot receiver is enabled only after the device registers successfully.
                AdamVersions.setComponentState(RegisterActivity.this, OnBootReceiver.class, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                HeartbeatRequest.send();
                finish();
            }

            @Override
            public void onError(String reason) {
                Log.v(TAG, "register device error");
                Device device = Device.getInstance(RegisterActivity.this);
                // Clearing the session, the cookies and the request queue keeps the retry from
                // STATE_START from reusing state from the failed attempt.
                device.setSession(null);
                device.save(RegisterActivity.this);
                CookieManager.getInstance().removeAllCookie();
                // Reset and rebuild the request queue
                VolleyHelper.reset();
                VolleyHelper.init(RegisterActivity.this.getApplicationContext());
                // Start over so the user can try again
                showStep(STATE_START);
                DialogActivity.showMessage(RegisterActivity.this, getString(R.string.register_error), reason);
            }
        });
    }

    void advanceStep() {
        showStep(mState + 1);
    }

    void retreatStep() {
        showStep(mState -1);
    }

    void showStep(int state) {
        Fragment fragment = null;
        // mState is set before the switch so that a skipped step advances from that step's own
        // number.
        mState = state;
        switch (state) {
            case STATE_START:
                fragment = new TenantFragment();
                break;
            case STATE_REGISTERING:
                fragment = new ProgressFragment(getString(R.string.registering));
                break;
            case STATE_EULA:
                // if the tenant didn't specify a EULA URL, don't show it.
                if (TextUtils.isEmpty(Tenant.getInstance(this).endUserAgreementUrl)) {
                    advanceStep();
                    return;
                }
                fragment = new EulaAcceptFragment(this, false);
                break;
            case STATE_SESSION:
                fragment = new AuthWebFragment();
                break;
            case STATE_TOU:
                // if the tenant didn't specify a toc URL, don't show it.
                if (TextUtils.isEmpty(Tenant.getInstance(this).termsOfUseUrl)) {
                    advanceStep();
                    return;
                }
                fragment = new TermsFragment(this, false);
                break;
            case STATE_SIGNING_IN:
                fragment = new ProgressFragment(getString(R.string.signing_in));
                break;
        }
        // commitAllowingStateLoss lets a callback that arrives after onSaveInstanceState still
        // change the step instead of throwing.
        if (!isFinishing()) {
            getFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commitAllowingStateLoss();
        }
    }

    @Override
    public void onDeclined() {
        Account account = Account.getInstance(this);
        account.setAcceptedEula(false);
        account.save(this);
        // Declining the EULA returns to tenant entry, while declining the terms only goes back to
        // the web sign-in step.
        showStep(STATE_START);
    }

    @Override
    public void onAccepted() {
        Account account = Account.getInstance(this);
        account.setAcceptedEula(true);
        account.save(this);
        advanceStep();
    }

    @Override
    public void onTermsDeclined() {
        Account account = Account.getInstance(this);
        account.setAcceptedTos(false);
        account.save(this);
        showStep(STATE_SESSION);
    }

    @Override
    public void onTermsAccepted() {
        Account account = Account.getInstance(this);
        account.setAcceptedTos(true);
        account.save(this);
        // The account request is sent first, and then the step advances, normally from STATE_TOU
        // (4) to the STATE_SIGNING_IN (5) progress screen.
        RegisterAccountRequest.register(this, account, this);
        advanceStep();
    }

    @Override
    public void onRegistered() {
        Log.v(TAG, "onRegisterGcmSuccess");
        registerDevice();
    }

    @Override
    public void onRegistrationFailed() {
        Log.v(TAG, "onRegisterGcmError");
        // Retry GCM registration in the background and register the device anyway.
        GcmRetryRegisterService.scheduleRetry(this);
        registerDevice();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE, mState);
        // Marks a save made while the activity is still live, which tells onCreate to keep the
        // restored fragment instead of rebuilding it.
        if (!isFinishing()){
            outState.putBoolean(ROTATING_KEY,  true);
        }
        super.onSaveInstanceState(outState);
    }
}
