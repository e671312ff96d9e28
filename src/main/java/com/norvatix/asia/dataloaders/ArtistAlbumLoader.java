/*
 * Lists an artist's albums by reusing AlbumLoader's album query with an artist_id filter, so they
 * come back sorted by album title.
 */
package com.norvatix.asia.dataloaders;

import android.content.Context;

import com.norvatix.asia.models.Album;

import java.util.ArrayList;

public class ArtistAlbumLoader {

    public static ArrayList<Album> getAlbumsForArtist(Context context, long artistId) {
        return AlbumLoader.getAlbumsForCursor(AlbumLoader.makeAlbumCursor(context, "artist_id=?",
                new String[]{String.valueOf(artistId)}));
    }
}
