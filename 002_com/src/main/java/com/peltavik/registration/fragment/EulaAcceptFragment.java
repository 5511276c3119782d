/*
 * Concrete agreement screen that loads the tenant's end-user agreement URL and forwards accept or
 * decline to an EulaAcceptListener. The listener comes from the constructor, or from onAttach when
 * the host activity implements the interface; the onAttach value replaces the constructor's. The
 * no-argument constructor leaves the listener null and uses accept mode with the acknowledgement
 * text.
 */
package com.peltavik.registration.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.peltavik.adam.R;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.utilities.ActivityUtils;

public class EulaAcceptFragment extends EulaFragment {
    private EulaAcceptListener listener;

    public EulaAcceptFragment() {
        this(null, false);
    }

    public EulaAcceptFragment(EulaAcceptListener l, boolean viewOnly) {
        super(viewOnly, R.string.adam_eula_ack);
        setListener(l);
    }

    @Override
    protected void reloadEula() {
        // With no network nothing is loaded; the base class's connectivity receiver calls this
        // again when connectivity changes.
        if (ActivityUtils.isNetworkAvailable(mContext)) {
            Tenant tenant = Tenant.getInstance(mContext);
            if (!TextUtils.isEmpty(tenant.endUserAgreementUrl)) {
                webView.loadUrl(normalizeUrl(tenant.endUserAgreementUrl));
            } else {
                // An empty agreement URL shows a plain placeholder page instead.
                loadNoEulaPage();
            }
        }
    }

    @Override
    protected void onDeclined() {
        getListener().onDeclined();
    }

    @Override
    protected void onAccepted() {
        getListener().onAccepted();
    }

    public EulaAcceptListener getListener() {
        return listener;
    }

    private void setListener(EulaAcceptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EulaAcceptListener) {
            listener = (EulaAcceptListener) activity;
        }
    }

    public interface EulaAcceptListener {
        public void onDeclined();

        public void onAccepted();
    }

}
