/*
 * Robolectric tests for the album and artist screens, built on ScreenSteps helpers that launch
 * activities, find lists by adapter class, tap rows and read the texts shown. They rely on fixture
 * data in which Album One by Artist One holds Alpha Song (id 1) and Beta Song (id 2), together
 * 0:03 long, while Gamma Song belongs to album 2 and not to Artist One. Playback is checked
 * through MusicPlayer's current audio id and queue after each tap.
 */
package com.norvatix.asia;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norvatix.asia.activities.AlbumSongsActivity;
import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.adapters.AlbumAdapter;
import com.norvatix.asia.activities.ArtistDetailActivity;
import com.norvatix.asia.activities.NowPlayingActivity;
import com.norvatix.asia.adapters.ArtistAdapter;
import com.norvatix.asia.adapters.ArtistAlbumAdapter;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumArtistScreensTest extends ScreenSteps {

    @Test
    public void albumOpensFromTheAlbumsTabAndPlaysFromTheTappedSong() {
        MainActivity main = main();
        // Opens the first album on the albums tab of the view pager; next returns the
        // AlbumSongsActivity that this tap started.
        tap(row(list(main.findViewById(R.id.viewpager), AlbumAdapter.class), 0));
        AlbumSongsActivity album = next(main, AlbumSongsActivity.class);

        List<String> shown = texts(album.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Album One", "Artist One", "2 songs", "0:03")));
        RecyclerView songs = album.findViewById(R.id.recyclerView);
        assertTrue(texts(row(songs, 0)).contains("Alpha Song"));
        assertTrue(texts(row(songs, 1)).contains("Beta Song"));

        tap(row(songs, 1));
        // Tapping the second song queues the whole album in order and makes the tapped id current.
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        assertArrayEquals(new long[]{1, 2}, MusicPlayer.getQueue());
    }

    @Test
    public void artistShowsAlbumStripAndSongsAndPlaysFromTheTappedSong() {
        MainActivity main = main();
        tap(row(list(main.findViewById(R.id.viewpager), ArtistAdapter.class), 0));
        ArtistDetailActivity artist = next(main, ArtistDetailActivity.class);

        List<String> shown = texts(artist.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Artist One", "Album One", "Alpha Song", "Beta Song")));
        assertFalse(shown.contains("Gamma Song"));

        // A tap on the first album card starts AlbumSongsActivity for album 1 instead of playing
        // anything.
        tap(row(list(artist.getWindow().getDecorView(), ArtistAlbumAdapter.class), 0));
        Intent album = shadowOf(artist).getNextStartedActivity();
        assertEquals(AlbumSongsActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getLongExtra("album_id", -1));

        // A tap on the strip's row beside the cards plays nothing.
        tap(row(artist.findViewById(R.id.recyclerView), 0));
        assertEquals(-1, MusicPlayer.getCurrentAudioId());

        // Row 0 is the album strip, so row 2 is the artist's second song; playing it also opens
        // NowPlayingActivity.
        tap(row(artist.findViewById(R.id.recyclerView), 2));
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        assertArrayEquals(new long[]{1, 2}, MusicPlayer.getQueue());
        assertEquals(NowPlayingActivity.class.getName(),
                shadowOf(artist).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void artistsAlbumStripSpansTheListAndShowsEachAlbumsCard() {
        ArtistDetailActivity artist = artistAfterMoving(3, "Artist One", 1);

        RecyclerView strip = list(artist.getWindow().getDecorView(), ArtistAlbumAdapter.class);
        // The strip must fill the outer list's width and show both cards whole, with the second
        // card ending inside its right edge and each card's first text being its album title, in
        // order.
        assertEquals(artist.findViewById(R.id.recyclerView).getWidth(), strip.getWidth());
        assertEquals(2, strip.getChildCount());
        assertTrue(strip.getChildAt(1).getRight() <= strip.getWidth());
        assertEquals(List.of("Album One", "Album Two"), List.of(texts(strip.getChildAt(0)).get(0), texts(strip.getChildAt(1)).get(0)));
    }

    @Test
    public void mainActivityActionsShowTheAlbumOrTheArtist() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction("navigate_album").putExtra("album_id", 2L);
        List<String> shown = texts(launch(MainActivity.class, intent).findViewById(R.id.fragment_container));
        assertTrue(shown.toString(), shown.contains("Gamma Song"));
        assertFalse(shown.contains("Alpha Song"));

        // The same intent is reused, so album_id 2 stays beside the new artist_id 1; the
        // assertions therefore also show that the navigate_artist action decides what fills
        // fragment_container.
        intent.setAction("navigate_artist").putExtra("artist_id", 1L);
        shown = texts(launch(MainActivity.class, intent).findViewById(R.id.fragment_container));
        assertTrue(shown.toString(), shown.containsAll(List.of("Alpha Song", "Beta Song")));
        assertFalse(shown.contains("Gamma Song"));
    }

    @Test
    public void deletingASongUpdatesTheAlbumsCountAndTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSongsActivity.class).putExtra("album_id", 1L);
        AlbumSongsActivity album = launch(AlbumSongsActivity.class, intent);
        RecyclerView songs = album.findViewById(R.id.recyclerView);
        // Picks the delete option from the first song's menu, then confirms the dialog.
        option(row(songs, 0), R.id.delete_layout);
        confirm();

        List<String> shown = texts(album.getWindow().getDecorView());
        // Removing Alpha Song leaves one song with the singular label and drops the total from
        // 0:03 to 0:02; the adapter count confirms the list itself got shorter.
        assertTrue(shown.toString(), shown.containsAll(List.of("1 song", "0:02", "Beta Song")));
        assertFalse(shown.contains("Alpha Song"));
        assertEquals(1, songs.getAdapter().getItemCount());
    }
}
