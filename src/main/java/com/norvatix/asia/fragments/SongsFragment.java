/*
 * Loads every song and shows it in one SongsListAdapter, created on the first show and refilled on
 * later ones. A subclass changes the list through load and adds a heading through getTitle.
 */
package com.norvatix.asia.fragments;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norvatix.asia.adapters.SongsListAdapter;
import com.norvatix.asia.dataloaders.SongLoader;
import com.norvatix.asia.models.Song;

import java.util.List;

/**
 * The songs tab: every song, read off the main thread. Subclasses show another list of songs
 * under a title (load, getTitle).
 */
public class SongsFragment extends AsyncListFragment<List<Song>> {

    public SongsListAdapter mAdapter;

    @Override
    protected List<Song> load(Context context) {
        return SongLoader.getAllSongs(context);
    }

    @Override
    protected void show(List<Song> songs) {
        if (mAdapter == null) {
            mAdapter = new SongsListAdapter((AppCompatActivity) getActivity(), songs);
            // The parent MainFragment refreshes its now-playing card on a tap.
            if (getParentFragment() instanceof OnChildFragmentInteractionListener) {
                mAdapter.setPlayListener((OnChildFragmentInteractionListener) getParentFragment());
            }
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.updateDataSet(songs);
            mAdapter.notifyDataSetChanged();
        }
        // A null title leaves titleTextView as it was; nothing here hides it again, so a title
        // once shown stays visible.
        String title = getTitle(songs);
        if (title != null) {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text above the list, or null for none.
     */
    protected String getTitle(List<Song> songs) {
        return null;
    }

    /**
     * Implemented by a parent fragment that wants to hear of taps in the list;
     * messageFromChildToParent carries a string.
     */
    public interface OnChildFragmentInteractionListener {
        void messageFromChildToParent(String strValue);
    }
}
