package com.peltavik.registration.fragment;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

/**
 * Heartbeat callback that lists each profile or action as it arrives. A null result means the run
 * has finished.
 */
class ProfileUpdateListener extends HeartbeatCallback {
    final UpdateFragment all;

    ProfileUpdateListener(UpdateFragment updateFragment) {
        all = updateFragment;
    }

    @Override
    public void onStatusChanged(HeartbeatStatus arg0) {

    }

    @Override
    public void onHeartbeatResponse(Command result) {
        // Heartbeat callbacks can arrive after the fragment has been detached. isAdded stops them
        // from touching views or resources that are gone.
        if (all.isAdded()) {
            if (result != null) {
                String title = null;
                if (result.getData() instanceof Profile) {
                    Profile profile = (Profile) result.getData();
                    profile.installBlocked = true;
                    title = profile.getName();
                } else if (result.getData() instanceof Action) {
                    Action action = (Action) result.getData();
                    title = action.getTitle(all.getActivity());
                }

                // Items whose title is null or empty are not added to the list.
                if (!TextUtils.isEmpty(title)) {
                    all.updateList.add(title);
                    all.adapter.notifyDataSetChanged();
                }
            } else {
                // finished
                all.progressBar.setVisibility(View.GONE);
                HeartbeatRequest.clearCallback();
                all.updateList.add(all.getString(R.string.update_complete));
                all.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // On failure the progress bar is hidden and an error is shown, and no completion entry is
        // added.
        if (all.isAdded()) {
            all.progressBar.setVisibility(View.GONE);
            all.statusText.setText(all.getString(R.string.server_error));
            HeartbeatRequest.clearCallback();
        }
    }
}
