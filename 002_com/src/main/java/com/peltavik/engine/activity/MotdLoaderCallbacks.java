/*
 * Loader callbacks for the message screen. They create an ActionLoader for Message and, when data
 * arrives, refill the activity's shared messages list with unread entries only. They then refresh
 * the adapter and either open a lone message directly or return to the list.
 */
package com.peltavik.engine.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;

import com.peltavik.engine.action.Message;
import com.peltavik.engine.d.ActionLoader;

import java.util.List;

class MotdLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Message>> {

    final MotdActivity activity;

    MotdLoaderCallbacks(MotdActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<List<Message>> onCreateLoader(int id, Bundle args) {
        Log.v("MotdActivity", "onCreateLoader");
        return new ActionLoader<Message>(activity, Message.class);
    }

    @Override
    public void onLoaderReset(Loader<List<Message>> loader) {
        Log.v("MotdActivity", "onLoaderReset");
    }

    @Override
    public void onLoadFinished(Loader<List<Message>> loader, List<Message> data) {
        Log.v("MotdActivity", "onLoadFinished");

        // Clearing first makes each delivery replace the earlier results rather than append to
        // them.
        activity.messages.clear();

        // skip messages that have already been read
        for (Message m : data) {
            if (!m.getRead()) {
                activity.messages.add(m);
            }
        }
        activity.adapter.notifyDataSetChanged();
        // If there is only one message, show it directly; otherwise go back to the list
        if (!activity.messages.isEmpty() && activity.messages.size() < 2) {
            activity.showMessage(activity.messages.get(0));
        } else if(activity.showingMessage) {
            activity.showList();
        }
    }

}
