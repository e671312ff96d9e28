/*
 * Opens the app's screens with explicit intents. Ids travel as long extras under "artist_id" and
 * "album_id". The go* methods send them to MainActivity with an action string, while the navigate*
 * methods start the detail activity directly.
 */
package com.norvatix.asia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvatix.asia.R;
import com.norvatix.asia.activities.AlbumSongsActivity;
import com.norvatix.asia.activities.ArtistDetailActivity;
import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.activities.NowPlayingActivity;
import com.norvatix.asia.activities.SearchActivity;

public class NavigationUtils {

    public static void navigateToSearch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * The slide-up animation is applied only when context is an Activity; from any other context
     * the screen opens with the default transition.
     */
    public static void navigateToNowplaying(Context context, boolean withAnimations) {
        context.startActivity(new Intent(context, NowPlayingActivity.class));
        if (withAnimations && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.my_slide_in_from_bottom, R.anim.my_slide_stay);
        }
    }

    public static void navigateToArtist(Context context, long artistId) {
        Intent intent = new Intent(context, ArtistDetailActivity.class);
        intent.putExtra("artist_id", artistId);
        context.startActivity(intent);
    }

    public static void navigateToAlbum(Context context, long albumId, String transitionName) {
        Intent intent = new Intent(context, AlbumSongsActivity.class);
        intent.putExtra("album_id", albumId);
        context.startActivity(intent);
    }

    /** Shows the album's songs inside MainActivity. */
    public static void goToAlbum(Context context, long albumId) {
        Intent intent = new Intent(context, MainActivity.class);
        // The action, not the extra, says what to show; the same "album_id" extra goes with both
        // navigateToAlbum and this call.
        intent.setAction("navigate_album");
        intent.putExtra("album_id", albumId);
        context.startActivity(intent);
    }

    /** Shows the artist's songs inside MainActivity. */
    public static void goToArtist(Context context, long artistId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("navigate_artist");
        intent.putExtra("artist_id", artistId);
        context.startActivity(intent);
    }
}
