/*
 * Immutable song record with its own, its album's and its artist's ids. The empty constructor
 * gives a blank song, with every number at -1 and every string empty. Divide duration by 1000
 * before passing it to Utils.makeShortTimeString, which takes seconds.
 */
package com.norvatix.asia.models;

public class Song {

    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String artistName;
    public final String albumName;
    /** Length in milliseconds. */
    public final int duration;
    public final int trackNumber;

    public Song() {
        this(-1, -1, -1, "", "", "", -1, -1);
    }

    public Song(long id, long albumId, long artistId, String title, String artistName, String albumName,
                int duration, int trackNumber) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.trackNumber = trackNumber;
    }
}
