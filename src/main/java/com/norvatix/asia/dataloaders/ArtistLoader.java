/*
 * Reads artists from MediaStore's external artist table into Artist objects, either all of them or
 * those matching a name search. Every public method builds its query with makeArtistCursor and
 * passes the cursor to getArtistsForCursor, which reads it and closes it.
 */
package com.norvatix.asia.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norvatix.asia.models.Artist;

import java.util.ArrayList;

public class ArtistLoader {

    public static ArrayList<Artist> getAllArtists(Context context) {
        return getArtistsForCursor(makeArtistCursor(context, null, null));
    }

    /** Artists whose name contains searchString, at most limit of them. */
    public static ArrayList<Artist> getArtists(Context context, String searchString, int limit) {
        ArrayList<Artist> artists = getArtistsForCursor(makeArtistCursor(context, "artist LIKE ?",
                new String[]{"%" + searchString + "%"}));
        // Trimming happens after every match is read, so 25 matches with limit 5 keep the first 5
        // by name. A negative limit reaches subList and throws.
        return artists.size() <= limit ? artists : new ArrayList<>(artists.subList(0, limit));
    }

    private static Cursor makeArtistCursor(Context context, String selection, String[] selectionArgs) {
        // getArtistsForCursor reads by position: 0 id, 1 name, 2 album count, 3 track count.
        return context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"},
                selection, selectionArgs, "artist");
    }

    private static ArrayList<Artist> getArtistsForCursor(Cursor cursor) {
        ArrayList<Artist> artists = new ArrayList<>();
        if (cursor == null) {
            return artists;
        }
        try {
            while (cursor.moveToNext()) {
                artists.add(new Artist(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return artists;
    }
}
