/*
 * A list dialog that adds songs to a playlist. The song ids travel in the fragment's arguments
 * under "songs", so they survive re-creation, and they are read back only when a row is tapped.
 */
package com.norvatix.asia.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.dataloaders.PlaylistLoader;
import com.norvatix.asia.models.Playlist;
import com.norvatix.asia.models.Song;

import java.util.List;

/**
 * Lists "Create new playlist" and then the user's playlists; the songs go to the chosen one, or
 * to a new one made with CreatePlaylistDialog.
 */
public class AddPlaylistDialog extends DialogFragment {

    public static AddPlaylistDialog newInstance(Song song) {
        // A single song is wrapped in a one-element id array.
        return newInstance(new long[]{song.id});
    }

    public static AddPlaylistDialog newInstance(long[] songIds) {
        AddPlaylistDialog dialog = new AddPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putLongArray("songs", songIds);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Playlist> playlists = PlaylistLoader.getPlaylists(getActivity());
        // Index 0 holds the create entry, so playlist i sits at row i+1. With 3 playlists the
        // array holds 4 names.
        CharSequence[] names = new CharSequence[playlists.size() + 1];
        names[0] = "Create new playlist";
        for (int i = 0; i < playlists.size(); i++) {
            names[i + 1] = playlists.get(i).name;
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle("Add to playlist")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 hands the ids to CreatePlaylistDialog. Any other row maps back by
                        // subtracting 1, so row 2 is playlists.get(1).
                        long[] songs = getArguments().getLongArray("songs");
                        if (which == 0) {
                            CreatePlaylistDialog.newInstance(songs).show(getFragmentManager(), "CREATE_PLAYLIST");
                        } else {
                            MusicPlayer.addToPlaylist(getActivity(), songs, playlists.get(which - 1).id);
                        }
                    }
                })
                .create();
    }
}
