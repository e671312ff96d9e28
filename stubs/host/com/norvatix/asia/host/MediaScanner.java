// Stands in for the phone's media scanner: reads the tags and length of each audio file under a
// folder with jaudiotagger and adds a row for it to MediaStore (MediaStoreProvider).
package com.norvatix.asia.host;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class MediaScanner {

    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        TAGGER_LOG.setLevel(Level.WARNING);
    }

    private MediaScanner() {
    }

    /** Adds every readable audio file under the folder, in name order, and returns their count. */
    public static int scan(Context context, File folder) {
        int count = 0;
        File[] files = folder.listFiles();
        if (files == null) return 0;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                count += scan(context, file);
                continue;
            }
            ContentValues values = read(file);
            if (values != null) {
                values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
                context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                count++;
            }
        }
        return count;
    }

    /** A file's title, artist, album, track and duration (ms); null when unreadable. */
    static ContentValues read(File file) {
        AudioFile audio;
        try {
            audio = AudioFileIO.read(file);
        } catch (Exception e) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        Tag tag = audio.getTag();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, field(tag, FieldKey.TITLE, dot > 0 ? name.substring(0, dot) : name));
        values.put(MediaStore.Audio.Media.ARTIST, field(tag, FieldKey.ARTIST, MediaStore.UNKNOWN_STRING));
        values.put(MediaStore.Audio.Media.ALBUM, field(tag, FieldKey.ALBUM, MediaStore.UNKNOWN_STRING));
        // Only the leading digits of the track tag are kept, whereas a phone's MediaStore TRACK
        // also encodes the disc number in the thousands (1xxx for disc one).
        values.put(MediaStore.Audio.Media.TRACK, number(field(tag, FieldKey.TRACK, "")));
        values.put(MediaStore.Audio.Media.DURATION,
                (int) Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
        return values;
    }

    private static String field(Tag tag, FieldKey key, String missing) {
        String value = tag == null ? "" : tag.getFirst(key);
        return value == null || value.trim().isEmpty() ? missing : value.trim();
    }

    /** The leading digits of a tag value ("2/10" is 2); 0 when there are none. */
    private static int number(String value) {
        int end = 0;
        while (end < value.length() && end < 9 && Character.isDigit(value.charAt(end))) end++;
        return end == 0 ? 0 : Integer.parseInt(value.substring(0, end));
    }
}
