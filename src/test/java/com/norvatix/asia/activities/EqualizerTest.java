/*
 * Drives EqualizerActivity under Robolectric through its switch, preset spinner, sliders, bass and
 * virtualizer knobs, reverb spinner and save dialog, then checks that the effect objects, the
 * slider positions and the rows in DBAccessHelper agree. Every action is followed by
 * Host.settle(), which runs the main looper and queued AsyncTasks, so each assertion sees finished
 * work. The preferences and database persist between open calls within a test, so opening a second
 * activity checks what the first one stored. A slider's progress is its band level plus 1500, so a
 * slider at 1500 means a band level of 0.
 */
package com.norvatix.asia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvatix.asia.AppTest;
import com.norvatix.asia.R;
import com.norvatix.asia.helpers.DBAccessHelper;
import com.norvatix.asia.host.Host;
import com.norvatix.asia.utils.PreferencesUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EqualizerTest extends AppTest {

    /**
     * Builds the activity through create, start and resume with the given intent (null gives
     * Robolectric's default one), then settles, so work posted while starting is done before any
     * field is read.
     */
    private static EqualizerActivity open(Intent intent) {
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    private static EqualizerActivity openOn() {
        // The switch state is stored before the activity is built because the activity reads it
        // while starting; with it off, the blocker stays visible, as the first test shows.
        PreferencesUtility.getInstance(RuntimeEnvironment.getApplication()).setEqualizerState(true);
        return open(null);
    }

    /** A finger put down on the view at the given fractions of its size, moved to toY and lifted there. */
    private static void touch(View view, float x, float fromY, float toY) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        // x, fromY and toY are fractions of the view's size, added to its position in the window:
        // for a 100 px high bar at y 300, fromY 0.7 and toY 0.2 press at 370 and move to 320.
        float wx = at[0] + x * view.getWidth();
        long t = SystemClock.uptimeMillis();
        // The events go to the root view, so they are routed by position as a real finger's would
        // be; all three share the down time t.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wx, at[1] + fromY * view.getHeight(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, wx, at[1] + toY * view.getHeight(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, wx, at[1] + toY * view.getHeight(), 0));
        Host.settle();
    }

    private static void choose(EqualizerActivity activity, int preset) {
        activity.equalizer_preset_spinner.setSelection(preset);
        Host.settle();
    }

    private static int[] levels(EqualizerActivity activity) {
        int[] levels = new int[5];
        // Levels are read from the Equalizer itself in millibels, so 600 is shown as 6 (level /
        // 100).
        for (short band = 0; band < 5; band++) levels[band] = activity.equalizer.getBandLevel(band);
        return levels;
    }

    private static int[] sliders(EqualizerActivity activity) {
        return new int[]{activity.seekBar1.getProgress(), activity.seekBar2.getProgress(),
                activity.seekBar3.getProgress(), activity.seekBar4.getProgress(), activity.seekBar5.getProgress()};
    }

    @Test
    public void switchFromNowPlayingTurnsTheEffectsOnAndOffAndIsKept() {
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        Host.settle();
        // The Intent that NowPlayingActivity's equalizer button starts is used to open the screen,
        // so the route from the player is tested too.
        nowPlaying.findViewById(R.id.nowPlayingEqualizer).performClick();
        EqualizerActivity activity = open(shadowOf(nowPlaying).getNextStartedActivity());
        // No state has been stored yet in this test, so the effects start off and the blocker
        // covers the controls.
        assertFalse(activity.equalizer.getEnabled());
        assertEquals(View.VISIBLE, activity.equalizerBlocker.getVisibility());

        activity.equalizer_switch.performClick();
        assertTrue(activity.equalizer.getEnabled() && activity.bassBoost.getEnabled() && activity.virtualizer.getEnabled()
                && activity.presetReverb.getEnabled());
        assertEquals(View.INVISIBLE, activity.equalizerBlocker.getVisibility());

        // A fresh activity must read the switch back as on; switching off there must likewise hold
        // for the next visit.
        EqualizerActivity again = open(null);
        assertTrue(again.equalizer_switch.isChecked() && again.equalizer.getEnabled());
        again.equalizer_switch.performClick();
        assertFalse(again.bassBoost.getEnabled() || again.presetReverb.getEnabled());
        assertFalse(open(null).equalizer_switch.isChecked());
    }

    @Test
    public void firstVisitOpensFlat() {
        EqualizerActivity activity = openOn();
        assertEquals("Flat", activity.equalizer_present.getText().toString());
        // Every slider at its middle, 1500, means every band at 0, and the label shows 0 / 100 =
        // 0.
        assertArrayEquals(new int[]{1500, 1500, 1500, 1500, 1500}, sliders(activity));
        assertArrayEquals(new int[5], levels(activity));
        assertEquals("0", activity.currentValue5.getText().toString());
    }

    @Test
    public void presetAndFlatSetTheSlidersAndBands() {
        EqualizerActivity activity = openOn();
        // Position 3 shows Dance: its levels 600, 0, 200, 400, 100 put the sliders at 2100, 1500,
        // 1700, 1900, 1600 (level + 1500), and the first label reads 600 / 100 = 6.
        choose(activity, 3);
        assertEquals("Dance", activity.equalizer_present.getText().toString());
        assertArrayEquals(new int[]{2100, 1500, 1700, 1900, 1600}, sliders(activity));
        assertArrayEquals(new int[]{600, 0, 200, 400, 100}, levels(activity));
        assertEquals("6", activity.currentValue1.getText().toString());

        // The flat row ticks its checkbox, renames the setting Flat and zeroes every band.
        activity.flatEqualizerLayout.performClick();
        Host.settle();
        assertTrue(activity.checkBox.isChecked());
        assertEquals("Flat", activity.equalizer_present.getText().toString());
        assertArrayEquals(new int[5], levels(activity));
    }

    @Test
    public void sliderKnobsAndReverbSetTheirEffects() {
        EqualizerActivity activity = openOn();
        // Dragging from 70% to 20% of the height moves up the bar, which raises band 2 above 0;
        // the label uses integer division, so a level of 437 shows as 4.
        touch(activity.seekBar3, 0.5f, 0.7f, 0.2f);
        int level = activity.equalizer.getBandLevel((short) 2);
        assertTrue("" + level, level > 0);
        assertEquals(level + 1500, activity.seekBar3.getProgress());
        assertEquals("" + level / 100, activity.currentValue3.getText().toString());
        // Any slider move renames the setting Manual and shows the save icon.
        assertEquals("Manual", activity.equalizer_present.getText().toString());
        assertEquals(View.VISIBLE, activity.saveImageView.getVisibility());

        // The top of a knob is the middle of its sweep: 10 of 20, strength 500 of 1000.
        touch(activity.bassController, 0.5f, 0.1f, 0.1f);
        assertEquals(500, activity.bassBoost.getRoundedStrength());
        // A touch at 0.9 across and 0.3 down lands past the top of the knob, so its strength must
        // be above the middle value of 500.
        touch(activity.virtualizerController, 0.9f, 0.3f, 0.3f);
        assertTrue(activity.virtualizer.getRoundedStrength() > 500);

        activity.reverb_preset_spinner.setSelection(2);
        Host.settle();
        assertEquals(PresetReverb.PRESET_MEDIUMROOM, activity.presetReverb.getPreset());
        assertEquals("Medium Room", activity.reverb_present.getText().toString());
    }

    @Test
    public void savedPresetIsListedAndRestoresItsBands() {
        EqualizerActivity activity = openOn();
        // The slider values of this Manual setting are kept, to compare after the saved preset is
        // chosen again.
        touch(activity.seekBar1, 0.5f, 0.7f, 0.1f);
        int[] manual = sliders(activity);
        activity.saveImageView.performClick();
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with an empty name only shows a toast, so the same dialog is used again below.
        dialog.findViewById(R.id.okTextView).performClick();
        assertEquals("Please enter preset name", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.editText)).setText("Mine");
        dialog.findViewById(R.id.okTextView).performClick();
        Host.settle();
        // Presets saved by the user are listed from spinner position 11 on.
        assertEquals("Mine", activity.equalizer_preset_spinner.getItemAtPosition(11));

        // Choosing another preset first proves that choosing 11 reloads the saved values rather
        // than leaving the manual ones in place.
        choose(activity, 4);
        choose(activity, 11);
        assertEquals("Mine", activity.equalizer_present.getText().toString());
        assertArrayEquals(manual, sliders(activity));
        // Each band level is its slider value minus 1500.
        assertEquals(manual[0] - 1500, activity.equalizer.getBandLevel((short) 0));
    }

    @Test
    public void savedPresetChosenWhileFlatIsCheckedKeepsItsNameAndBands() {
        DBAccessHelper db = DBAccessHelper.getInstance(RuntimeEnvironment.getApplication());
        // Slider values 1600 to 2000 are stored, so the bands must come back as 100 to 500.
        db.saveEQPreset("Evening", 1600, 1700, 1800, 1900, 2000);
        EqualizerActivity activity = openOn();
        // Flat is ticked first, so the test shows that choosing a saved preset unticks it rather
        // than flat overriding the preset's name and bands.
        activity.flatEqualizerLayout.performClick();
        Host.settle();
        choose(activity, 11);
        assertFalse(activity.checkBox.isChecked());
        assertEquals("Evening", activity.equalizer_present.getText().toString());
        assertArrayEquals(new int[]{100, 200, 300, 400, 500}, levels(activity));
        // The last value of the stored equalizer row holds the chosen spinner position, 11.
        assertEquals(11, db.getSongEQValues(EqualizerActivity.EQUALIZER_ID)[12]);
    }

    @Test
    public void reopeningRestoresTheSettings() {
        EqualizerActivity activity = openOn();
        // The first visit's effects are kept so that the end of the test can check they were
        // released.
        Equalizer first = activity.equalizer;
        BassBoost firstBass = activity.bassBoost;
        choose(activity, 3);
        // A tap at the top of the knob sets level 10 of 20, which the next visit must show as
        // bassBoostLevel 10 and strength 500.
        touch(activity.bassController, 0.5f, 0.1f, 0.1f);
        activity.reverb_preset_spinner.setSelection(6);
        Host.settle();

        EqualizerActivity again = open(null);
        assertEquals("Dance", again.equalizer_present.getText().toString());
        assertArrayEquals(sliders(activity), sliders(again));
        assertArrayEquals(levels(activity), levels(again));
        assertEquals(10, again.bassBoostLevel);
        assertEquals(500, again.bassBoost.getRoundedStrength());
        assertEquals("Plate", again.reverb_present.getText().toString());
        assertEquals(PresetReverb.PRESET_PLATE, again.presetReverb.getPreset());

        // Dragging the last slider down makes the setting Manual, and the Manual setting must
        // survive a reopen too.
        touch(again.seekBar5, 0.5f, 0.5f, 0.9f);
        EqualizerActivity manual = open(null);
        assertEquals("Manual", manual.equalizer_present.getText().toString());
        assertArrayEquals(sliders(again), sliders(manual));
        assertArrayEquals(levels(again), levels(manual));
        // A visit releases the last one's effects, which it has taken over.
        assertThrows(IllegalStateException.class, () -> first.getEnabled());
        assertThrows(IllegalStateException.class, () -> firstBass.getEnabled());
    }

    @Test
    public void helpExplainsTheScreen() {
        openOn().helpImageView.performClick();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // Only the word preset is matched, so the hint's wording can change as long as it keeps
        // that word.
        assertTrue(((TextView) hint.findViewById(android.R.id.message)).getText().toString().contains("preset"));
    }

    @Test
    public void storeInsertsThenUpdatesAndKeepsPresets() {
        DBAccessHelper db = DBAccessHelper.getInstance(RuntimeEnvironment.getApplication());
        // Index 10 is 0 while no row exists for the id and 1 once a row is stored; the other
        // twelve values are the stored ints in argument order: for example, 1, 3 land at indexes
        // 11 and 12.
        assertEquals(0, db.getSongEQValues("7")[10]);
        db.addSongEQValues("7", 1, 2, 3, 4, 5, 0, 0, 6, 7, 8, 1, 3, "Dance");
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 0, 0, 6, 7, 8, 1, 1, 3}, db.getSongEQValues("7"));
        // The update replaces every int while the index 10 flag stays 1, and it takes a null name
        // without failing.
        db.updateSongEQValues("7", 5, 4, 3, 2, 1, 0, 0, 9, 9, 2, 0, 0, null);
        assertArrayEquals(new int[]{5, 4, 3, 2, 1, 0, 0, 9, 9, 2, 1, 0, 0}, db.getSongEQValues("7"));

        db.saveEQPreset("Mine", 100, 200, 300, 400, 500);
        // Saving under a name that already exists replaces its values instead of adding a second
        // row, so only one preset is listed.
        db.saveEQPreset("Mine", 500, 400, 300, 200, 100);
        assertArrayEquals(new int[]{500, 400, 300, 200, 100}, db.getPresetEQValues("Mine"));
        assertEquals(1, db.getAllEQPresets().getCount());
    }
}
