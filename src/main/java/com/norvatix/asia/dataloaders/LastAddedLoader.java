/*
 * Loads recently added music, newest first, from a cutoff time kept in preferences, or from a
 * four-week window when none is kept.
 */
package com.norvatix.asia.dataloaders;

import android.content.Context;

import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.PreferencesUtility;

import java.util.ArrayList;

public class LastAddedLoader {

    /**
     * The 4L keeps the product in long arithmetic, because 2,419,200,000 ms is above the int
     * maximum.
     */
    private static final long FOUR_WEEKS_MS = 4L * 7 * 24 * 3600 * 1000;

    /**
     * Songs added after the cutoff that Utils.clearLastAdded sets, newest first. With no cutoff
     * set, the songs of the last four weeks.
     */
    public static ArrayList<Song> getLastAddedSongs(Context context) {
        long cutoff = PreferencesUtility.getInstance(context).getLastAddedCutoff();
        // A stored value of zero means no cutoff. Either way, the cutoff is in milliseconds and is
        // divided by 1000 for the query, so 1,000,000,000,000 becomes the argument 1000000000.
        if (cutoff == 0) {
            cutoff = System.currentTimeMillis() - FOUR_WEEKS_MS;
        }
        // date_added is in seconds
        return SongLoader.getSongsForCursor(SongLoader.makeSongCursor(context,
                SongLoader.MUSIC_ONLY + " AND date_added>?", new String[]{String.valueOf(cutoff / 1000)},
                "date_added DESC"));
    }
}
