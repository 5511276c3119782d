/*
 * Shows a set of messages: a loader fills the shared messages list, the list view shows each one
 * as a card, and tapping a card swaps the list for that message's preview and records it in a read
 * set. The ok and counter buttons either bring the list back or close the screen. When the
 * activity stops, the read messages are flagged and saved, except on a stop caused by rotation,
 * where the set is handed to the next instance instead. An optional timeout extra closes the
 * screen after a delay.
 */
package com.peltavik.engine.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.peltavik.adam.R;
import com.peltavik.engine.action.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MotdActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "MotdActivity";
    public static final String TIMEOUT = "timeout";
    private static final int LOADER_ID = 1;
    private Button okButton;
    private ScrollView textContainer;
    private Button counterButton;
    boolean showingMessage;
    MessageAdapter adapter;
    private ListView listView;
    /**
     * Backs the adapter directly, so a clicked list position indexes straight into this list.
     */
    volatile ArrayList<Message> messages = new ArrayList<Message>();
    /**
     * Each opened message is held once; the counter subtracts this set's size from the message
     * count.
     */
    private HashSet<Message> readMessages = new HashSet<Message>();
    private int mOrientation;
    /*
    * In order to load messages we should use LoaderCallbacks
    **/
    private final LoaderManager.LoaderCallbacks<List<Message>> loaderCallbacks = new MotdLoaderCallbacks(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        setContentView(R.layout.motd);
        // Recorded so onStop can tell a rotation from a real stop.
        mOrientation = this.getResources().getConfiguration().orientation;
        // Messages opened before a rotation are carried over and saved by this instance.
        HashSet<Message> opened = (HashSet<Message>) getLastNonConfigurationInstance();
        if (opened != null) {
            readMessages = opened;
        }
        okButton = (Button) findViewById(R.id.button);
        okButton.setOnClickListener(this);
        counterButton = (Button) findViewById(R.id.counter);
        counterButton.setOnClickListener(this);
        textContainer = (ScrollView) findViewById(R.id.text_container);
        getLoaderManager().initLoader(LOADER_ID, null, loaderCallbacks);
        listView = (ListView) findViewById(R.id.list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The timeout is read only from the intent present at creation; a later intent set through
        // onNewIntent does not restart it.
        if(getIntent().hasExtra(TIMEOUT)) {
            // The delay is in milliseconds; if the extra is present but not a long, the default of
            // 0 makes finish run at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, getIntent().getLongExtra(TIMEOUT, 0));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.v(TAG, "onNewIntent");
        setIntent(intent);
    }

    /**
     * Both buttons share this handler; with three messages and one on screen a tap returns to the
     * list, while with a single message any tap closes the activity.
     */
    @Override
    public void onClick(View v) {
        // set up list if it is not already showing
        if (listView.getVisibility() != View.VISIBLE && messages.size() >= 2) {
            // show the list
            showList();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message m = messages.get(position);
        showMessage(m);
    }

    final void showMessage(Message message) {
        showingMessage = true;
        textContainer.removeAllViews();
        textContainer.addView(message.createPreview(this));
        textContainer.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // mark as having been read; saved in onStop
        readMessages.add(message);
        // With a single message the counter stays hidden and the ok button keeps its label.
        if(messages.size()>1) {
            updateCounter();
        }
        // Redraws the cards so the opened message shows as read.
        adapter.notifyDataSetChanged();

    }

    final void showList() {
        // put list view up
        showingMessage = false;
        okButton.setText(R.string.ok);
        textContainer.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

    }

    private void updateCounter() {
        // For example, with 5 messages and 2 opened, the counter shows 3; once all are opened it
        // is hidden.
        int remaining = messages.size() - readMessages.size();
        if (remaining > 0) {
            counterButton.setVisibility(View.VISIBLE);
            counterButton.setText(String.valueOf(messages.size() - readMessages.size()));
        } else {
            counterButton.setVisibility(View.GONE);
        }
        // The ok button now reads back, since a tap returns to the list.
        okButton.setText(R.string.back);
    }

    private void markMessagesRead() {
        // save the messages that were opened
        for (Message m : readMessages) {
            // The read flag is set before saving so the stored copy carries it.
            m.setRead(true);
            m.save(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        int newOrientation = this.getResources().getConfiguration().orientation;

        // A stop caused by rotation sees the new orientation and skips saving; the new instance
        // takes over the opened messages and marks them read.
        if (mOrientation == newOrientation) {
            markMessagesRead();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Becomes the set returned by getLastNonConfigurationInstance in the next instance's
        // onCreate.
        return readMessages;
    }

    class MessageAdapter extends BaseAdapter {

        private MessageAdapter() {}

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows share id 0; clicks are resolved by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message item = (Message) getItem(position);
            // Opened messages get the read flag before their card is built so the card reflects
            // it, though nothing is saved until onStop.
            if (readMessages.contains(item)) {
                item.setRead(true);
            }
            // A fresh view is made for every row; convertView is not reused.
            View view = item.createView(MotdActivity.this);
            view.setBackgroundResource(R.drawable.card_background);
            return view;
        }

    }



}
