/*
 * Reads albums from MediaStore's external album table into Album objects. makeAlbumCursor builds
 * the query and getAlbumsForCursor reads its rows and closes it. ArtistAlbumLoader reuses both
 * with its own selection.
 */
package com.norvatix.asia.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norvatix.asia.models.Album;

import java.util.ArrayList;

public class AlbumLoader {

    public static ArrayList<Album> getAllAlbums(Context context) {
        return getAlbumsForCursor(makeAlbumCursor(context, null, null));
    }

    /** Albums whose title contains searchString, at most limit of them. */
    public static ArrayList<Album> getAlbums(Context context, String searchString, int limit) {
        ArrayList<Album> albums = getAlbumsForCursor(makeAlbumCursor(context, "album LIKE ?",
                new String[]{"%" + searchString + "%"}));
        // The full match set is read first and then trimmed, so 30 matches with limit 10 keep the
        // first 10 by title. A negative limit reaches subList and throws.
        return albums.size() <= limit ? albums : new ArrayList<>(albums.subList(0, limit));
    }

    static Cursor makeAlbumCursor(Context context, String selection, String[] selectionArgs) {
        // getAlbumsForCursor reads by position, so this order is fixed: 0 id, 1 title, 2 artist, 3
        // song count.
        return context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "album", "artist", "numsongs"},
                selection, selectionArgs, "album");
    }

    /** Reads every row and closes the cursor; a null cursor gives an empty list. */
    static ArrayList<Album> getAlbumsForCursor(Cursor cursor) {
        ArrayList<Album> albums = new ArrayList<>();
        if (cursor == null) {
            return albums;
        }
        try {
            while (cursor.moveToNext()) {
                albums.add(new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return albums;
    }
}
