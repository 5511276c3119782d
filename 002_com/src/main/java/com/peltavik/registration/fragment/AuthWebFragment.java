package com.peltavik.registration.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltavik.adam.R;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.activity.DialogActivity;
import com.peltavik.engine.info.Account;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.RegisterAccountRequest;
import com.peltavik.engine.rules.RulesCommand;
import com.peltavik.engine.utilities.ActivityUtils;

public class AuthWebFragment extends Fragment {
    private static final String sessionParam = "session";
    private static final String redirectParam = "redirect";
    private static final Uri registrationUri = new Uri.Builder().scheme("adam").authority("registration").build();
    private RegisterActivity registerActivity;
    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof RegisterActivity) {
            registerActivity = (RegisterActivity) activity;
        }

        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.webview, container, false);

        WebView wv = (WebView) rootView.findViewById(R.id.web_view);
        // Only URLs that start with the registration URI are taken over. Returning false for
        // everything else lets the WebView load the auth pages itself.
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean messageHandled = false;

                if (url.startsWith(registrationUri.toString())) {
                    messageHandled = true;

                    Uri uri = Uri.parse(url);
                    String session = uri.getQueryParameter(sessionParam);
                    // A redirect with a missing or empty session counts as a failed sign-in.
                    if (TextUtils.isEmpty(session)) {
                        DialogActivity.showResourceMessage(registerActivity, R.string.internal_error, R.string.invalid_session);

                        // registerActivity is set only when this fragment is hosted by a
                        // RegisterActivity. With any other host, a heartbeat is sent instead of
                        // moving between steps.
                        if (registerActivity != null) {
                            registerActivity.showStep(RegisterActivity.STATE_START);
                        } else {
                            HeartbeatRequest.send();
                        }

                    } else {
                        // The session is saved on the device before any request that depends on it
                        // is queued.
                        Device d = Device.getInstance(mContext);
                        d.setSession(session);
                        d.save(mContext);

                        WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_CHECKS));

                        if (registerActivity != null) {
                            // When the tenant has no terms-of-use URL, the terms step is skipped
                            // and the account is registered at once. Otherwise the terms step is shown.
                            if (TextUtils.isEmpty(Tenant.getInstance(mContext).termsOfUseUrl)) {
                                RegisterAccountRequest.register(registerActivity, Account.getInstance(registerActivity),
                                        registerActivity);
                                registerActivity.advanceStep();
                            } else {
                                registerActivity.showStep(RegisterActivity.STATE_TOU);
                            }
                        } else {
                            HeartbeatRequest.send();
                            Activity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }
                }

                return messageHandled;
            }

        });
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setUserAgentString(VolleyHelper.getUserAgent());

        if (ActivityUtils.checkNetworkAndNotify(mContext)) {
            wv.loadUrl(buildAuthUrl(Tenant.getInstance(mContext)));
        } else {
            // With no network, the WebView gets empty content instead of the auth page.
            wv.loadData("", "", null);
        }
        return rootView;
    }

    /**
     * Adds the redirect as an encoded query parameter. For example, authUrl plus
     * "?redirect=adam%3A%2F%2Fregistration".
     */
    private String buildAuthUrl(Tenant tenant) {
        return Uri.parse(tenant.authUrl).buildUpon().appendQueryParameter(redirectParam, registrationUri.toString())
                .build().toString();
    }
}
