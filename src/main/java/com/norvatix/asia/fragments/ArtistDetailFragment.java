/*
 * Artist detail list built on SongsFragment. newInstance stores the artist id, load reads that
 * artist's songs, and getTitle takes the heading from the first loaded song.
 */
package com.norvatix.asia.fragments;

import android.content.Context;
import android.os.Bundle;

import com.norvatix.asia.dataloaders.ArtistSongLoader;
import com.norvatix.asia.models.Song;

import java.util.List;

/**
 * An artist's name and songs, shown by MainActivity for the action navigate_artist. Tapping a
 * song plays the artist's songs from it.
 */
public class ArtistDetailFragment extends SongsFragment {

    public static ArtistDetailFragment newInstance(long artistId, boolean useTransition, String transitionName) {
        ArtistDetailFragment fragment = new ArtistDetailFragment();
        Bundle args = new Bundle();
        args.putLong("artist_id", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Song> load(Context context) {
        return ArtistSongLoader.getSongsForArtist(context, getArguments().getLong("artist_id"));
    }

    @Override
    protected String getTitle(List<Song> songs) {
        // An artist with no loaded songs gets an empty heading rather than a failed get(0).
        return songs.isEmpty() ? "" : songs.get(0).artistName;
    }
}
