/*
 * Loads a playlist's songs from its members table in play order. The projection has audio_id
 * instead of _id, and getSongsForCursor prefers audio_id when it is present, so each Song carries
 * the audio file's id rather than the member row's id.
 */
package com.norvatix.asia.dataloaders;

import android.content.Context;
import android.provider.MediaStore;

import com.norvatix.asia.models.Song;

import java.util.List;

public class PlaylistSongLoader {

    /** The playlist's songs in play order. */
    public static List<Song> getSongsInPlaylist(Context context, long playlistId) {
        return SongLoader.getSongsForCursor(context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{"audio_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id"},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER));
    }
}
