/*
 * Central song access against MediaStore's external audio table. makeSongCursor queries
 * SONG_COLUMNS, and getSongsForCursor turns any cursor with those column names into Songs and
 * closes it. The album, artist, last-added, queue and playlist loaders combine these with their
 * own selection and sort order, and updateSong writes edited names back to a row.
 */
package com.norvatix.asia.dataloaders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norvatix.asia.models.Song;

import java.util.ArrayList;

public class SongLoader {

    /** The columns getSongsForCursor reads. */
    public static final String[] SONG_COLUMNS = {"_id", "title", "artist", "album", "duration", "track",
            "artist_id", "album_id"};
    /**
     * Selection shared by the song queries: only rows flagged as music with a non-empty title.
     * Callers add their own conditions after it with AND.
     */
    static final String MUSIC_ONLY = "is_music=1 AND title != ''";

    /**
     * Reads every row of the cursor and closes it. The song id comes from "audio_id" when the
     * cursor has it (playlist members), else from "_id". A null cursor gives an empty list.
     */
    public static ArrayList<Song> getSongsForCursor(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        if (cursor == null) {
            return songs;
        }
        try {
            // getColumnIndex returns -1 for a missing column, and that is how a playlist members
            // cursor, which has audio_id, is told apart from a plain media cursor.
            int idColumn = cursor.getColumnIndex("audio_id");
            if (idColumn < 0) {
                idColumn = cursor.getColumnIndex("_id");
            }
            while (cursor.moveToNext()) {
                // Columns are looked up by name rather than by position, so a projection with the
                // same names in another order reads the same way.
                songs.add(new Song(cursor.getLong(idColumn),
                        cursor.getLong(cursor.getColumnIndex("album_id")),
                        cursor.getLong(cursor.getColumnIndex("artist_id")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("artist")),
                        cursor.getString(cursor.getColumnIndex("album")),
                        cursor.getInt(cursor.getColumnIndex("duration")),
                        cursor.getInt(cursor.getColumnIndex("track"))));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }

    public static ArrayList<Song> getAllSongs(Context context) {
        return getSongsForCursor(makeSongCursor(context, MUSIC_ONLY, null, "title"));
    }

    /** Songs whose title contains searchString, at most limit of them. */
    public static ArrayList<Song> searchSongs(Context context, String searchString, int limit) {
        ArrayList<Song> songs = getSongsForCursor(makeSongCursor(context, MUSIC_ONLY + " AND title LIKE ?",
                new String[]{"%" + searchString + "%"}, "title"));
        // The limit applies after the whole title-sorted match list is read, so 40 matches with
        // limit 10 give the first 10 titles. A negative limit reaches subList and throws.
        return songs.size() <= limit ? songs : new ArrayList<>(songs.subList(0, limit));
    }

    /** The MediaStore song with that id, or an empty Song (id -1) when there is none. */
    public static Song getSongForID(Context context, long id) {
        // Unlike the other queries this one has no MUSIC_ONLY filter, so it finds any audio row
        // with that id. A single row needs no sort order.
        ArrayList<Song> songs = getSongsForCursor(makeSongCursor(context, "_id=?",
                new String[]{String.valueOf(id)}, null));
        return songs.isEmpty() ? new Song() : songs.get(0);
    }

    public static Cursor makeSongCursor(Context context, String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_COLUMNS,
                selection, selectionArgs, sortOrder);
    }

    /** Writes the new title, album and artist names to the song's MediaStore row. */
    public static void updateSong(long id, String title, String album, String artist, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // The row is matched by _ID alone, and only these three columns change.
        context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(id)});
    }
}
