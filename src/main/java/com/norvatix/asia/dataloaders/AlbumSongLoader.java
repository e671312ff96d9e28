/*
 * Loads one album's songs by adding an album_id filter to SongLoader's music-only query, sorted by
 * track number with title breaking ties.
 */
package com.norvatix.asia.dataloaders;

import android.content.Context;

import com.norvatix.asia.models.Song;

import java.util.ArrayList;

public class AlbumSongLoader {

    /** The album's songs in track order. */
    public static ArrayList<Song> getSongsForAlbum(Context context, long albumId) {
        return SongLoader.getSongsForCursor(SongLoader.makeSongCursor(context,
                SongLoader.MUSIC_ONLY + " AND album_id=?", new String[]{String.valueOf(albumId)}, "track, title"));
    }
}
