/*
 * Shared steps for screen tests on a phone-sized configuration: launching an activity, following
 * the intent another one started, finding a list by its adapter type, tapping, opening a row's
 * options, confirming, and typing a search. Each step that changes the UI ends in Host.settle(),
 * so the next step or assertion sees its result. Subclasses chain these: launch, find a list and a
 * row, then tap or pick an option and assert on the screen or store.
 */
package com.norvatix.asia;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvatix.asia.activities.ArtistDetailActivity;
import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.activities.SearchActivity;
import com.norvatix.asia.host.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes on the screens (a phone's size): open one, tap a row, its options, confirm. */
@Config(qualifiers = "w360dp-h800dp")
abstract class ScreenSteps extends AppTest {

    /**
     * setup() takes the activity through create, start and resume before the settle. A null intent
     * is passed as is, which main() relies on.
     */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return activity;
    }

    static MainActivity main() {
        return launch(MainActivity.class, null);
    }

    /** The artist's screen after the song was moved to the named artist in MediaStore. */
    static ArtistDetailActivity artistAfterMoving(long songId, String artistName, long artistId) {
        // Only the MediaStore ARTIST column is changed, not the file's tag. The artist id passed
        // in is not checked against the name: tests move song 1 to "Artist Two" and still open
        // artist 1.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.ARTIST, artistName);
        RuntimeEnvironment.getApplication().getContentResolver().update(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id=" + songId, null);
        return launch(ArtistDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArtistDetailActivity.class).putExtra("artist_id", artistId));
    }

    /** The activity the given one started last, launched. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call follows the next
        // started activity in turn.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(type, intent);
    }

    /** The first list under root whose adapter is of that type. */
    static RecyclerView list(View root, Class<?> adapterType) {
        // Depth-first search, root first and then children in order. Nested groups are searched
        // too, and the result is null if no RecyclerView has a matching adapter.
        if (root instanceof RecyclerView && adapterType.isInstance(((RecyclerView) root).getAdapter())) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i), adapterType);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View row(RecyclerView list, int position) {
        // Throws if the position has no view holder, for example a row not laid out on this screen
        // size.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View view) {
        view.performClick();
        Host.settle();
    }

    /** Opens the row's options (its popup_menu or moreImageView) and taps the option. */
    static void option(View row, int optionId) {
        // Rows have either popup_menu or moreImageView; the first is preferred. The option is then
        // looked up in the dialog the tap opened.
        View more = row.findViewById(R.id.popup_menu);
        tap(more != null ? more : row.findViewById(R.id.moreImageView));
        tap(ShadowDialog.getLatestDialog().findViewById(optionId));
    }

    /** Taps the positive button of the confirmation shown last. */
    static void confirm() {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Types the search text and returns the results list. */
    static RecyclerView search(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(text);
        // Settling lets the search that the text change starts finish before the list is read.
        Host.settle();
        return search.findViewById(R.id.recyclerView);
    }

    /** The header or name each search result row shows, in order. */
    static List<String> results(SearchActivity search, String text) {
        // For each row, up to four views are checked in a fixed order, and every one present adds
        // its text. Header rows give their section name and item rows their title or name.
        RecyclerView list = search(search, text);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            for (int id : new int[]{R.id.section_header, R.id.song_title, R.id.album_title, R.id.artist_name}) {
                TextView name = row(list, i).findViewById(id);
                if (name != null) names.add(name.getText().toString());
            }
        }
        return names;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
