/*
 * Loader callbacks that create a ProfileLoader for Profile and copy each finished load into the
 * owning ProfileListFragment's profileAdapter. On reset they empty the adapter.
 */
package com.peltavik.registration.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.peltavik.engine.d.ProfileLoader;
import com.peltavik.engine.profile.Profile;

import java.util.List;

class ProfileLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Profile>>
{
    final ProfileListFragment owner;

    ProfileLoaderCallbacks(ProfileListFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public Loader<List<Profile>> onCreateLoader(int id, Bundle args)
    {
        // Depends on owner.mContext being set before the loader is created.
        return new ProfileLoader<Profile>(owner.mContext, Profile.class);
    }

    @Override
    public void onLoaderReset(Loader<List<Profile>> loader)
    {
        owner.profileAdapter.clear();
    }

    @Override
    public void onLoadFinished(Loader<List<Profile>> loader, List<Profile> data)
    {
        // Clearing before addAll makes each load replace the shown profiles, and
        // notifyDataSetChanged then redraws the list.
        owner.profileAdapter.clear();
        owner.profileAdapter.addAll(data);
        owner.profileAdapter.notifyDataSetChanged();
    }
}
