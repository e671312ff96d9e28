/*
 * Turns the player's queue of song ids into Songs with one getSongForID lookup per id. An id that
 * MediaStore no longer holds yields the empty Song in its place, so the list keeps the queue's
 * length.
 */
package com.norvatix.asia.dataloaders;

import android.content.Context;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's play queue as Songs, in queue order.
 */
public class QueueLoader {

    public static List<Song> getQueueSongs(Context context) {
        List<Song> songs = new ArrayList<>();
        for (long id : MusicPlayer.getQueue()) {
            songs.add(SongLoader.getSongForID(context, id));
        }
        return songs;
    }
}
