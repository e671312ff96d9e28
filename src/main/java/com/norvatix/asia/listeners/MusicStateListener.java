/*
 * Callbacks by which playback and library changes reach a screen.
 */
package com.norvatix.asia.listeners;

public interface MusicStateListener {

    /** The queue or the library changed. */
    void restartLoader();

    void onPlaylistChanged();

    /** The track or the play state changed. */
    void onMetaChanged();
}
