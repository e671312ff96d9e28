/*
 * Reads the user's playlists from MediaStore and deletes them. getPlaylists walks the playlist
 * table, and for each row countSongs runs a second query on that playlist's members, so listing n
 * playlists takes n+1 queries.
 */
package com.norvatix.asia.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norvatix.asia.models.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlaylistLoader {

    /** The user's playlists, newest first (CreatePlaylistDialog says so), each with its number of songs. */
    public static List<Playlist> getPlaylists(Context context) {
        List<Playlist> playlists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "name"}, null, null, "_id DESC");
        if (cursor == null) {
            return playlists;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // The id is read once, and that one value labels the Playlist and picks the
                // members table that countSongs queries.
                playlists.add(new Playlist(id, cursor.getString(1), countSongs(context, id)));
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    private static int countSongs(Context context, long playlistId) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{"audio_id"}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        // Only the row count is needed, so the rows are never walked. A null cursor counts as 0.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static void deletePlaylists(Context context, long playlistId) {
        // Members are removed first, then the playlist row itself, which is matched by its _ID.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                null, null);
        context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(playlistId)});
    }
}
