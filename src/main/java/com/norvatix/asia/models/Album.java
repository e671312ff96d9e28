package com.norvatix.asia.models;

public class Album {

    public final long id;
    public final long artistId;
    public final String title;
    public final String artistName;
    public final int songCount;
    public final int year;

    public Album() {
        this(-1, "", "", -1, -1, -1);
    }

    public Album(long id, String title, String artistName, long artistId, int songCount, int year) {
        this.id = id;
        this.title = title;
        this.artistName = artistName;
        this.artistId = artistId;
        this.songCount = songCount;
        this.year = year;
    }
}
