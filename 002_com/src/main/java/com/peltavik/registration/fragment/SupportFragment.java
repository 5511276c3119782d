/*
 * Builds a support screen that shows the Android release, the device manufacturer and model, the
 * device id and the tenant id. It also offers two rows that start activities by implicit intent
 * action, one for the EULA and one for the terms of use. Each row is hidden when the tenant's
 * matching URL is null or empty. All setup happens in onCreateView.
 */
package com.peltavik.registration.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;

public class SupportFragment extends Fragment
{
	private TextView typeText;
	private TextView versionText;
	private TextView mdiText;
	private TextView companyIdText;
	private FrameLayout eulaView;
	private FrameLayout touView;
	private FrameLayout unusedView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.support, null);

		Context mContext = getActivity();

        // An instance is needed only for getDeviceId, while the manufacturer and model come from
        // static methods.
        Device device = Device.getInstance(mContext);

		versionText = (TextView) rootView.findViewById(R.id.device_version);
		versionText.setText(mContext.getString(R.string.sanction_android_version) + " " + Build.VERSION.RELEASE);

		typeText = (TextView) rootView.findViewById(R.id.device_type);
		typeText.setText(Device.getManufacturer() + " " + Device.getModel());

		mdiText = (TextView) rootView.findViewById(R.id.device_mdi);
		mdiText.setText(mContext.getString(R.string.sanction_mdi) + " " + device.getDeviceId());

		companyIdText = (TextView) rootView.findViewById(R.id.company_id);

        Tenant tenant = Tenant.getInstance(mContext);
		// Reads the public tenant field directly. Each label is a resource string, a space, then
		// the value.
		companyIdText.setText(mContext.getString(R.string.sanction_company_id) + " " + tenant.tenant);

        eulaView = (FrameLayout) rootView.findViewById(R.id.eula);

        eulaView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The action string alone picks the target, so it must match an intent filter, or
                // startActivity throws ActivityNotFoundException.
                getActivity().startActivity(new Intent("com.peltavik.registration.EULA"));
            }
        });

        // TextUtils.isEmpty treats null and empty the same, so a tenant with no EULA URL gets no
        // visible EULA row, even though its listener is already set.
        if(TextUtils.isEmpty(tenant.endUserAgreementUrl))
        {
        	eulaView.setVisibility(View.GONE);
        }

        touView = (FrameLayout) rootView.findViewById(R.id.tou);

        touView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().startActivity(new Intent("com.peltavik.registration.TOU"));
            }
        });

        // Same rule as the EULA row: a null or empty terms URL hides the terms row.
        if(TextUtils.isEmpty(tenant.termsOfUseUrl))
        {
        	touView.setVisibility(View.GONE);
        }

        return rootView;
	}
}
