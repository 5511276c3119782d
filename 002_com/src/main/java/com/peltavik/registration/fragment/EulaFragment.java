/*
 * Base screen that shows an agreement in a WebView with a checkbox and OK and Cancel buttons.
 * Subclasses decide what reloadEula loads and what accepting or declining does. The checkbox is
 * enabled only after a page finishes loading and disabled again on a load error. OK follows the
 * checkbox, so accepting needs a loaded page and a ticked box. A connectivity receiver, registered
 * in onCreateView and removed in onDestroy, reloads the agreement on each network change, and
 * onResume reloads it too.
 */
package com.peltavik.registration.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavik.adam.R;

public abstract class EulaFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "AcceptEulaActivity";

    protected static final String HTTP = "http://";
    protected static final String HTTPS = "https://";

    protected WebView webView;
    private CheckBox eulaCheckbox;
    private Button okButton;
    private Button cancelButton;
    private LinearLayout acceptView;
    protected Context mContext;

    /**
     * Fires on every CONNECTIVITY_ACTION broadcast, whether the network was gained or lost;
     * reloadEula decides whether anything loads.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadEula();
        }
    };
    private boolean viewOnly;
    private int textResId;

    /**
     * textEulaAckMandatory is a string resource id shown beside the checkbox; viewOnly hides the
     * checkbox row and Cancel.
     */
    public EulaFragment(boolean viewOnly, int textEulaAckMandatory) {
        this.viewOnly = viewOnly;
        textResId = textEulaAckMandatory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eula_accept, null);

        Log.v(TAG, "onCreate()");
        mContext = getActivity();

        webView = (WebView) view.findViewById(R.id.eula_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The client is installed before eulaCheckbox is assigned further down, hence the
                // null checks in these callbacks.
                if (eulaCheckbox != null) {
                    eulaCheckbox.setEnabled(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (eulaCheckbox != null) {
                    eulaCheckbox.setEnabled(false);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        okButton = (Button) view.findViewById(R.id.ok_button);
        eulaCheckbox = (CheckBox) view.findViewById(R.id.eulaCheckbox);
        // Disabled until onPageFinished, so the box cannot be ticked before the agreement has
        // loaded.
        eulaCheckbox.setEnabled(false);
        eulaCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                okButton.setEnabled(isChecked);
            }
        });

        // OK starts disabled unless the box is already checked; after that the change listener
        // keeps the two in step.
        okButton.setEnabled(eulaCheckbox.isChecked());
        okButton.setOnClickListener(this);

        cancelButton = (Button) view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        acceptView = (LinearLayout) view.findViewById(R.id.accept_view);
        acceptView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the whole row toggles the box only once it is enabled, so the row cannot
                // skip the page-loaded rule.
                if (eulaCheckbox.isEnabled()) {
                    eulaCheckbox.setChecked(!eulaCheckbox.isChecked());
                }
            }
        });

        TextView mTextView = (TextView) view.findViewById(R.id.eulaAccept);
        mTextView.setText(textResId);

        // View-only mode has no checkbox or Cancel, and OK is relabelled and enabled at once, so
        // pressing it calls onAccepted with no acknowledgement.
        if (viewOnly) {
            acceptView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            okButton.setText(R.string.ok);
            okButton.setEnabled(true);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on mContext; onDestroy unregisters it through the same field.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadEula();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            onAccepted();
        } else if (view == cancelButton) {
            onDeclined();
        }
    }

    protected String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = null;
        } else if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
            url = HTTP + url;
        }
        return url;
    }

    protected void loadNoEulaPage() {
            webView.loadData("No EULA available", "text/html", null);
    }

    protected abstract void reloadEula();

    protected abstract void onDeclined();

    protected abstract void onAccepted();
}
