/*
 * Robolectric tests for playlists: creating one from the playlists tab or from a song's options,
 * showing user and automatic lists in their order, playing from a list, reordering by drag, and
 * deleting or clearing from the menu. Helpers build a MainActivity on the tab or open
 * PlaylistDetailActivity from an intent with an action, name and id. Tests read titles either from
 * the rows on screen or from PlaylistSongLoader, so they check both what is shown and what is
 * stored. Each step that posts work is followed by Host.settle() so that the assertions see the
 * finished UI and store. The ids 1, 2 and 3 are Alpha, Beta and Gamma Song.
 */
package com.norvatix.asia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norvatix.asia.activities.AlbumSongsActivity;
import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.activities.PlaylistDetailActivity;
import com.norvatix.asia.dataloaders.PlaylistSongLoader;
import com.norvatix.asia.fragments.MainFragment;
import com.norvatix.asia.host.Host;
import com.norvatix.asia.models.Song;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that the playlists tab lays out every row. */
@Config(qualifiers = "h1000dp")
public class PlaylistsTest extends AppTest {

    /**
     * Application context used for every MusicPlayer and loader call, so playlists made here are
     * the ones the activities load.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the controller rather than the activity so a test can pause, stop and later restart
     * the same MainActivity. It settles once after setup, switches the pager to page 4, then
     * settles again so the newly selected page loads before it is read.
     */
    private ActivityController<MainActivity> playlistsTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        MainFragment.viewPager.setCurrentItem(4);
        Host.settle();
        return main;
    }

    /**
     * The strings texts() gathers under the view pager, in order. Tests find an entry by an offset
     * from a known label such as "Top tracks".
     */
    private static List<String> tab(MainActivity activity) {
        return texts(activity.findViewById(R.id.viewpager));
    }

    /**
     * The action picks the kind of list. "navigate_playlist" is a user playlist with its real id,
     * while the automatic lists use their own actions with ids -1, -2, -3 or 0.
     */
    private static PlaylistDetailActivity open(String action, String name, long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class)
                .setAction(action).putExtra("playlist_name", name).putExtra("playlist_id", id);
        PlaylistDetailActivity activity = Robolectric.buildActivity(PlaylistDetailActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * Reads song_title from each bound row. findViewHolderForAdapterPosition gives null for a row
     * that is not laid out, which would throw here; the tall h1000dp screen keeps every row laid
     * out.
     */
    private static List<String> titles(PlaylistDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(texts(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.song_title)).get(0));
        }
        return titles;
    }

    /**
     * Reads the stored playlist directly, independent of any screen, so a test can check that a UI
     * change reached storage.
     */
    private List<String> members(long playlistId) {
        List<String> titles = new ArrayList<>();
        for (Song song : PlaylistSongLoader.getSongsInPlaylist(context, playlistId)) titles.add(song.title);
        return titles;
    }

    /**
     * Songs are added in the order given, so playlist("Mine", 3, 1, 2) holds Gamma, Alpha, Beta.
     * With no ids the playlist is empty.
     */
    private long playlist(String name, long... ids) {
        long id = MusicPlayer.createPlaylist(context, name);
        MusicPlayer.addToPlaylist(context, ids, id);
        return id;
    }

    /**
     * Works on whichever dialog was shown last. Calling it again therefore reuses the same dialog
     * if the previous try left it open.
     */
    private static void createInDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.findViewById(R.id.okTextView).performClick();
        Host.settle();
    }

    @Test
    public void createPlaylistFromTheTabPutsItOnTop() {
        // An existing playlist gives the new one something to be placed above.
        playlist("A-side");
        MainActivity activity = playlistsTab().get();
        activity.findViewById(R.id.create_playlist).performClick();
        Host.settle();
        createInDialog("Road");
        List<String> tab = tab(activity);
        // After "Top tracks" come its count line and then the first user playlist. Expecting
        // "Road" at offset +2 means it sits above "A-side".
        assertEquals(tab.toString(), "Road", tab.get(tab.indexOf("Top tracks") + 2));
        assertEquals("Newly created playlist appear on the top", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyOrTakenNameIsRefused() {
        MainActivity activity = playlistsTab().get();
        // The name is taken before the create dialog opens.
        playlist("Road");
        activity.findViewById(R.id.create_playlist).performClick();
        Host.settle();
        // The empty name and then the taken name are typed into the same dialog. The last
        // assertion shows that neither refusal closes it.
        createInDialog("");
        assertEquals("Please enter playlist name", ShadowToast.getTextOfLatestToast());
        createInDialog("Road");
        assertEquals("Unable to create playlist", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addToPlaylistFromTheSongOptions() {
        // Mix starts with song 3, Gamma Song.
        long mix = playlist("Mix", 3);
        AlbumSongsActivity album = Robolectric.buildActivity(AlbumSongsActivity.class,
                new Intent(context, AlbumSongsActivity.class).putExtra("album_id", 1L)).setup().get();
        Host.settle();
        RecyclerView list = album.findViewById(R.id.recyclerView);
        // Row 1 of album 1 is Beta Song. The chooser's item 1 is "Mix", and its item 0 opens the
        // create dialog, as used below.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.popup_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addplaylist_layout).performClick();
        Host.settle();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mix", choose.getListView().getAdapter().getItem(1).toString());
        shadowOf(choose).clickOnItem(1);
        Host.settle();
        // Beta is appended after the Gamma that Mix already held.
        assertEquals(List.of("Gamma Song", "Beta Song"), members(mix));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.popup_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addplaylist_layout).performClick();
        Host.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Host.settle();
        createInDialog("New");
        // The new playlist is expected to get the id right after Mix, and it holds row 0, Alpha
        // Song.
        assertEquals(List.of("Alpha Song"), members(mix + 1));
    }

    @Test
    public void userPlaylistListsItsOrderAndTapPlaysFromThere() {
        long id = playlist("Mine", 3, 1, 2);
        PlaylistDetailActivity activity = open("navigate_playlist", "Mine", id);
        assertEquals(List.of("Gamma Song", "Alpha Song", "Beta Song"), titles(activity));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Row 1 is Alpha (id 1). Queue slot 0 being 3 shows the queue is the whole playlist in its
        // order, with playback starting at the tapped song.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.settle();
        assertEquals(1, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(3, MusicPlayer.getQueue()[0]);
    }

    @Test
    public void automaticListsKeepTheirOrders() {
        // Each id is played alone. Counts are 1→2, 3→3, 2→1, so top tracks are Gamma, Alpha, Beta.
        // The last plays come in the order 1, 3, 2, so recently played is Alpha, Gamma, Beta.
        for (long id : new long[]{1, 3, 3, 2, 3, 1}) {
            service.open(new long[]{id}, 0, false);
            Host.settle();
        }
        assertEquals(List.of("Alpha Song", "Gamma Song", "Beta Song"),
                titles(open("navigate_playlist_recent", "Recently played", -2)));
        assertEquals(List.of("Gamma Song", "Alpha Song", "Beta Song"),
                titles(open("navigate_playlist_toptracks", "Top tracks", -1)));

        // DATE_ADDED is in seconds. Alpha gets now-60, Beta now-120 and Gamma now-180, so newest
        // first is Alpha, Beta, Gamma.
        long now = System.currentTimeMillis() / 1000;
        for (long id : new long[]{2, 3, 1}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATE_ADDED, now - 60 * id);
            context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                    "_id=?", new String[]{String.valueOf(id)});
        }
        assertEquals(List.of("Alpha Song", "Beta Song", "Gamma Song"),
                titles(open("navigate_playlist_lastadded", "Last added", -3)));
    }

    @Test
    public void draggedSongMovesAndTheOrderIsKept() {
        long id = playlist("Mine", 1, 2, 3);
        PlaylistDetailActivity activity = open("navigate_playlist", "Mine", id);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        View handle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reorder);
        int[] from = new int[2], listAt = new int[2];
        handle.getLocationInWindow(from);
        list.getLocationInWindow(listAt);
        // The handle's window position minus the list's, plus half the handle's size, is the
        // handle's centre in the list's own coordinates, which is where dispatchTouchEvent expects
        // them.
        float x = from[0] - listAt[0] + handle.getWidth() / 2f, y = from[1] - listAt[1] + handle.getHeight() / 2f;
        // Five pixels below the top of row 2 lands the drag inside the last row. Row 0 therefore
        // moves to position 2, giving Beta, Gamma, Alpha.
        float to = list.findViewHolderForAdapterPosition(2).itemView.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, with event times 0, 50 and 100 ms later, so they
        // form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
        Host.settle();
        assertEquals(List.of("Beta Song", "Gamma Song", "Alpha Song"), titles(activity));
        // The same order read from storage shows the drop was saved, not just redrawn.
        assertEquals(List.of("Beta Song", "Gamma Song", "Alpha Song"), members(id));
    }

    @Test
    public void menuDeletesOrClearsAndTheTabShowsItOnReturn() {
        // One play of song 2 is what makes "Top tracks" show "1 song" below.
        service.open(new long[]{2}, 0, false);
        long id = playlist("Mine", 1);
        ActivityController<MainActivity> main = playlistsTab();
        List<String> before = tab(main.get());
        assertTrue(before.contains("Mine"));
        assertEquals("1 song", before.get(before.indexOf("Top tracks") + 1));
        // Stopping main lets it come back through restart and resume later, which is where the tab
        // must show the changes.
        main.pause().stop();

        PlaylistDetailActivity user = open("navigate_playlist", "Mine", id);
        user.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_playlist));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Delete asks for confirmation first. The screen finishes only after the positive button.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(user.isFinishing());

        String[][] automatic = {{"navigate_playlist_lastadded", "Last added"},
                {"navigate_playlist_recent", "Recently played"}, {"navigate_playlist_toptracks", "Top tracks"}};
        for (String[] list : automatic) {
            // Automatic lists are opened with id 0. They hide the delete item, and clear finishes
            // the screen with no confirmation dialog.
            PlaylistDetailActivity screen = open(list[0], list[1], 0);
            assertFalse(shadowOf(screen).getOptionsMenu().findItem(R.id.action_delete_playlist).isVisible());
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_auto_playlist));
            assertTrue(screen.isFinishing());
        }

        // The same MainActivity returns to the foreground, and the deleted playlist and the
        // cleared counts must show after the settle.
        main.restart().start().resume();
        Host.settle();
        List<String> tab = tab(main.get());
        assertFalse(tab.toString(), tab.contains("Mine"));
        for (String[] list : automatic) {
            assertEquals(tab.toString(), "0 songs", tab.get(tab.indexOf(list[1]) + 1));
        }
    }
}
