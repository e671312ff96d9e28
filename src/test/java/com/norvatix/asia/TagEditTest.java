/*
 * Tests for the tag editor and the other song, album and artist options. Editing tags must update
 * MediaStore and the files' tags (read back with jaudiotagger), and the screens showing them must
 * follow. Deleting an artist, sharing songs, and setting a ringtone behind the write-settings
 * permission are also covered. The options are reached through ScreenSteps.option on rows of
 * album, artist, search and main screens. save() advances the main looper by a given delay so the
 * editor's delayed save runs, then settles for its background writes. The files alpha.mp3,
 * beta.mp3 and gamma.mp3 in music belong to songs 1, 2 and 3.
 */
package com.norvatix.asia;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norvatix.asia.activities.AlbumSongsActivity;
import com.norvatix.asia.activities.ArtistDetailActivity;
import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.activities.SearchActivity;
import com.norvatix.asia.adapters.ArtistAdapter;
import com.norvatix.asia.adapters.SongsListAdapter;
import com.norvatix.asia.dataloaders.SongLoader;
import com.norvatix.asia.host.Host;
import com.norvatix.asia.models.Song;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TagEditTest extends ScreenSteps {

    /**
     * The first value of the field in the file's tag, read fresh from disk.
     */
    private String tag(String file, FieldKey key) throws Exception {
        return AudioFileIO.read(new File(music, file)).getTag().getFirst(key);
    }

    /** Alpha and Beta Song have the album and artist in MediaStore and in their files' tags. */
    private void assertAlbumOneSongs(String album, String artist) throws Exception {
        // Songs 1 and 2 must agree in the store, and the files alpha.mp3 and beta.mp3 are checked
        // in the loop below.
        for (long id : new long[]{1, 2}) {
            assertEquals(album, SongLoader.getSongForID(RuntimeEnvironment.getApplication(), id).albumName);
            assertEquals(artist, SongLoader.getSongForID(RuntimeEnvironment.getApplication(), id).artistName);
        }
        for (String file : new String[]{"alpha.mp3", "beta.mp3"}) {
            assertEquals(album, tag(file, FieldKey.ALBUM));
            assertEquals(artist, tag(file, FieldKey.ARTIST));
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Taps done and lets the delayed save and its background writes run. */
    private static void save(Dialog dialog, long delayMs) {
        // The done tap schedules the save. Idling the looper for delayMs runs it, and the settle
        // lets its background writes finish. The tests use 300, 200 or 0 ms.
        tap(dialog.findViewById(R.id.imgDone));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(delayMs));
        Host.settle();
    }

    private AlbumSongsActivity albumOne() {
        // Album 1 holds Alpha Song and Beta Song.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSongsActivity.class).putExtra("album_id", 1L);
        return launch(AlbumSongsActivity.class, intent);
    }

    @Test
    public void editingASongsTagsWritesMediaStoreAndTheFilesAndTheAlbumScreenFollows() throws Exception {
        AlbumSongsActivity album = albumOne();
        RecyclerView songs = album.findViewById(R.id.recyclerView);
        // Row 0 is Alpha Song, so the dialog starts with its current tags.
        option(row(songs, 0), R.id.edittaginfo_layout);
        Dialog edit = latestDialog();
        assertEquals("Alpha Song", text(edit, R.id.edtTitle));
        assertEquals("Artist One", text(edit, R.id.edtArtist));
        assertEquals("Album One", text(edit, R.id.edtAlbum));

        type(edit, R.id.edtTitle, "Alpha Edit");
        type(edit, R.id.edtAlbum, "Album New");
        type(edit, R.id.edtArtist, "Artist New");
        save(edit, 300);

        assertEquals("Track updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha Edit", SongLoader.getSongForID(album, 1).title);
        assertEquals("Alpha Edit", tag("alpha.mp3", FieldKey.TITLE));
        assertAlbumOneSongs("Album New", "Artist New");
        List<String> shown = texts(album.getWindow().getDecorView());
        // Beta Song keeps its title but follows the album and artist change, and the count stays
        // "2 songs".
        assertTrue(shown.toString(), shown.containsAll(List.of("Album New", "Artist New", "Alpha Edit", "Beta Song", "2 songs")));
    }

    @Test
    public void editingASongOnItsArtistsScreenStaysOnThatArtistWhenItsAlbumHasAnother() {
        // Song 1 now belongs to Artist Two in MediaStore only. Row 1 on artist 1's screen is the
        // song that gets retitled.
        ArtistDetailActivity artist = artistAfterMoving(1, "Artist Two", 1);
        option(row(artist.findViewById(R.id.recyclerView), 1), R.id.edittaginfo_layout);
        type(latestDialog(), R.id.edtTitle, "Beta Edit");
        save(latestDialog(), 300);

        List<String> shown = texts(artist.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Artist One", "Beta Edit")));
        // After the save the screen still shows Artist One's songs, and the moved Alpha Song does
        // not come back.
        assertFalse(shown.toString(), shown.contains("Alpha Song"));
    }

    @Test
    public void editingAnAlbumOrAnArtistRenamesEverySongAndItsFile() throws Exception {
        // beta.mp3 loses its whole tag, so the album and artist edits must write a file that had
        // none. assertAlbumOneSongs later reads both fields from it.
        AudioFileIO.delete(AudioFileIO.read(new File(music, "beta.mp3")));
        SearchActivity search = launch(SearchActivity.class, null);
        // For "One" the rows are 0 "Albums", 1 Album One, 2 "Artists", 3 Artist One, so row 1
        // edits the album.
        option(row(search(search, "One"), 1), R.id.edittaginfo_layout);
        Dialog edit = latestDialog();
        type(edit, R.id.edtTitle, "");
        save(edit, 200);
        // The empty name is refused and the dialog stays, so the same dialog takes the valid name
        // next.
        assertEquals("Please enter album name.", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edtTitle, "The One Album");
        save(edit, 200);
        assertEquals("Album Updated Successfully", ShadowToast.getTextOfLatestToast());

        option(row(search(search, "One"), 3), R.id.edittaginfo_layout);
        edit = latestDialog();
        type(edit, R.id.edtTitle, "");
        // The artist save is run with no delay.
        save(edit, 0);
        assertEquals("Please enter artist name.", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edtTitle, "The One Artist");
        save(edit, 0);

        // Only the renamed album and artist still match "One".
        assertEquals(List.of("Albums", "The One Album", "Artists", "The One Artist"), results(search, "One"));
        assertAlbumOneSongs("The One Album", "The One Artist");
        // Gamma's file, in Album Two, is untouched by the Album One rename.
        assertEquals("Album Two", tag("gamma.mp3", FieldKey.ALBUM));

        // A file gone from storage is not written, and the toast says so.
        assertTrue(new File(music, "gamma.mp3").delete());
        // Row 1 for "Two" is Album Two, whose one song is the deleted gamma.mp3, hence "1 of 1".
        option(row(search(search, "Two"), 1), R.id.edittaginfo_layout);
        type(latestDialog(), R.id.edtTitle, "Second");
        save(latestDialog(), 200);
        assertEquals("Album tag not written to 1 of 1 files", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAnArtistRemovesItsSongsFromMediaStoreTheFilesTheQueueAndTheList() {
        MainActivity main = main();
        View pages = main.findViewById(R.id.viewpager);
        // Tapping the first song starts playback, so the queue holds songs that the artist
        // deletion must remove.
        tap(row(list(pages, SongsListAdapter.class), 0));
        RecyclerView artists = list(pages, ArtistAdapter.class);
        // Row 0 is Artist One, owner of Alpha and Beta. Deleting it leaves only Gamma (id 3) in
        // the store, the queue and, via Artist Two, the list.
        option(row(artists, 0), R.id.delete_layout);
        confirm();

        List<Song> left = SongLoader.getAllSongs(main);
        assertEquals(1, left.size());
        assertEquals("Gamma Song", left.get(0).title);
        assertFalse(new File(music, "alpha.mp3").exists() || new File(music, "beta.mp3").exists());
        assertArrayEquals(new long[]{3}, MusicPlayer.getQueue());
        assertEquals(1, artists.getAdapter().getItemCount());
        assertTrue(texts(row(artists, 0)).contains("Artist Two"));
    }

    @Test
    public void sharingSendsTheSongOrTheAlbumsSongsAsAudio() {
        AlbumSongsActivity album = albumOne();
        option(row(album.findViewById(R.id.recyclerView), 1), R.id.functionshare_layout);
        // The started activity is a chooser, and the real send intent is its EXTRA_INTENT. One
        // song (row 1, id 2) goes as ACTION_SEND with a single stream URI.
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.parse("content://media/external/audio/media/2"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        SearchActivity search = launch(SearchActivity.class, null);
        option(row(search(search, "One"), 1), R.id.functionshare_layout);
        send = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // An album from search goes as ACTION_SEND_MULTIPLE with the URIs of songs 1 and 2, in
        // that order.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(List.of(Uri.parse("content://media/external/audio/media/1"),
                Uri.parse("content://media/external/audio/media/2")), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsRingtoneAsksForTheSettingsPermissionThenSetsTheSong() {
        AlbumSongsActivity album = albumOne();
        View beta = row(album.findViewById(R.id.recyclerView), 1);
        // MODE_ERRORED stands for permission not granted. Confirming then opens the system
        // settings screen, and no ringtone is set.
        allowWriteSettings(album, AppOpsManager.MODE_ERRORED);
        option(beta, R.id.setAsRingtoneLayout);
        confirm();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(album).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(album, RingtoneManager.TYPE_RINGTONE));

        // With the permission granted, the same option sets song 2's URI as the default ringtone.
        allowWriteSettings(album, AppOpsManager.MODE_ALLOWED);
        option(beta, R.id.setAsRingtoneLayout);
        confirm();
        assertEquals(Uri.parse("content://media/external/audio/media/2"),
                RingtoneManager.getActualDefaultRingtoneUri(album, RingtoneManager.TYPE_RINGTONE));
    }

    /** What the user chooses on the system's "modify system settings" screen. */
    private static void allowWriteSettings(Context context, int mode) {
        // Sets the write-settings mode for this app's uid and package in the shadow AppOpsManager.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), mode);
    }
}
