/*
 * Loads one artist's songs by adding an artist_id filter to SongLoader's music-only query, sorted
 * by album title and then by track number.
 */
package com.norvatix.asia.dataloaders;

import android.content.Context;

import com.norvatix.asia.models.Song;

import java.util.ArrayList;

public class ArtistSongLoader {

    /** The artist's songs, album by album in track order. */
    public static ArrayList<Song> getSongsForArtist(Context context, long artistId) {
        return SongLoader.getSongsForCursor(SongLoader.makeSongCursor(context,
                SongLoader.MUSIC_ONLY + " AND artist_id=?", new String[]{String.valueOf(artistId)}, "album, track"));
    }
}
