/*
 * Lists Message items in a sliding expandable list fed by MessageLoaderCallbacks under loader id
 * 2. Tapping a row opens a dialog with the message text and its time. If the message is unread,
 * the tap first marks it read and saves it. MessageLoaderCallbacks reads mContext and adapter,
 * which this fragment sets in onCreateView.
 */
package com.peltavik.registration.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.engine.action.Message;
import com.peltavik.engine.activity.DialogActivity;
import com.peltavik.engine.ui.ItemAdapter;
import com.peltavik.registration.ui.SlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener
{
    Context mContext;
    private final LoaderManager.LoaderCallbacks<List<Message>> loaderCallbacks = new MessageLoaderCallbacks(this);
    ItemAdapter<Message> adapter;
    private SlideExpandableListView slideList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.list, null);

        mContext = getActivity();

        slideList = (SlideExpandableListView) rootView.findViewById(R.id.list);

        TextView empty = (TextView) rootView.findViewById(R.id.empty);

        slideList.setEmptyView(empty);

        adapter = new ItemAdapter<Message>(getActivity(), R.layout.expandable_list_item, new ArrayList<Message>());

        slideList.initAdapter(mContext, adapter);
        slideList.getSlideAdapter().reset();

        slideList.setOnItemClickListener(this);

        // Uses the activity's LoaderManager, so id 2 must differ from other loaders on the same
        // activity, such as id 1 in ActionListFragment.
        getActivity().getLoaderManager().initLoader(2, null, loaderCallbacks);

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Position i indexes the adapter directly, so it matches the order of the last load.
        Message message = adapter.getItem(i);

        // Saves only when the read flag actually changes, so tapping an already read message
        // writes nothing.
        if (!message.getRead())
        {
            message.setRead(true);
            message.save(mContext);
        }

        // Example: for text "Hi" the dialog shows "Hi", then a line holding a single space, then a
        // space and the formatted date-time.
        String messageWithTime = message.getMessage() + "\n \n " + message.getFormattedDateTime();

        DialogActivity.showMessage(mContext, mContext.getString(R.string.admin_message), messageWithTime);
    }
}
