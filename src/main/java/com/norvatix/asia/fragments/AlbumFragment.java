/*
 * Album list tab built on AsyncListFragment: load reads every album off the main thread, and show
 * puts the result in the RecyclerView.
 */
package com.norvatix.asia.fragments;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.norvatix.asia.adapters.AlbumAdapter;
import com.norvatix.asia.dataloaders.AlbumLoader;
import com.norvatix.asia.models.Album;

import java.util.List;

/**
 * The albums tab: every album, read off the main thread.
 */
public class AlbumFragment extends AsyncListFragment<List<Album>> {

    public AlbumAdapter mAdapter;

    @Override
    protected List<Album> load(Context context) {
        return AlbumLoader.getAllAlbums(context);
    }

    @Override
    protected void show(List<Album> albums) {
        // The first result creates the adapter. Later reloads hand the same adapter the new list
        // and redraw every row.
        if (mAdapter == null) {
            mAdapter = new AlbumAdapter((AppCompatActivity) getActivity(), albums);
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.updateDataSet(albums);
            mAdapter.notifyDataSetChanged();
        }
    }
}
