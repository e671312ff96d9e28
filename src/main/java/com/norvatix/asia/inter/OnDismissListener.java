/*
 * Single callback that hands the dialog's opener the song's album and artist ids once it closes.
 */
package com.norvatix.asia.inter;

import android.content.DialogInterface;

/** Told when an edit dialog closes, with the album and artist ids the song has now (-1: unchanged). */
public interface OnDismissListener {
    void onDismiss(DialogInterface dialog, long albumId, long artistId);
}
