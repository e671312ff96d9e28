// Stands in for the phone's MediaStore provider (authority "media"): its audio table, the albums
// and artists grouped from it by name, and the playlists with their members, kept in an in-memory
// SQLite database that MediaScanner fills. Album art is not served.
package com.norvatix.asia.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ARTISTS = 4, PLAYLISTS = 5,
            MEMBERS = 6, MEMBER_ID = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The volume segment is matched by *, so external and internal Uris share one audio table,
        // whereas a phone keeps a separate store for each volume.
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI("media", "*/audio/playlists/#/members/#", MEMBER_ID);
    }

    /**
     * Only these columns exist, so a projection or sort that names another MediaStore column, such
     * as title_key or album_art, fails here with an SQLite error, whereas a phone's MediaStore
     * provides them.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                    + " album TEXT, artist_id INTEGER, album_id INTEGER, duration INTEGER, track INTEGER,"
                    + " _data TEXT, date_added INTEGER, is_music INTEGER DEFAULT 1)",
            "CREATE TABLE album_keys (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)",
            "CREATE TABLE artist_keys (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)",
            "CREATE VIEW albums AS SELECT album_id AS _id, album, artist, artist_id,"
                    + " COUNT(*) AS numsongs FROM audio GROUP BY album_id",
            "CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
                    + " COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, date_added INTEGER)",
            "CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                    + " audio_id INTEGER, play_order INTEGER)",
            "CREATE VIEW members AS SELECT m._id AS _id, m.audio_id AS audio_id, m.playlist_id AS playlist_id,"
                    + " m.play_order AS play_order, a.title AS title, a.artist AS artist, a.album AS album,"
                    + " a.artist_id AS artist_id, a.album_id AS album_id, a.duration AS duration, a.track AS track,"
                    + " a._data AS _data, a.is_music AS is_music FROM playlist_map m JOIN audio a ON a._id = m.audio_id",
            "CREATE TRIGGER audio_cleanup AFTER DELETE ON audio BEGIN"
                    + " DELETE FROM playlist_map WHERE audio_id = old._id; END",
            "CREATE TRIGGER playlists_cleanup AFTER DELETE ON playlists BEGIN"
                    + " DELETE FROM playlist_map WHERE playlist_id = old._id; END"
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // No name: the database lives in memory, one per provider, so each test starts empty.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                for (String statement : SCHEMA) {
                    database.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The table or view a Uri reads or writes, and the rows it names. */
    private static final class Target {
        String table;
        String where;
        String[] args = new String[0];

        String selection(String selection) {
            if (where == null) return selection;
            return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
        }

        String[] selectionArgs(String[] selectionArgs) {
            if (selectionArgs == null || selectionArgs.length == 0) return args;
            String[] all = new String[args.length + selectionArgs.length];
            System.arraycopy(args, 0, all, 0, args.length);
            System.arraycopy(selectionArgs, 0, all, args.length, selectionArgs.length);
            return all;
        }
    }

    private static Target target(Uri uri, boolean write) {
        Target target = new Target();
        List<String> segments = uri.getPathSegments();
        String last = uri.getLastPathSegment();
        switch (MATCHER.match(uri)) {
            case MEDIA_ID:
                target.where = "_id=?";
                target.args = new String[]{last};
            case MEDIA:
                target.table = "audio";
                break;
            case ALBUMS:
                target.table = "albums";
                break;
            case ARTISTS:
                target.table = "artists";
                break;
            case PLAYLISTS:
                target.table = "playlists";
                break;
            case MEMBERS:
                target.table = write ? "playlist_map" : "members";
                target.where = "playlist_id=?";
                target.args = new String[]{segments.get(3)};
                break;
            case MEMBER_ID:
                target.table = write ? "playlist_map" : "members";
                target.where = "playlist_id=? AND _id=?";
                target.args = new String[]{segments.get(3), last};
                break;
            default:
                throw new IllegalArgumentException("Unknown MediaStore Uri " + uri);
        }
        return target;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = target(uri, false);
        Cursor cursor = db.query(target.table, projection, target.selection(selection),
                target.selectionArgs(selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = target(uri, true);
        ContentValues row = new ContentValues(values);
        int match = MATCHER.match(uri);
        if (match == PLAYLISTS) {
            if (!row.containsKey("date_added")) row.put("date_added", System.currentTimeMillis() / 1000);
        } else if (match == MEMBERS) {
            row.put("playlist_id", Long.parseLong(target.args[0]));
            if (!row.containsKey("play_order")) {
                row.put("play_order", DatabaseUtils.queryNumEntries(db, "playlist_map", "playlist_id=?", target.args));
            }
        } else if (match != MEDIA) {
            throw new UnsupportedOperationException("Insert not supported for " + uri);
        }
        long id = db.insert(target.table, null, row);
        if (id == -1) return null;
        if (match == MEDIA) regroup();
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri, true);
        int count;
        if (MATCHER.match(uri) == MEMBER_ID && "true".equals(uri.getQueryParameter("move"))) {
            count = move(target.args[0], Integer.parseInt(target.args[1]), values.getAsInteger("play_order"));
        } else {
            count = db.update(target.table, values, target.selection(selection), target.selectionArgs(selectionArgs));
            if ("audio".equals(target.table) && (values.containsKey("album") || values.containsKey("artist"))) {
                regroup();
            }
        }
        if (count > 0) changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri, true);
        int count = db.delete(target.table, target.selection(selection), target.selectionArgs(selectionArgs));
        if (count > 0) changed(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the phone's MediaStore returns MIME types such as
        // MediaStore.Audio.Media.CONTENT_TYPE for its audio Uris.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("No album art for " + uri);
    }

    /**
     * Gives every song the id of its album and artist by name: a name already known keeps its
     * id, a new name gets a new one. Run after songs are added or an album or artist renamed.
     */
    private void regroup() {
        for (String column : new String[]{"album", "artist"}) {
            db.execSQL("INSERT INTO " + column + "_keys (name) SELECT DISTINCT " + column + " FROM audio WHERE "
                    + column + " IS NOT NULL AND " + column + " NOT IN (SELECT name FROM " + column + "_keys)");
            db.execSQL("UPDATE audio SET " + column + "_id = (SELECT _id FROM " + column
                    + "_keys WHERE name = audio." + column + ")");
        }
    }

    /** Playlists.Members.moveItem: the member at index from of the play order goes to index to. */
    private int move(String playlistId, int from, int to) {
        List<Long> ids = new ArrayList<>();
        List<Integer> orders = new ArrayList<>();
        Cursor cursor = db.query("playlist_map", new String[]{"_id", "play_order"}, "playlist_id=?",
                new String[]{playlistId}, null, null, "play_order");
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
            orders.add(cursor.getInt(1));
        }
        cursor.close();
        if (from < 0 || to < 0 || from >= ids.size() || to >= ids.size()) return 0;
        ids.add(to, ids.remove(from));
        db.beginTransaction();
        try {
            for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
                ContentValues values = new ContentValues();
                values.put("play_order", orders.get(i));
                db.update("playlist_map", values, "_id=?", new String[]{String.valueOf(ids.get(i))});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return Math.abs(to - from) + 1;
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
