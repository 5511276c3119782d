/*
 * First registration step. The user types a company slug or a URL ending in one, and signing in
 * fetches the tenant info and advances the RegisterActivity wizard. onClick splits URL input into
 * a host, saved on the Tenant, and the trailing slug, which is what gets fetched. The field
 * survives recreation through the saved-state bundle and is prefilled from the stored tenant when
 * empty. The keyboard is shown shortly after start and hidden on sign-in and on destroy.
 */
package com.peltavik.registration.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.peltavik.adam.R;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.TenantInfoRequest;
import com.peltavik.engine.utilities.ActivityUtils;

public class TenantFragment extends Fragment implements View.OnClickListener {
    private static final String EDIT_TEXT_KEY = "edit_text";
    RegisterActivity registerActivity;
    EditText companyInput;
    private Runnable showKeyboardTask = new ShowKeyboardRunnable(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tenant, container, false);

        companyInput = (EditText) view.findViewById(R.id.company);

        if (savedInstanceState != null && savedInstanceState.containsKey(EDIT_TEXT_KEY)) {
            companyInput.setText(savedInstanceState.getString(EDIT_TEXT_KEY));
        }

        final Button signinButton = (Button) view.findViewById(R.id.sign_in);
        signinButton.setOnClickListener(this);

        companyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sign-in is enabled only while the field has text; text set in onResume also
                // passes through this listener.
                signinButton.setEnabled(s != null && s.length() > 0);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a RegisterActivity; every other method
        // relies on this field.
        registerActivity = (RegisterActivity) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ActivityUtils.checkNetworkAndNotify(registerActivity)) {
            // The keyboard is shown 250 ms later on the window's decor view, and only when the
            // network check passes.
            registerActivity.getWindow().getDecorView().postDelayed(showKeyboardTask, 250);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prefills from the stored tenant only when the field is empty, so typed or restored text
        // is kept.
        if (!TextUtils.isEmpty(Tenant.getInstance(registerActivity).tenant)
                && TextUtils.isEmpty(companyInput.getText().toString())) {
            companyInput.setText(Tenant.getInstance(registerActivity).tenant);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        if (ActivityUtils.checkNetworkAndNotify(registerActivity)) {
            hideKeyboard();

            String tenantInput = companyInput.getText().toString();

            // Any slash marks URL input: the part before the last slash becomes the host and the
            // part after it the slug.
            int lastSlashPosition = tenantInput.lastIndexOf("/");
            if (lastSlashPosition != -1) {
                // full URL typed into the tenant box
                String hostUrl = tenantInput;
                if (hostUrl.startsWith("http")) {
                    int startIndex = hostUrl.indexOf(":") + 3;
                    int endIndex = hostUrl.substring(startIndex).lastIndexOf("/") + startIndex;
                    hostUrl = hostUrl.substring(0, endIndex);
                    lastSlashPosition = endIndex;

                } else if (lastSlashPosition > 0) {
                    hostUrl = "https://" + hostUrl.substring(0, lastSlashPosition);

                } else {
                    // A lone leading slash, as in /acme, leaves the stored host unchanged and uses
                    // acme as the slug.
                    hostUrl = "";
                }

                if (!TextUtils.isEmpty(hostUrl)) {
                    Tenant t = Tenant.getInstance(registerActivity);
                    t.hostUrl = hostUrl;
                    t.save(registerActivity);
                    Tenant.clearCache();
                }
                String slug = tenantInput.substring(lastSlashPosition + 1);
                tenantInput = slug;
            }

            // The fetch is started and the wizard advanced at once, without waiting for the reply.
            TenantInfoRequest.fetch(tenantInput, registerActivity);

            registerActivity.advanceStep();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(EDIT_TEXT_KEY, companyInput.getText().toString());
        super.onSaveInstanceState(outState);
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) registerActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(companyInput.getWindowToken(), 0);
    }
}
