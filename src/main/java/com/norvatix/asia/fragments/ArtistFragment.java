/*
 * Artist list tab built on AsyncListFragment: load reads every artist off the main thread, and
 * show puts the result in the RecyclerView.
 */
package com.norvatix.asia.fragments;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.norvatix.asia.adapters.ArtistAdapter;
import com.norvatix.asia.dataloaders.ArtistLoader;
import com.norvatix.asia.models.Artist;

import java.util.List;

/**
 * The artists tab: every artist, read off the main thread.
 */
public class ArtistFragment extends AsyncListFragment<List<Artist>> {

    public ArtistAdapter mAdapter;

    @Override
    protected List<Artist> load(Context context) {
        return ArtistLoader.getAllArtists(context);
    }

    @Override
    protected void show(List<Artist> artists) {
        // The first result creates the adapter. Later reloads reuse it, replacing its data and
        // redrawing all rows.
        if (mAdapter == null) {
            mAdapter = new ArtistAdapter((AppCompatActivity) getActivity(), artists);
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.updateDataSet(artists);
            mAdapter.notifyDataSetChanged();
        }
    }
}
