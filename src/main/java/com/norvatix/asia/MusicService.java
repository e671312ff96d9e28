/*
 * Holds the queue as an array of MediaStore audio ids with one index into it. Every change of
 * track goes through playAt, which loads the song's tags, prepares its file synchronously and
 * optionally starts it; the completion listener chains tracks through next. Each change ends in
 * notifyChange, which broadcasts to the screens and switches the foreground notification on or off
 * by whether audio is playing. The mPrepared flag guards every player call that needs a loaded
 * source, so after a failed load the getters answer 0 and seeks are ignored.
 */
package com.norvatix.asia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.dataloaders.SongLoader;
import com.norvatix.asia.helpers.DBAccessHelper;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;

import java.util.Arrays;
import java.util.Random;

/**
 * Plays the queue (MediaStore audio ids) with one MediaPlayer, moves on at the end of each track
 * as the shuffle and repeat modes say, shows a notification while it plays and tells the screens
 * of every change by broadcast.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    public static final String META_CHANGED = "com.norvatix.asia.metachanged";
    public static final String PLAYSTATE_CHANGED = "com.norvatix.asia.playstatechanged";
    public static final String QUEUE_CHANGED = "com.norvatix.asia.queuechanged";
    public static final int SHUFFLE_NONE = 0;
    public static final int SHUFFLE_NORMAL = 1;
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Lets a client in this process reach the service object directly; MusicPlayer casts the bound
     * IBinder to it.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler();
    private final Random mRandom = new Random();
    private MediaPlayer mPlayer;
    /**
     * True only between a successful prepare and the next reset; while false the player may hold
     * no source.
     */
    private boolean mPrepared;
    /**
     * Set once the current track's play is stored in the history, so pausing and resuming do not
     * store it twice.
     */
    private boolean mRecorded;
    private long[] mQueue = new long[0];
    private int mPosition = -1;
    private int mShuffleMode = SHUFFLE_NONE;
    private int mRepeatMode = REPEAT_NONE;
    private long mAudioId = -1, mAlbumId = -1;
    private String mTrackName, mArtistName;

    private final Runnable mSleepRunnable = new Runnable() {
        @Override
        public void run() {
            pause();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mSleepRunnable);
        stopForeground(true);
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Replaying the same track counts as a new play, so the history flag is cleared before
        // start records it again.
        if (mRepeatMode == REPEAT_CURRENT) {
            mRecorded = false;
            start();
        } else {
            next();
        }
    }

    /** Replaces the queue and plays ids[position]; forceShuffle turns shuffle on and shuffles all. */
    public void open(long[] ids, int position, boolean forceShuffle) {
        if (ids == null || ids.length == 0) {
            return;
        }
        mQueue = ids.clone();
        if (forceShuffle) {
            mShuffleMode = SHUFFLE_NORMAL;
            // With forced shuffle the whole queue is mixed and play begins at index 0, so the
            // position argument is not used.
            shuffleFrom(0);
            mPosition = 0;
        } else {
            mPosition = position;
            if (mShuffleMode == SHUFFLE_NORMAL) {
                // Songs up to the chosen one keep their order; only those after it are mixed, so
                // the chosen song still plays first.
                shuffleFrom(mPosition + 1);
            }
        }
        notifyChange(QUEUE_CHANGED);
        playAt(mPosition, true);
    }

    /** Puts ids after the current song (next) or at the end; an empty queue starts playing them. */
    public void enqueue(long[] ids, boolean next) {
        if (mQueue.length == 0) {
            open(ids, 0, false);
            return;
        }
        // Insert index: right after the current entry for next, otherwise the end. With queue
        // [a,b,c], position 0 and ids [x], next gives [a,x,b,c].
        int at = next ? mPosition + 1 : mQueue.length;
        long[] queue = new long[mQueue.length + ids.length];
        System.arraycopy(mQueue, 0, queue, 0, at);
        System.arraycopy(ids, 0, queue, at, ids.length);
        System.arraycopy(mQueue, at, queue, at + ids.length, mQueue.length - at);
        mQueue = queue;
        notifyChange(QUEUE_CHANGED);
    }

    /** Drops every queue entry holding one of ids; returns how many were dropped. */
    public int removeTracks(long[] ids) {
        long[] kept = new long[mQueue.length];
        int count = 0, before = 0;
        boolean current = false;
        // One pass keeps the survivors in order and counts removed entries that sat before the
        // current one, so the index can follow its song.
        for (int i = 0; i < mQueue.length; i++) {
            boolean remove = false;
            for (long id : ids) {
                remove |= id == mQueue[i];
            }
            if (!remove) {
                kept[count++] = mQueue[i];
            } else if (i < mPosition) {
                before++;
            } else if (i == mPosition) {
                current = true;
            }
        }
        int removed = mQueue.length - count;
        if (removed == 0) {
            return 0;
        }
        mQueue = Arrays.copyOf(kept, count);
        // Example: queue [a,b,c,b] at position 2 with b removed keeps [a,c]; one removal came
        // before, so the position moves to 1, still on c.
        mPosition -= before;
        notifyChange(QUEUE_CHANGED);
        if (current) {
            if (count == 0) {
                clearQueue();
            } else {
                // The current song was removed, so the song now at that index loads, wrapping to 0
                // past the end, and starts only if audio was playing; removing b and c from
                // [a,b,c] at position 2 leaves [a], so index 0 plays.
                playAt(mPosition < count ? mPosition : 0, isPlaying());
            }
        }
        return removed;
    }

    public void clearQueue() {
        stopPlayer();
        mQueue = new long[0];
        mPosition = -1;
        // Getters then report no track, -1 and null, until something else is opened.
        setTrack(-1, null, null, -1);
        notifyChange(QUEUE_CHANGED);
        notifyChange(META_CHANGED);
    }

    /** Opens a file by path: a MediaStore track becomes the queue, any other plays with its tags. */
    public void openFile(String path) {
        long id = -1;
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        if (id != -1) {
            mQueue = new long[]{id};
            mPosition = 0;
            notifyChange(QUEUE_CHANGED);
            // false means the track is only loaded; playOrPause can then start it because
            // mPrepared is set.
            playAt(0, false);
            return;
        }
        // A file outside MediaStore has no queue, so next and previous have nothing to move to,
        // and its play is never stored in the history.
        mQueue = new long[0];
        mPosition = -1;
        String title = null, artist = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (RuntimeException e) {
            Log.w("MusicService", "No tags in " + path, e);
        }
        try {
            retriever.release();
        } catch (Exception e) {
            Log.w("MusicService", "Retriever release", e);
        }
        setTrack(-1, title, artist, -1);
        prepare(path);
        notifyChange(META_CHANGED);
    }

    public void playOrPause() {
        if (isPlaying()) {
            pause();
        } else if (mPrepared) {
            start();
        } else if (mPosition >= 0 && mPosition < mQueue.length) {
            playAt(mPosition, true);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    /** Next song; at the end it wraps with REPEAT_ALL, otherwise playback stops. */
    public void next() {
        if (mPosition + 1 < mQueue.length) {
            playAt(mPosition + 1, true);
        } else if (mRepeatMode == REPEAT_ALL && mQueue.length > 0) {
            playAt(0, true);
        } else {
            // At the end without REPEAT_ALL the index stays on the last entry and the player keeps
            // its source, so playOrPause can start it again.
            if (isPlaying()) {
                mPlayer.pause();
            }
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    public void previous() {
        if (mPosition > 0) {
            playAt(mPosition - 1, true);
        } else if (mRepeatMode == REPEAT_ALL && mQueue.length > 0) {
            playAt(mQueue.length - 1, true);
        } else {
            seek(0);
        }
    }

    public void setQueuePosition(int position) {
        if (position >= 0 && position < mQueue.length) {
            playAt(position, true);
        }
    }

    public void seek(long ms) {
        if (mPrepared) {
            mPlayer.seekTo((int) ms);
        }
    }

    public void cycleShuffle() {
        if (mShuffleMode == SHUFFLE_NONE) {
            mShuffleMode = SHUFFLE_NORMAL;
            // Only the songs after the current one are mixed; turning shuffle off leaves the mixed
            // order as it is.
            shuffleFrom(mPosition + 1);
            notifyChange(QUEUE_CHANGED);
        } else {
            mShuffleMode = SHUFFLE_NONE;
        }
        notifyChange(PLAYSTATE_CHANGED);
    }

    public void cycleRepeat() {
        mRepeatMode = mRepeatMode == REPEAT_NONE ? REPEAT_ALL
                : mRepeatMode == REPEAT_ALL ? REPEAT_CURRENT : REPEAT_NONE;
        notifyChange(PLAYSTATE_CHANGED);
    }

    /** Pauses after the given minutes; 0 cancels. */
    public void setSleepTimer(int minutes) {
        // Any pending timer is dropped first, so only the latest setting can fire; 0 or less
        // leaves none pending.
        mHandler.removeCallbacks(mSleepRunnable);
        if (minutes > 0) {
            // Multiplied as a long so large values cannot overflow int; 30 minutes gives 1,800,000
            // ms.
            mHandler.postDelayed(mSleepRunnable, minutes * 60000L);
        }
    }

    public void updateMuteState() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // isStreamMute exists only from API 23; below that the stream is treated as not muted.
        boolean muted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
        mPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public long position() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long duration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public long[] getQueue() {
        return mQueue.clone();
    }

    public int getQueuePosition() {
        return mPosition;
    }

    public int getShuffleMode() {
        return mShuffleMode;
    }

    public int getRepeatMode() {
        return mRepeatMode;
    }

    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }

    public long getAudioId() {
        return mAudioId;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getTrackName() {
        return mTrackName;
    }

    public String getArtistName() {
        return mArtistName;
    }

    private void playAt(int position, boolean play) {
        mPosition = position;
        // Tags are set before the file is prepared, so a file that fails to load still shows its
        // title and artist.
        long id = mQueue[position];
        Song song = SongLoader.getSongForID(this, id);
        setTrack(id, song.title, song.artistName, song.albumId);
        if (prepare(Utils.getSongPath(this, id)) && play) {
            start();
        }
        // Sent even when prepare failed, so screens always show the track just chosen.
        notifyChange(META_CHANGED);
    }

    private void setTrack(long id, String title, String artist, long albumId) {
        mAudioId = id;
        mTrackName = title;
        mArtistName = artist;
        mAlbumId = albumId;
    }

    private boolean prepare(String path) {
        // Both flags drop before the reset, so a failure anywhere below leaves the track marked
        // unloaded and unrecorded.
        mPrepared = false;
        mRecorded = false;
        try {
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPrepared = true;
            updateMuteState();
        } catch (Exception e) {
            Log.w("MusicService", "Cannot play " + path, e);
            mPlayer.reset();
        }
        return mPrepared;
    }

    private void start() {
        mPlayer.start();
        // Stored once per loaded track, never for a file outside MediaStore, whose id is -1.
        if (!mRecorded && mAudioId != -1) {
            mRecorded = true;
            DBAccessHelper.getInstance(this).addPlayedTrack(mAudioId);
        }
        notifyChange(PLAYSTATE_CHANGED);
    }

    private void stopPlayer() {
        mPlayer.reset();
        mPrepared = false;
        notifyChange(PLAYSTATE_CHANGED);
    }

    /** Fisher-Yates over the queue from index start on, so each song still plays once. */
    private void shuffleFrom(int start) {
        // Each step swaps index i with a random j from start to i inclusive; entries before start
        // never move, and with start at or past the last index nothing changes.
        for (int i = mQueue.length - 1; i > start; i--) {
            int j = start + mRandom.nextInt(i - start + 1);
            long swap = mQueue[i];
            mQueue[i] = mQueue[j];
            mQueue[j] = swap;
        }
    }

    /**
     * Limited to this app's package, so only its own screens receive the broadcast.
     */
    private void notifyChange(String what) {
        sendBroadcast(new Intent(what).setPackage(getPackageName()));
        // Every change re-checks the play state: while playing the notification is posted or
        // refreshed with the current tags, otherwise it is removed and the service leaves the
        // foreground.
        if (isPlaying()) {
            startForeground(NOTIFICATION_ID, buildNotification());
        } else {
            stopForeground(true);
        }
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Runs on every build from API 26; creating a channel whose id already exists does not
            // add a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.playback_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("navigate_nowplaying").putExtra("FROM", "PLAY_CONTROLLER");
        // A fresh main screen in place of the one open, not a second one over it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_play)
                .setContentTitle(mTrackName)
                .setContentText(mArtistName)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }
}
