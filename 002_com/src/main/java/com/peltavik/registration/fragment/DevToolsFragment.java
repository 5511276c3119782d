/*
 * Lists developer actions in a ListView. Each row is a DevAction pairing a fixed title with a
 * click listener, and tapping a row calls that listener with the tapped row view. The listeners
 * are created with the fragment and share its package-visible mContext, which is set only in
 * onCreateView. dispatchResponse turns a JSON response into a Command and puts it on the
 * WorkQueue.
 */
package com.peltavik.registration.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatRequest;

import java.util.ArrayList;
import java.util.List;

public class DevToolsFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Package-visible so the listener classes can use it for toasts; null until onCreateView runs.
     */
    Context mContext;
    private ListView listView;
    private DevActionAdapter adapter;
    private List<DevAction> mList;
    /**
     * Each listener keeps a reference back to this fragment.
     */
    private View.OnClickListener sendReportsListener = new ReportClickListener(this);
    private View.OnClickListener revokeSessionListener = new ClearSessionClickListener(this);
    private View.OnClickListener sendDeviceInfoListener = new DeviceInfoClickListener(this);
    private View.OnClickListener resyncDeviceListener = new ResyncClickListener(this);
    private View.OnClickListener refederateListener = new RefederateClickListener(this);
    private View.OnClickListener firewallInstallListener = new FirewallProfileClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dev_list, null);
        mContext = getActivity();

        listView = (ListView) view.findViewById(R.id.list);
        TextView emptyText = (TextView) view.findViewById(R.id.empty);
        listView.setEmptyView(emptyText);

        // Rebuilt on each onCreateView; the order here is the row order, so position 0 is Send
        // Reports and position 5 is Firewall Install.
        mList = new ArrayList<>();
        mList.add(new DevAction("Send Reports", sendReportsListener));
        mList.add(new DevAction("Revoke Session", revokeSessionListener));
        mList.add(new DevAction("Send Device Info", sendDeviceInfoListener));
        mList.add(new DevAction("Re-Sync Device", resyncDeviceListener));
        mList.add(new DevAction("Re-Federate", refederateListener));
        mList.add(new DevAction("Firewall Install", firewallInstallListener));

        adapter = new DevActionAdapter();
        listView.setAdapter(adapter);
        // Clicks are routed through onItemClick by position, so recycled row views need no per-row
        // click wiring.
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DevAction obj = adapter.getItem(position);
        if (obj != null) {
            // The listener receives the list row view as the click source.
            obj.listener.onClick(view);
        }
    }

    private class DevActionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public DevAction getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick uses the position, never the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A fresh row is inflated only when no recycled view is offered; a recycled one just
            // gets its title replaced.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.simple_profile_header, null);
            }

            DevAction obj = getItem(position);
            if (obj != null) {
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(obj.title);
            }

            return view;
        }
    }

    private class DevAction {
        private String title;
        private View.OnClickListener listener;

        private DevAction(String title, View.OnClickListener listener) {
            this.title = title;
            this.listener = listener;
        }
    }

    final void dispatchResponse(String response) {
        // The response string goes through fromJson on HeartbeatRequest's gson instance with
        // Command.class, and the result is queued on WorkQueue.
        WorkQueue.enqueue(HeartbeatRequest.gson().fromJson(response, Command.class));
    }
}
