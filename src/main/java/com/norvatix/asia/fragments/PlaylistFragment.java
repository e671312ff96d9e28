/*
 * Builds the playlists tab's rows and keeps them current. load gathers three fixed rows, whose
 * counts come from the last-added, recently-played and top-tracks loaders, followed by the user's
 * playlists. show puts that list into one PlaylistAdapter that lives as long as the fragment.
 * Every reload path (onResume, updatePlaylists, myResume) ends in reloadAdapter, so the counts are
 * read afresh each time the tab comes back.
 */
package com.norvatix.asia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvatix.asia.R;
import com.norvatix.asia.adapters.PlaylistAdapter;
import com.norvatix.asia.dataloaders.LastAddedLoader;
import com.norvatix.asia.dataloaders.PlaylistLoader;
import com.norvatix.asia.dataloaders.SongLoader;
import com.norvatix.asia.dataloaders.TopTracksLoader;
import com.norvatix.asia.dialogs.CreatePlaylistDialog;
import com.norvatix.asia.models.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlists tab: Last added, Recently played and Top tracks, then the user's playlists, and a
 * control that creates a playlist. The list is read again on every resume, so a playlist deleted
 * or cleared on its screen shows the change on return.
 */
public class PlaylistFragment extends AsyncListFragment<List<Playlist>> {

    /**
     * Null until the first show; after that the same adapter is refilled instead of replaced.
     */
    public PlaylistAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createList(inflater, container, R.layout.fragment_playlist);

        // The fragment_playlist layout must contain a create_playlist view, or this lookup returns
        // null and the call fails.
        rootView.findViewById(R.id.create_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown as a child of this fragment, the dialog calls updatePlaylists once it has
                // made the playlist.
                CreatePlaylistDialog.newInstance().show(getChildFragmentManager(), "CREATE_PLAYLIST");
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        myResume();
    }

    /**
     * Rebuilds the whole list, fixed rows included, exactly as a resume does.
     */
    public void updatePlaylists(long newId) {
        myResume();
    }

    public void myResume() {
        reloadAdapter();
    }

    @Override
    protected List<Playlist> load(Context context) {
        String[] names = {context.getString(R.string.playlist_last_added), context.getString(R.string.playlist_recently_played),
                context.getString(R.string.playlist_top_tracks)};
        List<Playlist> playlists = new ArrayList<>();
        playlists.add(new Playlist(PlaylistAdapter.LAST_ADDED_ID, names[0], LastAddedLoader.getLastAddedSongs(context).size()));
        // The loader object is not kept; the next line's static getCursor is what reads its songs,
        // so each construction must stay directly before its getCursor call.
        new TopTracksLoader(context, TopTracksLoader.QueryType.RecentSongs);
        playlists.add(new Playlist(PlaylistAdapter.RECENTLY_PLAYED_ID, names[1], SongLoader.getSongsForCursor(TopTracksLoader.getCursor()).size()));
        new TopTracksLoader(context, TopTracksLoader.QueryType.TopTracks);
        playlists.add(new Playlist(PlaylistAdapter.TOP_TRACKS_ID, names[2], SongLoader.getSongsForCursor(TopTracksLoader.getCursor()).size()));
        // User playlists always follow the three fixed rows, so those rows hold positions 0 to 2.
        playlists.addAll(PlaylistLoader.getPlaylists(context));
        return playlists;
    }

    @Override
    protected void show(List<Playlist> playlists) {
        if (mAdapter == null) {
            mAdapter = new PlaylistAdapter(getActivity(), playlists);
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.updateDataSet(playlists);
            mAdapter.notifyDataSetChanged();
        }
    }

}
