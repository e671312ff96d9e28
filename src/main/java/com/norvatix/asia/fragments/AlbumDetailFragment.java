/*
 * Album detail list built on SongsFragment. newInstance stores the album id in the arguments, load
 * reads it back to fetch the songs, and getTitle makes the heading from the loaded songs.
 */
package com.norvatix.asia.fragments;

import android.content.Context;
import android.os.Bundle;

import com.norvatix.asia.dataloaders.AlbumSongLoader;
import com.norvatix.asia.models.Song;

import java.util.List;

/**
 * An album's title and its songs, shown by MainActivity for the action navigate_album. Tapping a
 * song plays the album from it.
 */
public class AlbumDetailFragment extends SongsFragment {

    public static AlbumDetailFragment newInstance(long albumId, boolean useTransition, String transitionName) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putLong("album_id", albumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Song> load(Context context) {
        return AlbumSongLoader.getSongsForAlbum(context, getArguments().getLong("album_id"));
    }

    @Override
    protected String getTitle(List<Song> songs) {
        // The heading comes from the first song, so album X by artist Y gives "X - Y". An album
        // with no songs gets an empty title rather than a failed get(0).
        return songs.isEmpty() ? "" : songs.get(0).albumName + " - " + songs.get(0).artistName;
    }
}
