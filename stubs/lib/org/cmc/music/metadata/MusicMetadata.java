// Stand-in for org.cmc.music.metadata.MusicMetadata of MyID3; not the real library.
// Artist, album and song title of a tag; null means the field is not set.
package org.cmc.music.metadata;

public class MusicMetadata implements IMusicMetadata {

    private final String name;
    private String artist;
    private String album;
    private String songTitle;

    public MusicMetadata(String name) {
        this.name = name;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    @Override
    public String toString() {
        return "MusicMetadata{" + name + ": artist=" + artist + ", album=" + album + ", title=" + songTitle + "}";
    }
}
