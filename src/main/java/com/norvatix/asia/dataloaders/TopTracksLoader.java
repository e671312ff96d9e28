/*
 * Turns the id lists kept by DBAccessHelper into an in-memory cursor of song rows. The constructor
 * looks up each id in MediaStore and copies each row it finds into a MatrixCursor, keeping the
 * order of the id list.
 */
package com.norvatix.asia.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.norvatix.asia.helpers.DBAccessHelper;

/**
 * Builds the MediaStore rows of the most played or most recently played tracks, in that order.
 * The constructor makes the cursor that getCursor then returns.
 */
public class TopTracksLoader {

    public enum QueryType {
        TopTracks, RecentSongs
    }

    /**
     * Static, so every instance shares it: getCursor returns what the latest constructor built,
     * and null before any has run.
     */
    private static Cursor sCursor;

    public TopTracksLoader(Context context, QueryType queryType) {
        DBAccessHelper db = DBAccessHelper.getInstance(context);
        // Any query type other than TopTracks loads the recent list.
        long[] ids = queryType == QueryType.TopTracks ? db.getTopTrackIds() : db.getRecentTrackIds();
        // The MatrixCursor is named with SONG_COLUMNS, so getSongsForCursor can read it like a
        // MediaStore cursor.
        MatrixCursor rows = new MatrixCursor(SongLoader.SONG_COLUMNS);
        for (long id : ids) {
            // Tracks that MediaStore no longer holds are left out.
            Cursor song = SongLoader.makeSongCursor(context, "_id=?", new String[]{String.valueOf(id)}, null);
            if (song == null) {
                continue;
            }
            if (song.moveToFirst()) {
                // Values are copied by position in SONG_COLUMNS order: _id, title, artist, album,
                // duration, track, artist_id, album_id.
                rows.addRow(new Object[]{song.getLong(0), song.getString(1), song.getString(2), song.getString(3),
                        song.getInt(4), song.getInt(5), song.getLong(6), song.getLong(7)});
            }
            song.close();
        }
        sCursor = rows;
    }

    public static Cursor getCursor() {
        return sCursor;
    }
}
