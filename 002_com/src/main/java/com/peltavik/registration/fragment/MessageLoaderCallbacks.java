/*
 * Loader callbacks for MessageFragment. They create an ActionLoader for Message and copy each
 * finished result into the fragment's adapter.
 */
package com.peltavik.registration.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.peltavik.engine.action.Message;
import com.peltavik.engine.d.ActionLoader;

import java.util.List;

class MessageLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Message>>
{
    final MessageFragment owner;

    MessageLoaderCallbacks(MessageFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public Loader<List<Message>> onCreateLoader(int id, Bundle args)
    {
        // Reads owner.mContext, so the fragment must set it in onCreateView before the loader is
        // created.
        return new ActionLoader<Message>(owner.mContext, Message.class);
    }

    @Override
    public void onLoaderReset(Loader<List<Message>> loader)
    {
        owner.adapter.clear();
    }

    @Override
    public void onLoadFinished(Loader<List<Message>> loader, List<Message> data)
    {
        // Clearing first makes each load replace the list instead of appending to it, so earlier
        // results are never duplicated.
        owner.adapter.clear();
        owner.adapter.addAll(data);
        owner.adapter.notifyDataSetChanged();
    }
}
