/*
 * Shows Action items in a sliding expandable list. onCreateView inflates the list layout and
 * attaches an empty-text view. It builds an empty ItemAdapter and starts loader id 1 through the
 * activity's LoaderManager, handing that loader to ActionLoaderCallbacks, which is built with this
 * fragment.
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
import com.peltavik.engine.action.Action;
import com.peltavik.engine.ui.ItemAdapter;
import com.peltavik.registration.ui.SlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ActionListFragment extends Fragment
{
    Context mContext;
    /**
     * Created when the field is initialised, so it already exists when initLoader runs in
     * onCreateView.
     */
    private final LoaderManager.LoaderCallbacks<List<Action>> loaderCallbacks = new ActionLoaderCallbacks(this);
    ItemAdapter<Action> adapter;
    private SlideExpandableListView slideList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.list, null);

        mContext = getActivity();

        slideList = (SlideExpandableListView) rootView.findViewById(R.id.list);

        TextView empty = (TextView) rootView.findViewById(R.id.empty);

        slideList.setEmptyView(empty);

        // Starts with an empty list, and each row uses the header_list_item layout.
        adapter = new ItemAdapter<Action>(getActivity(), R.layout.header_list_item, new ArrayList<Action>());

        slideList.initAdapter(mContext, adapter);
        slideList.getSlideAdapter().reset();

        // The loader uses the activity's LoaderManager, not the fragment's. Id 1 must stay
        // distinct from other loaders on the same activity, such as id 2 in MessageFragment.
        getActivity().getLoaderManager().initLoader(1, null, loaderCallbacks);

        return rootView;
    }
}
