/*
 * Static helpers used across screens: album art and song Uris built from MediaStore ids, time and
 * plural labels, sharing, keyboard hiding, and dialogs for delete, ringtone, sleep timer,
 * equalizer hint, sharing the app and rating. Deleting is the longest path: the dialog's confirm
 * runs deleteTracks, which removes the songs from the player's queue, their MediaStore rows and
 * their files, then tells the asking adapter to reload. The clear* helpers only forward to
 * DBAccessHelper and PreferencesUtility, which own the recent, top-track and last-added data.
 */
package com.norvatix.asia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.activities.SearchActivity;
import com.norvatix.asia.adapters.AlbumSongsAdapter;
import com.norvatix.asia.adapters.ArtistAdapter;
import com.norvatix.asia.adapters.ArtistSongAdapter;
import com.norvatix.asia.adapters.SearchAdapter;
import com.norvatix.asia.helpers.DBAccessHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Utils {

    /** What a played list of ids comes from. */
    public enum IdType {
        NA, Artist, Album, Playlist
    }

    /**
     * API 23 and up, where writing system settings needs the user's separate grant (see
     * setRingtone).
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /** The album's art in a row, the placeholder until it is read and where there is none. */
    public static void showAlbumArt(ImageView albumArt, long albumId, int placeholder) {
        // The placeholder goes on first so a reused row never keeps the previous album's art while
        // the new one loads.
        albumArt.setImageResource(placeholder);
        ImageLoader.getInstance().displayImage(getAlbumArtUri(albumId).toString(), albumArt,
                new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(placeholder).build());
    }

    /** "3:35" for 215 seconds, "1:02:05" from an hour on. */
    public static String makeShortTimeString(Context context, long secs) {
        // Input is seconds, not milliseconds. For 3725: hours 1, minutes 125 / 60 = 2, seconds
        // 3725 % 60 = 5. Locale.getDefault may also change which digits are printed.
        long hours = secs / 3600;
        long mins = (secs % 3600) / 60;
        long seconds = secs % 60;
        if (hours == 0) {
            return String.format(Locale.getDefault(), "%d:%02d", mins, seconds);
        }
        return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, mins, seconds);
    }

    public static String makeLabel(Context context, int pluralInt, int number) {
        // number is passed twice: once to pick the plural form and once as the format argument, so
        // a string like "%d songs" prints the same count that chose it.
        return context.getResources().getQuantityString(pluralInt, number, number);
    }

    /** The song's file path from MediaStore, "" when unknown. */
    public static String getSongPath(Context context, long id) {
        // A missing row, a NULL DATA value and a null cursor all end in the default, which
        // deleteTracks reads as no file to delete.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media._ID + "=?",
                new String[]{String.valueOf(id)}, null);
        String path = "";
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    private static Uri songUri(long id) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static void shareTrack(Context context, long id) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        // The content Uri is shared, not the file path, so the receiving app reads the song
        // through MediaStore.
        share.putExtra(Intent.EXTRA_STREAM, songUri(id));
        context.startActivity(Intent.createChooser(share, "Share"));
    }

    /**
     * One Uri per id, in ids order; an empty array still opens the chooser with an empty list.
     */
    public static void shareTracks(Context context, long[] ids) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (long id : ids) {
            uris.add(songUri(id));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType("audio/*");
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(share, "Share"));
    }

    /**
     * After confirmation, removes the songs from the queue, from MediaStore and from storage, then
     * refreshes the list that asked.
     */
    public static void showDeleteDialog(final Context context, String name, final long[] ids,
                                        final RecyclerView.Adapter adapter, final int position, String title) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content("Are you sure you want to delete " + name + " ?")
                .positiveText("Delete")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Deletion finishes before any refresh, so the reloading adapter no longer
                        // finds the songs.
                        deleteTracks(context, ids);
                        // Checked in this order, and the first matching type decides. A
                        // SearchAdapter requires context to be a SearchActivity, since the refresh
                        // goes through the activity. Any other adapter only gets
                        // notifyDataSetChanged, and a null adapter gets nothing.
                        if (adapter instanceof AlbumSongsAdapter) {
                            ((AlbumSongsAdapter) adapter).reloadSongs(position);
                            ((AlbumSongsAdapter) adapter).updateSongCountAndTimer();
                        } else if (adapter instanceof ArtistSongAdapter) {
                            ((ArtistSongAdapter) adapter).reloadSongs(position);
                            ((ArtistSongAdapter) adapter).updateSongCountAndTimer();
                        } else if (adapter instanceof ArtistAdapter) {
                            ((ArtistAdapter) adapter).reloadArtists(position);
                        } else if (adapter instanceof SearchAdapter) {
                            ((SearchActivity) context).refreshAdapter();
                        } else if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private static void deleteTracks(Context context, long[] ids) {
        // Taken out of the queue first, before the MediaStore rows and files go away.
        MusicPlayer.removeTracks(ids);
        for (long id : ids) {
            // The path must be read before the row is deleted; afterwards the query would find
            // nothing and the file would stay.
            String path = getSongPath(context, id);
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(id)});
            // An empty path means MediaStore had none, so no file is touched.
            if (path.length() > 0) {
                new File(path).delete();
            }
        }
    }

    public static void showSetAsRingtoneDialog(final Context context, final String title, final String path) {
        new MaterialDialog.Builder(context)
                .title("Set as ringtone")
                .content("Set " + title + " as your ringtone?")
                .positiveText("OK")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        setRingtone(context, title, path);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private static void setRingtone(Context context, String title, String path) {
        // On API 23+ without the write-settings grant, this opens the system screen for granting
        // it to this package and returns without setting anything, so the user has to choose the
        // ringtone again afterwards. NEW_TASK lets a non-activity context start that screen.
        if (isMarshmallow() && !Settings.System.canWrite(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // The MediaStore id is found by exact DATA match, so path must be the stored path string.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        if (cursor == null) {
            return;
        }
        // No match sets nothing and shows no toast.
        if (cursor.moveToFirst()) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                    songUri(cursor.getLong(0)));
            Toast.makeText(context, "Ringtone set to " + title, Toast.LENGTH_SHORT).show();
        }
        cursor.close();
    }

    /** Hides the soft keyboard of view, or of the activity's focused view when view is null. */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        // With no view given and nothing focused, nothing is hidden.
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Only the recency list is emptied; play counts are kept.
     */
    public static void clearRecent(Context context) {
        DBAccessHelper.getInstance(context).clearRecent();
    }

    /** Songs added until now no longer count as "Last added". */
    public static void clearLastAdded(Context context) {
        // Nothing is deleted from the library; only the cutoff moves to the current time.
        PreferencesUtility.getInstance(context).setLastAddedCutoff(System.currentTimeMillis());
    }

    /**
     * Every play count goes back to nothing; recently played is kept.
     */
    public static void clearTopTracks(Context context) {
        DBAccessHelper.getInstance(context).clearTopTracks();
    }

    public static void showEqualizerHint(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Equalizer")
                .setMessage("Turn the equalizer on with the switch. Pick a preset or move the five sliders "
                        + "to set each band; Save keeps your own setting as a preset. The knobs set the bass "
                        + "boost and the virtualizer, and the list below sets the reverb.")
                .setPositiveButton("OK", null)
                .show();
    }

    /** Pauses playback after the chosen number of minutes; "Off" cancels the timer. */
    public static Dialog showSleepTimerDialog(final Activity activity) {
        // minutes and labels share indexes: tapping "30 minutes" gives which 2 and minutes[2] 30,
        // and "Off" gives 0. The two arrays must stay the same length and order.
        final int[] minutes = {0, 15, 30, 45, 60};
        String[] labels = {"Off", "15 minutes", "30 minutes", "45 minutes", "60 minutes"};
        // Returns the dialog already shown, so the caller can keep or dismiss it.
        return new AlertDialog.Builder(activity)
                .setTitle("Sleep timer")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MusicPlayer.setSleepTimer(minutes[which]);
                        // 0 reads as the timer being off, and any other value as the minutes set.
                        Toast.makeText(activity, minutes[which] == 0 ? "Sleep timer off"
                                : "Playback stops in " + minutes[which] + " minutes", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    public static Dialog showSocialDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle("Share")
                .setMessage("Share this app with your friends?")
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        // The shared text is the store page link built from this app's package
                        // name.
                        share.putExtra(Intent.EXTRA_TEXT,
                                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        activity.startActivity(Intent.createChooser(share, "Share via"));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static Dialog showRatingDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving the app for the store is done by MainActivity.launchMarket.
                        MainActivity.launchMarket(activity);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
