// Stand-in for org.cmc.music.myid3.MyID3 of MyID3; not the real library.
// Reads and writes artist, album and title in a file's tag for real, through jaudiotagger.
package org.cmc.music.myid3;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MyID3 {

    /** The tag of file, or null when it has none; IOException when the file can't be read. */
    public MusicMetadataSet read(File file) throws IOException {
        Tag tag;
        try {
            tag = AudioFileIO.read(file).getTag();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot read " + file, e);
        }
        if (tag == null) {
            return null;
        }
        MusicMetadata metadata = new MusicMetadata(file.getName());
        metadata.setArtist(field(tag, FieldKey.ARTIST));
        metadata.setAlbum(field(tag, FieldKey.ALBUM));
        metadata.setSongTitle(field(tag, FieldKey.TITLE));
        return new MusicMetadataSet(metadata);
    }

    private static String field(Tag tag, FieldKey key) {
        String value = tag.getFirst(key);
        return value == null || value.isEmpty() ? null : value;
    }

    /** Writes src with the set fields of metadata into dst (copied from src first when it differs). */
    public void write(File src, File dst, MusicMetadataSet set, MusicMetadata metadata)
            throws UnsupportedEncodingException, ID3WriteException, IOException {
        if (!src.getCanonicalFile().equals(dst.getCanonicalFile())) {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try {
            AudioFile audioFile = AudioFileIO.read(dst);
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            if (metadata.getArtist() != null) {
                tag.setField(FieldKey.ARTIST, metadata.getArtist());
            }
            if (metadata.getAlbum() != null) {
                tag.setField(FieldKey.ALBUM, metadata.getAlbum());
            }
            if (metadata.getSongTitle() != null) {
                tag.setField(FieldKey.TITLE, metadata.getSongTitle());
            }
            audioFile.commit();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new ID3WriteException("Cannot write the tag of " + dst, e);
        }
    }

    /** Writes the set fields of metadata into file's own tag. */
    public void update(File file, MusicMetadataSet set, MusicMetadata metadata)
            throws UnsupportedEncodingException, ID3WriteException, IOException {
        write(file, file, set, metadata);
    }
}
