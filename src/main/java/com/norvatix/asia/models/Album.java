/*
 * Immutable album record; the empty constructor gives a blank album whose id and songCount are -1
 * and whose strings are empty.
 */
package com.norvatix.asia.models;

public class Album {

    public final long id;
    public final String title;
    public final String artistName;
    public final int songCount;

    public Album() {
        this(-1, "", "", -1);
    }

    public Album(long id, String title, String artistName, int songCount) {
        this.id = id;
        this.title = title;
        this.artistName = artistName;
        this.songCount = songCount;
    }
}
