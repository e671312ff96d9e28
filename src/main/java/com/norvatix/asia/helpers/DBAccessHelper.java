/*
 * Opens one SQLite database holding four tables and reads and writes them directly. Equalizer
 * settings are keyed by a song id string, one row per song, and read back as a 13-slot array;
 * presets are keyed by a unique name. Each played track feeds two tables in one step: a recency
 * list ordered by insertion and a per-song play counter. Every caller goes through getInstance,
 * which shares one helper per application context, and each call opens the database it needs
 * through getReadableDatabase or getWritableDatabase.
 */
package com.norvatix.asia.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvatix.asia.activities.EqualizerActivity;

/**
 * The app's own database: the equalizer settings row, the saved equalizer presets and the
 * played-tracks store behind "Recently played" and "Top tracks".
 */
public class DBAccessHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "music_player.db";
    private static final int DATABASE_VERSION = 1;

    private static final String EQ_TABLE = "equalizer_settings";
    private static final String PRESETS_TABLE = "equalizer_presets";
    private static final String RECENT_TABLE = "recent_tracks";
    private static final String TOP_TABLE = "top_tracks";

    private static final String SONG_ID = "song_id";
    private static final String PRESET_NAME = "preset_name";
    private static final String IS_PRESET = "is_preset";
    private static final String PRESET_POSITION = "preset_position";
    private static final String PRESET_TITLE = "preset_title";
    private static final String PLAY_COUNT = "play_count";
    /** Indices 0 to 9 of getSongEQValues, in order. */
    private static final String[] EQ_COLUMNS = {"band1", "band2", "band3", "band4", "band5", "band6", "band7",
            "virtualizer", "bass_boost", "reverb"};
    /**
     * Order matters: getPresetEQValues projects these columns and reads them back by position, so
     * index 0 is band1.
     */
    private static final String[] PRESET_BANDS = {"band1", "band2", "band3", "band4", "band5"};

    private static DBAccessHelper sInstance;
    private final Context mContext;

    private DBAccessHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Keyed on the application context, so activities that pass themselves still share one helper;
     * a new helper is made only on first use or when a different application context arrives.
     */
    public static synchronized DBAccessHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new DBAccessHelper(appContext);
        }
        return sInstance;
    }

    /**
     * Runs only when the database file does not exist yet. The settings table comes out as song_id
     * TEXT PRIMARY KEY, then band1 to band7, virtualizer, bass_boost and reverb as INTEGER, then
     * is_preset, preset_position and preset_title.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder eq = new StringBuilder("CREATE TABLE " + EQ_TABLE + " (" + SONG_ID + " TEXT PRIMARY KEY");
        for (String column : EQ_COLUMNS) {
            eq.append(", ").append(column).append(" INTEGER");
        }
        eq.append(", " + IS_PRESET + " INTEGER, " + PRESET_POSITION + " INTEGER, " + PRESET_TITLE + " TEXT)");
        db.execSQL(eq.toString());
        // preset_name is UNIQUE, and the autoincrement _id records save order, which
        // getAllEQPresets sorts by.
        db.execSQL("CREATE TABLE " + PRESETS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + PRESET_NAME
                + " TEXT UNIQUE, band1 INTEGER, band2 INTEGER, band3 INTEGER, band4 INTEGER, band5 INTEGER)");
        // song_id is UNIQUE, so a song appears once; re-adding it gives a fresh, larger _id, which
        // is what puts it first in getRecentTrackIds.
        db.execSQL("CREATE TABLE " + RECENT_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + SONG_ID
                + " INTEGER UNIQUE)");
        db.execSQL("CREATE TABLE " + TOP_TABLE + " (" + SONG_ID + " INTEGER PRIMARY KEY, " + PLAY_COUNT + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The settings row of songId: 0-6 the band offsets, 7 virtualizer, 8 bass boost, 9 reverb,
     * 10 is 1 when the row exists, 11 the preset flag, 12 the preset position. With no row it reads
     * as the preset "Flat" (entry 4, EqualizerActivity.presetBand4), with 10 left at 0.
     */
    public int[] getSongEQValues(String songId) {
        int[] values = new int[13];
        Cursor cursor = getReadableDatabase().query(EQ_TABLE, null, SONG_ID + "=?", new String[]{songId},
                null, null, null);
        try {
            // song_id is the primary key, so at most one row matches.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < EQ_COLUMNS.length; i++) {
                    values[i] = cursor.getInt(cursor.getColumnIndex(EQ_COLUMNS[i]));
                }
                values[10] = 1;
                values[11] = cursor.getInt(cursor.getColumnIndex(IS_PRESET));
                values[12] = cursor.getInt(cursor.getColumnIndex(PRESET_POSITION));
            } else {
                // Only as many slots as presetBand4 has are filled; any slot past it up to 9 stays
                // 0.
                for (int i = 0; i < EqualizerActivity.presetBand4.length; i++) {
                    values[i] = EqualizerActivity.presetBand4[i];
                }
                values[11] = 1;
                values[12] = 4;
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    /**
     * song_id is the primary key, so a second insert for the same id adds nothing
     * (SQLiteDatabase.insert then returns -1 rather than throwing). An existing row must go
     * through updateSongEQValues, and slot 10 of getSongEQValues tells which case holds.
     */
    public void addSongEQValues(String songId, int band1, int band2, int band3, int band4, int band5, int band6,
                                int band7, int virtualizer, int bassBoost, int reverb, int isPreset,
                                int presetPosition, String presetTitle) {
        ContentValues values = eqValues(new int[]{band1, band2, band3, band4, band5, band6, band7, virtualizer,
                bassBoost, reverb}, isPreset, presetPosition, presetTitle);
        values.put(SONG_ID, songId);
        getWritableDatabase().insert(EQ_TABLE, null, values);
    }

    /**
     * Changes nothing when songId has no row yet; such a song needs addSongEQValues first.
     */
    public void updateSongEQValues(String songId, int band1, int band2, int band3, int band4, int band5, int band6,
                                   int band7, int virtualizer, int bassBoost, int reverb, int isPreset,
                                   int presetPosition, String presetTitle) {
        ContentValues values = eqValues(new int[]{band1, band2, band3, band4, band5, band6, band7, virtualizer,
                bassBoost, reverb}, isPreset, presetPosition, presetTitle);
        getWritableDatabase().update(EQ_TABLE, values, SONG_ID + "=?", new String[]{songId});
    }

    /**
     * levels must hold at least ten values in EQ_COLUMNS order: seven bands, then virtualizer,
     * bass boost and reverb.
     */
    private static ContentValues eqValues(int[] levels, int isPreset, int presetPosition, String presetTitle) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < EQ_COLUMNS.length; i++) {
            values.put(EQ_COLUMNS[i], levels[i]);
        }
        values.put(IS_PRESET, isPreset);
        values.put(PRESET_POSITION, presetPosition);
        values.put(PRESET_TITLE, presetTitle);
        return values;
    }

    /** The saved presets in the order they were first saved, with the column preset_name. */
    public Cursor getAllEQPresets() {
        return getReadableDatabase().query(PRESETS_TABLE, new String[]{"_id", PRESET_NAME}, null, null,
                null, null, "_id");
    }

    /** The five band offsets of the named preset; zeros when there is none. */
    public int[] getPresetEQValues(String presetName) {
        int[] values = new int[5];
        Cursor cursor = getReadableDatabase().query(PRESETS_TABLE, PRESET_BANDS, PRESET_NAME + "=?",
                new String[]{presetName}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < values.length; i++) {
                    // Position i is PRESET_BANDS[i] because the query projected exactly those
                    // columns.
                    values[i] = cursor.getInt(i);
                }
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    /** Saves the preset under its name; saving an existing name again replaces its bands in place. */
    public void saveEQPreset(String presetName, int band1, int band2, int band3, int band4, int band5) {
        int[] bands = {band1, band2, band3, band4, band5};
        ContentValues values = new ContentValues();
        for (int i = 0; i < bands.length; i++) {
            values.put(PRESET_BANDS[i], bands[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        // Update first, and insert only when no row carried the name. Saving "Rock" once inserts
        // it; saving it again rewrites its five bands and keeps its _id, so its place in
        // getAllEQPresets is unchanged.
        if (db.update(PRESETS_TABLE, values, PRESET_NAME + "=?", new String[]{presetName}) == 0) {
            values.put(PRESET_NAME, presetName);
            db.insert(PRESETS_TABLE, null, values);
        }
    }

    /** Records a play of the track: it becomes the most recent one and its play count grows by one. */
    public void addPlayedTrack(long songId) {
        SQLiteDatabase db = getWritableDatabase();
        Object[] args = {songId};
        // Deleting before inserting moves an already-played song to the top of the recency order
        // instead of leaving its old _id.
        db.execSQL("DELETE FROM " + RECENT_TABLE + " WHERE " + SONG_ID + "=?", args);
        db.execSQL("INSERT INTO " + RECENT_TABLE + " (" + SONG_ID + ") VALUES (?)", args);
        // The row is created at 0 and then raised, so a first play ends at 1 and a third play of
        // the same song at 3.
        db.execSQL("INSERT OR IGNORE INTO " + TOP_TABLE + " (" + SONG_ID + ", " + PLAY_COUNT + ") VALUES (?, 0)", args);
        db.execSQL("UPDATE " + TOP_TABLE + " SET " + PLAY_COUNT + "=" + PLAY_COUNT + "+1 WHERE " + SONG_ID + "=?", args);
    }

    /** Played tracks, most recent first. */
    public long[] getRecentTrackIds() {
        return readIds(getReadableDatabase().query(RECENT_TABLE, new String[]{SONG_ID}, null, null, null, null,
                "_id DESC"));
    }

    /** Played tracks, most played first. */
    public long[] getTopTrackIds() {
        // Songs with equal counts come back in no defined order.
        return readIds(getReadableDatabase().query(TOP_TABLE, new String[]{SONG_ID}, null, null, null, null,
                PLAY_COUNT + " DESC"));
    }

    /**
     * Sizes the array from the row count, fills it from column 0, and closes the cursor it was
     * given.
     */
    private static long[] readIds(Cursor cursor) {
        long[] ids = new long[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            ids[i] = cursor.getLong(0);
        }
        cursor.close();
        return ids;
    }

    /**
     * Empties only the recency list; play counts in top_tracks remain.
     */
    public void clearRecent() {
        getWritableDatabase().delete(RECENT_TABLE, null, null);
    }

    /**
     * Resets every play count by removing all rows; the recency list is untouched.
     */
    public void clearTopTracks() {
        getWritableDatabase().delete(TOP_TABLE, null, null);
    }
}
