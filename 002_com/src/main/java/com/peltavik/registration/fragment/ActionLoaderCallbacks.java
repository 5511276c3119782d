/*
 * Feeds the owning ActionListFragment's adapter from an ActionLoader. onCreateLoader builds the
 * loader over every registered action class except Message. onLoadFinished replaces the adapter
 * contents with the loaded list, and onLoaderReset empties it. The callbacks read the owner's
 * adapter and mContext directly, so both must be set before the loader manager calls back.
 */
package com.peltavik.registration.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.peltavik.engine.PluginManager;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.Message;
import com.peltavik.engine.d.ActionLoader;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

class ActionLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Action>> {
    final ActionListFragment owner;

    ActionLoaderCallbacks(ActionListFragment actionListFragment) {
        owner = actionListFragment;
    }

    @Override
    public void onLoaderReset(Loader<List<Action>> arg0) {
        owner.adapter.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Loader<List<Action>> onCreateLoader(int location, Bundle data) {
        Collection classes = PluginManager.getActionClasses().values();
        // Copying into a HashSet gives a mutable collection, so Message can be removed without
        // touching PluginManager's map.
        Collection actions = new HashSet<>(classes);
        actions.remove(Message.class);
        return new ActionLoader<>(owner.mContext, (Class[]) actions.toArray(new Class[actions.size()]));
    }

    @Override
    public void onLoadFinished(Loader<List<Action>> arg0, List<Action> flist) {
        // Clearing before addAll makes a reload replace the list instead of appending to it.
        owner.adapter.clear();
        owner.adapter.addAll(flist);
        owner.adapter.notifyDataSetChanged();
    }
}
