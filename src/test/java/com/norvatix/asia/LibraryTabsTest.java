/*
 * Checks the storage permission gate and the five library tabs of MainActivity against the three
 * installed songs. The tall screen qualifier lets every row a test touches be laid out, because
 * findViewHolderForAdapterPosition returns only laid-out holders. tab switches the pager and takes
 * that page's RecyclerView through the fragment adapter. tapAndNextStarted taps a row and returns
 * the intent it started.
 */
package com.norvatix.asia;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norvatix.asia.activities.AlbumSongsActivity;
import com.norvatix.asia.activities.ArtistDetailActivity;
import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.activities.PlaylistDetailActivity;
import com.norvatix.asia.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w400dp-h1200dp")
public class LibraryTabsTest extends AppTest {

    private MainActivity activity;

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
    }

    /** Shows tab i, as a tap on it does, and returns its list. */
    private RecyclerView tab(int i) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        Host.settle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerview);
    }

    private static View row(RecyclerView list, int position) {
        // A row that is not laid out makes this throw a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent tapAndNextStarted(RecyclerView list, int position) {
        row(list, position).performClick();
        Host.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storageRefusedClosesTheAppAndGrantedLoadsTheLibrary() {
        // Both storage permissions are denied before each launch so the activity has to ask for
        // them. The first pass answers denied, the second granted.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
            launch();
            // No fragment is placed in the container until the permission result arrives.
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{answer, answer});
            Host.settle();
            boolean granted = answer == PackageManager.PERMISSION_GRANTED;
            // A refusal finishes the activity, and a grant fills the songs tab.
            assertEquals(!granted, activity.isFinishing());
            if (granted) {
                assertTrue(texts(tab(0)).containsAll(List.of("Alpha Song", "Beta Song", "Gamma Song")));
            }
        }
    }

    @Test
    public void tabsListTheLibraryAndTapsOpenOrPlay() {
        // The playlist is made before launch so the playlists tab lists it after the three
        // built-in lists, with 0 songs.
        MusicPlayer.createPlaylist(RuntimeEnvironment.getApplication(), "Road");
        launch();
        RecyclerView songs = tab(0);
        // Each row gives its duration, title and album in that order, because texts walks children
        // depth first.
        assertEquals(List.of("0:01", "Alpha Song", "Album One", "0:02", "Beta Song", "Album One",
                "0:01", "Gamma Song", "Album Two"), texts(songs));
        // Tapping the second row plays id 2 and queues the whole list in order, so the queue is 1,
        // 2, 3 at position 1.
        row(songs, 1).performClick();
        Host.settle();
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        assertArrayEquals(new long[]{1, 2, 3}, MusicPlayer.getQueue());
        // Only the playing row shows its visualizer.
        assertEquals(View.VISIBLE, row(songs, 1).findViewById(R.id.visualizer).getVisibility());
        assertEquals(View.GONE, row(songs, 0).findViewById(R.id.visualizer).getVisibility());

        RecyclerView albums = tab(1);
        assertEquals(List.of("Album One", "Artist One", "2 songs", "Album Two", "Artist Two", "1 song"),
                texts(albums));
        // Position 1 is Album Two, so the album id passed is 2.
        Intent album = tapAndNextStarted(albums, 1);
        assertEquals(AlbumSongsActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(2, album.getLongExtra("album_id", -1));

        RecyclerView artists = tab(2);
        // Only the first row is read: its song count, a label, the name and the album count.
        assertEquals(List.of("2", "Songs", "Artist One", "1 album"), texts(row(artists, 0)));
        Intent artist = tapAndNextStarted(artists, 1);
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(2, artist.getLongExtra("artist_id", -1));

        RecyclerView folders = tab(3);
        // The folder tab opens on the folder list, and tapping a folder replaces its rows with the
        // songs inside.
        assertEquals(List.of("music", "3 songs"), texts(row(folders, 0)));
        row(folders, 0).performClick();
        Host.settle();
        assertTrue(texts(folders).containsAll(List.of("Alpha Song", "Beta Song", "Gamma Song")));
        // The third row in the opened folder plays id 3.
        row(folders, 2).performClick();
        Host.settle();
        assertEquals(3, MusicPlayer.getCurrentAudioId());

        RecyclerView playlists = tab(4);
        // Recently played and top tracks each hold the two songs played above, ids 2 and 3.
        assertEquals(List.of("Last added", "3 songs", "Recently played", "2 songs", "Top tracks", "2 songs",
                "Road", "0 songs"), texts(playlists));
        String[] actions = {"navigate_playlist_lastadded", "navigate_playlist_recent",
                "navigate_playlist_toptracks", "navigate_playlist"};
        // The three built-in lists and the user playlist all open PlaylistDetailActivity, told
        // apart only by the action.
        for (int i = 0; i < 4; i++) {
            Intent opened = tapAndNextStarted(playlists, i);
            assertEquals(PlaylistDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(actions[i], opened.getAction());
        }

        // Switching tabs reads the page again.
        activity.getContentResolver().delete(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3), null, null);
        assertFalse(texts(tab(1)).contains("Album Two"));
        assertFalse(texts(tab(0)).contains("Gamma Song"));
    }

    @Test
    public void backInAFolderReturnsToTheFolderListThenLeaves() {
        launch();
        RecyclerView folders = tab(3);
        // Back is pressed straight after the folder opens, with no settle between.
        row(folders, 0).performClick();
        // The first back returns to the folder list rather than leaving the app.
        activity.onBackPressed();
        Host.settle();
        assertFalse(activity.isFinishing());
        assertEquals(List.of("music", "3 songs"), texts(row(folders, 0)));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nowPlayingCardFollowsThePlayer() {
        launch();
        View card = activity.findViewById(R.id.topContainer);
        // These placeholder texts show before anything plays.
        assertEquals(List.of("Track Name", "Artist Name"), texts(card));

        row(tab(0), 1).performClick();
        Host.settle();
        assertEquals(List.of("Beta Song", "Artist One"), texts(card));
        // After 1600 ms of playback, the bar's maximum matches the track length of 2088 and its
        // progress is past 1000.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        Host.settle();
        ProgressBar progress = activity.findViewById(R.id.song_progress_normal);
        assertEquals(2088, progress.getMax());
        assertTrue(progress.getProgress() > 1000);

        View playPause = activity.findViewById(R.id.play_pause_wrapper);
        playPause.performClick();
        Host.settle();
        assertFalse(MusicPlayer.isPlaying());
        // Pausing swaps the button to icon_play, and a second tap resumes.
        assertEquals(R.drawable.icon_play, shadowOf(((ImageView)
                activity.findViewById(R.id.playPauseImageView)).getDrawable()).getCreatedFromResId());
        playPause.performClick();
        Host.settle();
        assertTrue(MusicPlayer.isPlaying());
    }
}
