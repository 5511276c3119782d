/*
 * Spinner fragment showing a status text, given through the constructor and carried across
 * recreation in saved state.
 */
package com.peltavik.engine.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavik.adam.R;

public class ProgressFragment extends Fragment {
	private static final String TEXT = "text";
	
	private String mText;
	private TextView statusView;
	
	/**
	 * Used when the framework recreates the fragment; the text then comes only from saved state.
	 */
	public ProgressFragment() {
		
	}

	public ProgressFragment(String text) {
		mText = text;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.spinner, container, false);
		
		statusView = (TextView)rootView.findViewById(R.id.progress_status);
		
		// Saved text takes precedence over constructor text, so after recreation the last shown
		// text is restored.
		if(savedInstanceState != null && savedInstanceState.containsKey(TEXT)) {
			mText = savedInstanceState.getString(TEXT);
		}
		statusView.setText(mText);
		
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves what the view currently shows, not mText.
		outState.putString(TEXT, statusView.getText().toString());
		super.onSaveInstanceState(outState);
	}
}
