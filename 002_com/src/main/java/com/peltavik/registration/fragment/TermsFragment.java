/*
 * Reuses EulaFragment for the terms of use. It passes hideButtons and the terms acknowledgement
 * string to the parent, loads the tenant's terms URL when the network is available, and forwards
 * accept and decline to a TermsListener.
 */
package com.peltavik.registration.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.peltavik.adam.R;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.utilities.ActivityUtils;

public class TermsFragment extends EulaFragment
{
	private TermsListener listener;

    public TermsFragment() {
        // Starts with a null listener, which onAttach fills in when the hosting activity
        // implements TermsListener.
        this(null, false);
    }

    public TermsFragment(TermsListener listener, boolean hideButtons) {
        super(hideButtons, R.string.adam_tos_ack);
        this.listener = listener;
    }

	@Override
	protected void reloadEula()
	{
		// Without a network connection nothing is loaded, so the web view stays as it was.
		if (ActivityUtils.isNetworkAvailable(mContext))
		{
		    Tenant tenant = Tenant.getInstance(mContext);

            if (TextUtils.isEmpty(tenant.termsOfUseUrl))
            {
                // A null or empty terms URL shows the parent's no-EULA page instead.
                loadNoEulaPage();
            } else {
                webView.loadUrl(normalizeUrl(tenant.termsOfUseUrl));
            }
		}
	}

	@Override
	protected void onDeclined() {
		// listener must already be set by the constructor or by onAttach, or this call throws.
		listener.onTermsDeclined();
	}

	@Override
	protected void onAccepted() {
		listener.onTermsAccepted();
	}
	
    @Override
   	public void onAttach(Activity activity)
    {
   	    super.onAttach(activity);
   	
   	    // An activity that implements TermsListener replaces any listener passed to the
   	    // constructor.
   	    if (activity instanceof TermsListener) 
   	    {
   	    	listener = (TermsListener) activity;
   	    }
    }

    public interface TermsListener
    {
        void onTermsAccepted();
        void onTermsDeclined();
    }
}
