/*
 * Exercises playback from the service to the screens. play binds MusicPlayer to the installed
 * service and starts a queue directly, while other tests start playback from the screens. idle
 * moves the main looper clock forward and then settles, which lets tracks of one or two seconds
 * reach their end and lets timers fire. Screens are built through launch and read with text.
 * player reaches the service's private mPlayer so its volume can be read from the MediaPlayer
 * shadow. MusicPlayer keeps static state, and AppTest clears its service reference before each
 * test.
 */
package com.norvatix.asia;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvatix.asia.activities.AlbumSongsActivity;
import com.norvatix.asia.activities.EqualizerActivity;
import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.activities.NowPlayingActivity;
import com.norvatix.asia.activities.NowPlayingListActivity;
import com.norvatix.asia.activities.SearchActivity;
import com.norvatix.asia.host.Host;
import com.norvatix.asia.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of playback: the service, the now-playing and queue screens, the notification. */
public class PlaybackTest extends AppTest {

    private void play(long[] ids, int position) {
        // AppTest clears this reference, so it is set again here before playAll runs against the
        // same service.
        MusicPlayer.mService = service;
        MusicPlayer.playAll(service, ids, position, -1, Utils.IdType.NA, false);
        Host.settle();
    }

    private static void idle(long ms) {
        // idleFor advances the paused looper's clock and runs the tasks that fall due, which is
        // how playback time passes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        Host.settle();
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return activity;
    }

    private static void tap(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MediaPlayer player() {
        // The field is read by name, so renaming mPlayer in the service breaks this helper.
        return ReflectionHelpers.getField(service, "mPlayer");
    }

    @Test
    public void songsTabPlaysTheTappedSongAndTheNextAtItsEnd() {
        MainActivity main = launch(MainActivity.class, null);
        tap((RecyclerView) main.findViewById(R.id.recyclerview), 1);
        // Row 1 of the song list is id 2, Beta Song.
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
        assertEquals("Beta Song", text(main, R.id.title));

        // 2200 ms runs past Beta Song's 2088 ms, so id 3 starts and the mini player's title and
        // artist follow it.
        idle(2200);
        assertEquals(3, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
        assertEquals("Gamma Song", text(main, R.id.title));
        assertEquals("Artist Two", text(main, R.id.artist));
    }

    @Test
    public void nowPlayingScreenShowsTheTrackAndFollowsItsChanges() {
        play(new long[]{1, 2, 3}, 0);
        NowPlayingActivity screen = launch(NowPlayingActivity.class, null);
        assertEquals("Alpha Song", text(screen, R.id.nowPlayingTitle));
        assertEquals("Artist One", text(screen, R.id.nowPlayingArtist));
        assertEquals("0:00", text(screen, R.id.nowPlayingElapsed));
        assertEquals("0:01", text(screen, R.id.nowPlayingDuration));
        assertNotNull(((ImageView) screen.findViewById(R.id.nowPlayingArt)).getDrawable());

        // 1700 ms outlasts Alpha Song, so the open screen moves on to Beta Song without a
        // relaunch.
        idle(1700);
        assertEquals("Beta Song", text(screen, R.id.nowPlayingTitle));
        assertEquals("0:02", text(screen, R.id.nowPlayingDuration));
        assertEquals(2088, ((SeekBar) screen.findViewById(R.id.nowPlayingSeekBar)).getMax());

        screen.findViewById(R.id.nowPlayingQueue).performClick();
        assertEquals(NowPlayingListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.nowPlayingEqualizer).performClick();
        assertEquals(EqualizerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nowPlayingControlsSkipPauseSeekAndSetTheModes() {
        play(new long[]{1, 2, 3}, 0);
        NowPlayingActivity screen = launch(NowPlayingActivity.class, null);
        // Next and previous act at once, with no settle needed before the check.
        screen.findViewById(R.id.nowPlayingNext).performClick();
        assertEquals(2, MusicPlayer.getCurrentAudioId());
        screen.findViewById(R.id.nowPlayingPrevious).performClick();
        assertEquals(1, MusicPlayer.getCurrentAudioId());

        screen.findViewById(R.id.nowPlayingPlayPause).performClick();
        Host.settle();
        assertFalse(MusicPlayer.isPlaying());
        SeekBar seekBar = screen.findViewById(R.id.nowPlayingSeekBar);
        // The listener is driven directly with fromUser true, as a drag would be. 1200 ms shows as
        // "0:01" elapsed.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1200, true);
        Host.settle();
        assertEquals(1200, MusicPlayer.position());
        assertEquals("0:01", text(screen, R.id.nowPlayingElapsed));
        screen.findViewById(R.id.nowPlayingPlayPause).performClick();
        assertTrue(MusicPlayer.isPlaying());
        // After the seek to 1200 ms, Alpha Song is still playing 300 ms later and has ended 200 ms
        // after that, so it ends between 1500 and 1700 ms.
        idle(300);
        assertEquals(1, MusicPlayer.getCurrentAudioId());
        idle(200);
        assertEquals(2, MusicPlayer.getCurrentAudioId());

        // One tap each moves shuffle and repeat one step from off, and the modes label shows both
        // states.
        screen.findViewById(R.id.nowPlayingShuffle).performClick();
        screen.findViewById(R.id.nowPlayingRepeat).performClick();
        Host.settle();
        assertEquals(MusicService.SHUFFLE_NORMAL, MusicPlayer.getShuffleMode());
        assertEquals(MusicService.REPEAT_ALL, MusicPlayer.getRepeatMode());
        assertEquals("Shuffle on / Repeat all", text(screen, R.id.nowPlayingModes));
    }

    @Test
    public void mainShuffleButtonPlaysAllSongsShuffled() {
        MainActivity main = launch(MainActivity.class, null);
        // The button shows a toast and starts NowPlayingActivity. The queue is checked only after
        // that activity is launched with the started intent.
        main.findViewById(R.id.shuffleImageView).performClick();
        assertEquals("Sudden shuffle turned on", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), started.getComponent().getClassName());
        launch(NowPlayingActivity.class, started);

        long[] queue = MusicPlayer.getQueue();
        // The queue is sorted because its order is shuffled, so only which ids it holds is
        // compared.
        Arrays.sort(queue);
        assertArrayEquals(new long[]{1, 2, 3}, queue);
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(MusicService.SHUFFLE_NORMAL, MusicPlayer.getShuffleMode());
    }

    @Test
    public void playNextAndAddToQueueFromTheOptionsDialog() {
        // The queue is 1, 3 playing id 1, and album 1's list holds id 1 at row 0 and id 2 at row
        // 1.
        play(new long[]{1, 3}, 0);
        AlbumSongsActivity album = launch(AlbumSongsActivity.class,
                new Intent().putExtra("album_id", 1L));
        RecyclerView list = album.findViewById(R.id.recyclerView);
        // Play next puts id 2 after the current entry, giving 1, 2, 3. Add to queue then appends
        // id 1, giving 1, 2, 3, 1, and the position stays 0.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.popup_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.playnext_layout).performClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.popup_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addtoqueue_layout).performClick();
        Host.settle();
        assertArrayEquals(new long[]{1, 2, 3, 1}, MusicPlayer.getQueue());
        assertEquals(0, MusicPlayer.getQueuePosition());
    }

    @Test
    public void queueScreenListsTheQueueScrolledToTheCurrentSong() {
        long[] ids = new long[30];
        // The ids cycle 1, 2, 3, so position 28 is 28 % 3 + 1 = 2, Beta Song, and position 29 is
        // Gamma Song. Their holders exist only if the list scrolled to the current song.
        for (int i = 0; i < ids.length; i++) ids[i] = i % 3 + 1;
        play(ids, 28);
        NowPlayingListActivity queue = launch(NowPlayingListActivity.class, null);
        RecyclerView list = queue.findViewById(R.id.queue_recyclerview_horizontal);
        assertEquals(30, list.getAdapter().getItemCount());
        assertTrue(texts(list.findViewHolderForAdapterPosition(28).itemView).contains("Beta Song"));
        assertTrue(texts(list.findViewHolderForAdapterPosition(29).itemView).contains("Gamma Song"));

        tap(list, 29);
        // The tap moves to position 29 itself, not to the first id 3 in the queue, which is at
        // position 2.
        assertEquals(29, MusicPlayer.getQueuePosition());
        assertEquals(3, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());

        queue.findViewById(R.id.searchImageView).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(queue).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void queueScreenShowsTheQueuePlayedFromItsSearchOnReturn() {
        play(new long[]{1, 2, 3}, 0);
        // The controller is kept so the queue screen can be stopped while search runs and
        // restarted afterwards.
        ActivityController<NowPlayingListActivity> queue = Robolectric.buildActivity(NowPlayingListActivity.class).setup();
        queue.get().findViewById(R.id.searchImageView).performClick();
        queue.pause().stop();
        SearchActivity search = launch(SearchActivity.class, shadowOf(queue.get()).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.searchEditText)).setText("Gamma");
        Host.settle();
        tap((RecyclerView) search.findViewById(R.id.recyclerView), 1);
        // Playing from search replaces the queue with the one song.
        assertArrayEquals(new long[]{3}, MusicPlayer.getQueue());

        // After restart and resume, the screen shows the new one-song queue.
        queue.restart().resume();
        Host.settle();
        RecyclerView list = queue.get().findViewById(R.id.queue_recyclerview_horizontal);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("Gamma Song"));
        // This pauses playback, and tapping the only row then plays it again.
        MusicPlayer.playOrPause();
        tap(list, 0);
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(3, MusicPlayer.getCurrentAudioId());
    }

    @Test
    public void queueScreenTakesTheNewQueueOnTheMainThread() {
        play(new long[]{1, 2, 3}, 0);
        NowPlayingListActivity queue = launch(NowPlayingListActivity.class, null);
        RecyclerView list = queue.findViewById(R.id.queue_recyclerview_horizontal);
        PausedExecutorService reload = new PausedExecutorService();
        // AsyncTask work goes to a paused executor, so the test decides when the background reload
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(reload);
        MusicPlayer.playAll(service, new long[]{3}, 0, -1, Utils.IdType.NA, false);
        shadowOf(getMainLooper()).idle();
        reload.runAll();
        // The queue was read in the background; the list lays out before it reaches the main thread.
        list.requestLayout();
        // A layout forced before the main thread takes the result must still see three items. The
        // next idle delivers the one-song queue.
        list.layout(0, 0, list.getWidth(), list.getHeight());
        assertEquals(3, list.getAdapter().getItemCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        reload.shutdown();
    }

    @Test
    public void aScreenClosedOverTheMainScreenLeavesItsSongsPlaying() {
        MainActivity main = launch(MainActivity.class, null);
        // Search is opened from the main screen and closed without playing anything. A song tapped
        // on the main screen afterwards must still play.
        main.findViewById(R.id.searchImageView).performClick();
        Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().pause().stop().destroy();
        Host.settle();
        tap((RecyclerView) main.findViewById(R.id.recyclerview), 1);
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(2, MusicPlayer.getCurrentAudioId());
    }

    @Test
    public void notificationShowsTheTrackAndOpensNowPlayingWithoutCountingAnOpen() {
        play(new long[]{2}, 0);
        // The service's foreground notification carries the current song's title.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Beta Song", shadowOf(notification).getContentTitle().toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PLAY_CONTROLLER", intent.getStringExtra("FROM"));

        MainActivity main = launch(MainActivity.class, intent);
        // A default of -1 tells a stored zero apart from a missing key, and zero shows this launch
        // did not count as an open.
        assertEquals(0, main.getSharedPreferences("MY_APP", Context.MODE_PRIVATE).getInt("COUNT", -1));
        assertEquals(NowPlayingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewIntentPlaysAFileMediaStoreDoesNotKnow() throws Exception {
        // The copy lies outside the music folder, so MediaStore has no row for it, and its title
        // is given to the metadata retriever shadow by path.
        File file = new File(temp.getRoot(), "download.mp3");
        Files.copy(new File(music, "gamma.mp3").toPath(), file.toPath());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_TITLE, "Loose Song");
        MainActivity main = launch(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));

        assertTrue(MusicPlayer.isPlaying());
        // The file has no MediaStore entry, so the id is -1 and the artist falls back to the
        // placeholder text.
        assertEquals(-1, MusicPlayer.getCurrentAudioId());
        assertEquals("Loose Song", text(main, R.id.title));
        assertEquals("Artist Name", text(main, R.id.artist));
        assertEquals(NowPlayingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewIntentPlaysAMediaStoreFile() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(music, "beta.mp3")))).setup();
        Host.settle();
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(2, MusicPlayer.getCurrentAudioId());

        // Songs played after it stay when the screen is rebuilt, as on turning the phone.
        play(new long[]{1, 3}, 1);
        // Rebuilding the screen does not replay the VIEW intent's file: the queue 1, 3 and its
        // current song are kept.
        main.recreate();
        Host.settle();
        assertArrayEquals(new long[]{1, 3}, MusicPlayer.getQueue());
        assertEquals(3, MusicPlayer.getCurrentAudioId());
    }

    @Test
    public void sleepTimerPausesAfterItsMinutesAndOffCancelsIt() {
        play(new long[]{1}, 0);
        // Two steps from off reach REPEAT_CURRENT, as
        // nextAtTheEndStopsWithoutRepeatAndWrapsWithRepeatAll shows, so the lone song keeps
        // playing until a timer stops it.
        MusicPlayer.cycleRepeat();
        MusicPlayer.cycleRepeat();
        // Item 1 sets a timer and item 0 turns it off, so playback is still going 16 minutes
        // later.
        chooseSleepTimer(1, 0);
        idle(16 * 60000);
        assertTrue(service.isPlaying());

        // Item 1 on its own pauses playback after 15 minutes: still playing at 14 minutes, paused
        // one minute later.
        chooseSleepTimer(1);
        idle(14 * 60000);
        assertTrue(service.isPlaying());
        idle(60000);
        assertFalse(service.isPlaying());
    }

    private static void chooseSleepTimer(int... items) {
        // Each choice is made on a new MainActivity that is then destroyed, so the timer outlives
        // the screen that set it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        for (int item : items) {
            main.get().findViewById(R.id.timerLayout).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // performItemClick picks the list item at that position, and a null view is accepted.
            dialog.getListView().performItemClick(null, item, item);
        }
        main.pause().stop().destroy();
        Host.settle();
    }

    @Test
    public void playerVolumeFollowsTheMutedMusicStream() {
        MainActivity main = launch(MainActivity.class, null);
        play(new long[]{1}, 0);
        AudioManager audio = (AudioManager) main.getSystemService(AudioManager.class);
        // With the music stream muted, the tap pauses and the player's left volume reads 0. After
        // unmuting, the next tap resumes at full volume 1.
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        View playPause = main.findViewById(R.id.play_pause_wrapper);
        playPause.performClick();
        idle(700);
        assertFalse(MusicPlayer.isPlaying());
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0);

        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        playPause.performClick();
        idle(700);
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 0);
    }

    @Test
    public void nextAtTheEndStopsWithoutRepeatAndWrapsWithRepeatAll() {
        play(new long[]{1, 2}, 1);
        // Next from the last entry with repeat off stops playback and leaves the position at 1.
        MusicPlayer.next();
        assertFalse(MusicPlayer.isPlaying());
        assertEquals(1, MusicPlayer.getQueuePosition());

        // One step turns on repeat all, so next wraps to position 0.
        MusicPlayer.cycleRepeat();
        MusicPlayer.next();
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(0, MusicPlayer.getQueuePosition());

        MusicPlayer.cycleRepeat();
        assertEquals(MusicService.REPEAT_CURRENT, MusicPlayer.getRepeatMode());
        // With REPEAT_CURRENT, Alpha Song plays again after 1700 ms instead of moving on.
        idle(1700);
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(1, MusicPlayer.getCurrentAudioId());
    }

    @Test
    public void shuffleKeepsEverySongOnceAndTheCurrentOneInPlace() {
        long[] ids = {1, 2, 3, 4, 5, 6, 7, 8};
        play(ids, 2);
        // At position 2, shuffle keeps the first three entries as they were and moves only the
        // ones after. Sorting shows that no id was lost or doubled.
        MusicPlayer.cycleShuffle();
        long[] queue = MusicPlayer.getQueue();
        assertEquals(3, queue[2]);
        assertArrayEquals(new long[]{1, 2, 3}, Arrays.copyOf(queue, 3));
        Arrays.sort(queue);
        assertArrayEquals(ids, queue);
    }

    @Test
    public void addToAnEmptyQueueStartsPlaying() {
        play(new long[]{1, 2, 3}, 1);
        // Adding to a cleared queue starts playing the added song without a separate play call.
        MusicPlayer.clearQueue();
        MusicPlayer.addToQueue(service, new long[]{3}, -1, Utils.IdType.NA);
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(3, MusicPlayer.getCurrentAudioId());
    }
}
