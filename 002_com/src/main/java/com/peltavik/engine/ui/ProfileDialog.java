/*
 * Base dialog that reads a profile id from its arguments, inflates the subclass layout and lets
 * the subclass bind it. installProfile queues an install and closes the dialog.
 */
package com.peltavik.engine.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltavik.engine.cmd.InstallProfile;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.queue.WorkQueue;

public abstract class ProfileDialog extends DialogFragment {
	protected long profileId;
	
	public static final String ARG_PROFILE_ID = "profile_id";
	
	protected abstract int getLayoutId();
	
	protected abstract void bindViews(View view);
	
	@Override
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setRetainInstance(true);
		
		// Arguments must be set before the view is created; if ARG_PROFILE_ID is absent, getLong
		// yields 0.
		profileId = getArguments().getLong(ARG_PROFILE_ID);
		
		View main = inflater.inflate(getLayoutId(), container);
		
		bindViews(main);
		
		return main;
	}
	
	protected void installProfile(Profile profile) {
		WorkQueue.enqueue(new InstallProfile(profile));
		dismiss();
	}
	
	@Override
	public void onDestroyView() {
		// clear the dismiss message of a retained dialog
        if (getDialog() != null && getRetainInstance()) {
            // Without this, the retained dialog's dismiss message fires when its view is destroyed
            // on a configuration change, which closes it.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
	}
}
