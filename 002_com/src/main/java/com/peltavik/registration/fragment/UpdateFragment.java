/*
 * Shows an update check: a list of strings backed by updateList, a status text and a progress bar.
 * Each time the fragment becomes visible, it checks the network and resets the status and the
 * list. It then registers a ProfileUpdateListener built with this fragment as the heartbeat
 * callback and sends a heartbeat.
 */
package com.peltavik.registration.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.utilities.ActivityUtils;

import java.util.ArrayList;

public class UpdateFragment extends Fragment
{
	private Activity mActivity;

	ArrayList<String> updateList = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	TextView statusText;
	ProgressBar progressBar;
	private ListView listView;

	private HeartbeatCallback updateCallback = new ProfileUpdateListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.update, container, false);

        LinearLayout spinner = (LinearLayout) rootView.findViewById(R.id.spinner);
		listView = (ListView) rootView.findViewById(R.id.list);
		// The spinner acts as the empty view, so it shows for as long as updateList has no
		// entries.
		listView.setEmptyView(spinner);

		// The adapter wraps updateList itself, so clearing that list and calling
		// notifyDataSetChanged empties the shown list.
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.syravex_simple_list_item, R.id.text1, updateList);

		listView.setAdapter(adapter);

		statusText = (TextView) rootView.findViewById(R.id.progress_status);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean visible)
	{
		super.setUserVisibleHint(visible);

		// setUserVisibleHint can run before onCreateView, which is why the views and the adapter
		// are null-checked. mActivity is set in onAttach.
		if (visible)
		{
			if (ActivityUtils.checkNetworkAndNotify(mActivity))
			{
				if (statusText != null)
				{
					statusText.setText(getString(R.string.checking_updates));
				}

				if (progressBar != null)
				{
					progressBar.setVisibility(View.VISIBLE);
				}

				updateList.clear();

				if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}

				// The callback is assigned before send so that the heartbeat result reaches this
				// fragment's listener.
				HeartbeatRequest.assignCallback(updateCallback);
				HeartbeatRequest.send();
			}

			else
			{
				// With no network, the list and the progress bar keep their previous state, and
				// only the status text changes.
				if (statusText != null)
				{
					statusText.setText(getString(R.string.network_error));
				}
			}
		}
	}
	
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
