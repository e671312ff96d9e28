/*
 * Gives every screen static calls into the one MusicService, which it keeps in a shared field once
 * a bind succeeds. bindToService starts the service, binds a screen's context and records that
 * connection for the context. unbindFromService drops the connection and clears the shared
 * instance when none is left. Playback calls go straight through while the instance is set and are
 * dropped before that, so screens refresh when the connection arrives. The playlist methods use
 * MediaStore through the context's content resolver and do not need the service.
 */
package com.norvatix.asia;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.Toast;

import com.norvatix.asia.dataloaders.AlbumSongLoader;
import com.norvatix.asia.dataloaders.ArtistSongLoader;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Static access to the bound MusicService for every screen. Until a screen has bound it, the calls
 * do nothing and the getters answer -1, null, false or 0.
 */
public class MusicPlayer {

    /**
     * Set by the connection callback before the caller's own callback runs, so a screen's
     * onServiceConnected can already use these calls.
     */
    public static MusicService mService = null;
    /**
     * Keys are held weakly, so an entry goes away once its context is collected even if it never
     * unbound; unbindFromService finds the connection through the token's context.
     */
    private static final WeakHashMap<Context, ServiceConnection> mConnectionMap = new WeakHashMap<>();

    /**
     * Handed back to the binder so it can later unbind exactly the connection recorded for its
     * context.
     */
    public static final class ServiceToken {
        private final Context mContext;

        ServiceToken(Context context) {
            mContext = context;
        }
    }

    /** Starts the service (so it keeps playing without screens) and binds the context to it. */
    public static ServiceToken bindToService(Context context, final ServiceConnection callback) {
        Intent intent = new Intent(context, MusicService.class);
        // The started state keeps the service alive after every screen unbinds; the bind below
        // passes flag 0, so binding alone would not create it.
        context.startService(intent);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ((MusicService.LocalBinder) service).getService();
                if (callback != null) {
                    callback.onServiceConnected(name, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (callback != null) {
                    callback.onServiceDisconnected(name);
                }
                mService = null;
            }
        };
        // A failed bind returns null and records nothing; unbindFromService accepts that null.
        if (context.bindService(intent, connection, 0)) {
            mConnectionMap.put(context, connection);
            return new ServiceToken(context);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        // remove both fetches and forgets the connection, so a second unbind with the same token
        // returns here without calling unbindService again.
        ServiceConnection connection = mConnectionMap.remove(token.mContext);
        if (connection == null) {
            return;
        }
        token.mContext.unbindService(connection);
        // Other screens may still be bound, so the shared instance is kept until the last recorded
        // connection is gone.
        if (mConnectionMap.isEmpty()) {
            mService = null;
        }
    }

    public static void playAll(Context context, long[] ids, int position, long sourceId,
                               Utils.IdType type, boolean forceShuffle) {
        // position is passed on unchecked; MusicService.open ignores it when forceShuffle is set
        // and starts at the first shuffled song.
        if (mService != null) {
            mService.open(ids, position, forceShuffle);
        }
    }

    public static void playArtist(Context context, long artistId, int position, boolean shuffle) {
        playAll(context, toIds(ArtistSongLoader.getSongsForArtist(context, artistId)), position,
                artistId, Utils.IdType.Artist, shuffle);
    }

    public static void playAlbum(Context context, long albumId, int position, boolean shuffle) {
        playAll(context, toIds(AlbumSongLoader.getSongsForAlbum(context, albumId)), position,
                albumId, Utils.IdType.Album, shuffle);
    }

    /**
     * The songs go right after the current queue entry; the toast counts ids.length, the number
     * asked for.
     */
    public static void playNext(Context context, long[] ids, long sourceId, Utils.IdType type) {
        if (mService != null) {
            mService.enqueue(ids, true);
            Toast.makeText(context, Utils.makeLabel(context, R.plurals.Nsongs, ids.length)
                    + " will play next", Toast.LENGTH_SHORT).show();
        }
    }

    public static void addToQueue(Context context, long[] ids, long sourceId, Utils.IdType type) {
        if (mService != null) {
            mService.enqueue(ids, false);
            Toast.makeText(context, Utils.makeLabel(context, R.plurals.Nsongs, ids.length)
                    + " added to queue", Toast.LENGTH_SHORT).show();
        }
    }

    public static void clearQueue() {
        if (mService != null) {
            mService.clearQueue();
        }
    }

    public static void openFile(String path) {
        if (mService != null) {
            mService.openFile(path);
        }
    }

    public static void playOrPause() {
        if (mService != null) {
            mService.playOrPause();
        }
    }

    public static void next() {
        if (mService != null) {
            mService.next();
        }
    }

    public static void previous() {
        if (mService != null) {
            mService.previous();
        }
    }

    public static void seek(long ms) {
        if (mService != null) {
            mService.seek(ms);
        }
    }

    public static void setQueuePosition(int position) {
        if (mService != null) {
            mService.setQueuePosition(position);
        }
    }

    public static void cycleShuffle() {
        if (mService != null) {
            mService.cycleShuffle();
        }
    }

    public static void cycleRepeat() {
        if (mService != null) {
            mService.cycleRepeat();
        }
    }

    /**
     * Counts queue entries, not ids, so it can exceed ids.length when an id is queued more than
     * once; 0 when unbound.
     */
    public static int removeTracks(long[] ids) {
        return mService != null ? mService.removeTracks(ids) : 0;
    }

    public static void setSleepTimer(int minutes) {
        if (mService != null) {
            mService.setSleepTimer(minutes);
        }
    }

    public static void updateMuteState() {
        if (mService != null) {
            mService.updateMuteState();
        }
    }

    public static boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }

    /**
     * Unbound, both modes read as off, the same values the service starts with.
     */
    public static int getShuffleMode() {
        return mService != null ? mService.getShuffleMode() : MusicService.SHUFFLE_NONE;
    }

    public static int getRepeatMode() {
        return mService != null ? mService.getRepeatMode() : MusicService.REPEAT_NONE;
    }

    /**
     * -1 means no track, the same value the service reports after clearQueue or for a file outside
     * MediaStore.
     */
    public static long getCurrentAudioId() {
        return mService != null ? mService.getAudioId() : -1;
    }

    public static long getCurrentAlbumId() {
        return mService != null ? mService.getAlbumId() : -1;
    }

    public static String getTrackName() {
        return mService != null ? mService.getTrackName() : null;
    }

    public static String getArtistName() {
        return mService != null ? mService.getArtistName() : null;
    }

    public static long duration() {
        return mService != null ? mService.duration() : 0;
    }

    public static long position() {
        return mService != null ? mService.position() : 0;
    }

    public static int getAudioSessionId() {
        return mService != null ? mService.getAudioSessionId() : 0;
    }

    public static int getQueuePosition() {
        return mService != null ? mService.getQueuePosition() : -1;
    }

    /**
     * An empty array rather than null, so callers can loop over it even before binding.
     */
    public static long[] getQueue() {
        return mService != null ? mService.getQueue() : new long[0];
    }

    /** Makes a user playlist; returns its id, or -1 when the name is taken or the insert fails. */
    public static long createPlaylist(Context context, String name) {
        ContentResolver resolver = context.getContentResolver();
        // Looks for a playlist with exactly the same name; if the query returns no cursor, the
        // check is skipped and the insert goes ahead.
        Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists.NAME},
                MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null);
        if (cursor != null) {
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            if (exists) {
                return -1;
            }
        }
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // The returned row Uri ends in the new id, so a final segment of 42 returns 42.
        return uri != null ? Long.parseLong(uri.getLastPathSegment()) : -1;
    }

    /** Appends the songs to the playlist, after its current last play_order. */
    public static void addToPlaylist(Context context, long[] ids, long playlistId) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // Stays 0 for an empty playlist, so its new songs get play orders 1, 2, 3 and so on.
        int base = 0;
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER},
                null, null, null);
        if (cursor != null) {
            // Scans every row for the largest play order instead of taking the last row; with
            // orders 1, 2 and 5 the base is 5.
            while (cursor.moveToNext()) {
                base = Math.max(base, cursor.getInt(0));
            }
            cursor.close();
        }
        ContentValues[] values = new ContentValues[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = new ContentValues(2);
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ids[i]);
            // Orders follow the order of ids after the base: with base 5, three ids get 6, 7 and
            // 8.
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i + 1);
        }
        // The toast counts the rows the provider reports inserted, which may be fewer than
        // ids.length.
        int added = resolver.bulkInsert(uri, values);
        Toast.makeText(context, Utils.makeLabel(context, R.plurals.Nsongs, added)
                + " added to playlist", Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the song order, so a position into the loader's list is also a position into the
     * queue.
     */
    private static long[] toIds(List<Song> songs) {
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).id;
        }
        return ids;
    }
}
