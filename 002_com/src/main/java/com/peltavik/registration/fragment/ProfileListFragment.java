/*
 * Shows the device's profiles in a slide-expandable list backed by an ItemAdapter that starts
 * empty. Each onCreateView restarts loader 0 on the activity's LoaderManager with
 * ProfileLoaderCallbacks. That callback object holds this fragment, so it can reach the
 * package-visible adapter and context to fill the list.
 */
package com.peltavik.registration.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.ui.ItemAdapter;
import com.peltavik.registration.ui.SlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ProfileListFragment extends Fragment {
    Context mContext;
    /**
     * Package-visible; the loader callbacks hold this fragment and can reach it.
     */
    ItemAdapter<Profile> profileAdapter;
    private SlideExpandableListView listView;
    private final LoaderManager.LoaderCallbacks<List<Profile>> loaderCallbacks = new ProfileLoaderCallbacks(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list, null);
        mContext = getActivity();

        listView = (SlideExpandableListView) view.findViewById(R.id.list);
        TextView emptyText = (TextView) view.findViewById(R.id.empty);
        listView.setEmptyView(emptyText);
        // Starts with an empty list; rows appear only when the loader delivers results.
        profileAdapter = new ItemAdapter<Profile>(getActivity(), R.layout.expandable_list_item, new ArrayList<Profile>());
        listView.initAdapter(mContext, profileAdapter);

        // restartLoader discards any earlier load with id 0, so each new view triggers a fresh
        // load instead of reusing old results.
        getActivity().getLoaderManager().restartLoader(0, null, loaderCallbacks);
        return view;
    }

}
