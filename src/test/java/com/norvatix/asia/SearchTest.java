/*
 * Search screen tests: opening search from the main screen, grouping of results under headers,
 * empty results for no match or an empty field, and where a tapped result leads. Intents started
 * from the search activity are read through started().
 */
package com.norvatix.asia;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norvatix.asia.activities.ArtistDetailActivity;
import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.activities.NowPlayingActivity;
import com.norvatix.asia.activities.SearchActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ScreenSteps {

    /**
     * Kept in a field so started() can read the intents this activity started.
     */
    private SearchActivity search;

    @Test
    public void searchFromTheMainScreenListsEachGroupUnderItsHeader() {
        MainActivity main = main();
        tap(main.findViewById(R.id.searchImageView));
        // The search screen is launched from the intent the tap on searchImageView started.
        search = next(main, SearchActivity.class);

        // "t" matches Beta Song, Album Two and both artists, each group under its header.
        assertEquals(List.of("Songs", "Beta Song", "Albums", "Album Two", "Artists", "Artist One", "Artist Two"),
                results(search, "t"));
    }

    @Test
    public void noMatchAndAnEmptyFieldShowNothing() {
        search = launch(SearchActivity.class, null);
        assertEquals(0, search(search, "zzz").getAdapter().getItemCount());
        // A search that had results is run first, so an empty field must clear them rather than
        // leave them shown.
        search(search, "t");
        assertEquals(0, search(search, "").getAdapter().getItemCount());
    }

    @Test
    public void tappingASongPlaysItAndAnAlbumOrArtistOpensIt() {
        search = launch(SearchActivity.class, null);
        // Rows are 0 "Songs", 1 Beta Song, 2 "Albums", 3 Album Two, 4 "Artists", 5 Artist One.
        // Tapping row 1 plays id 2 and opens NowPlayingActivity.
        RecyclerView list = search(search, "t");
        tap(row(list, 1));
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        assertEquals(NowPlayingActivity.class.getName(), started().getComponent().getClassName());

        tap(row(list, 3));
        Intent album = started();
        assertEquals("navigate_album", album.getAction());
        assertEquals(2, album.getLongExtra("album_id", -1));

        tap(row(list, 5));
        Intent artist = started();
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(1, artist.getLongExtra("artist_id", -1));
    }

    /**
     * Each call consumes the next started intent, so calls follow the taps in order.
     */
    private Intent started() {
        return shadowOf(search).getNextStartedActivity();
    }
}
