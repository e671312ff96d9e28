/*
 * Edits the audio effects on the music player's audio session. There is a band equalizer shown as
 * five vertical sliders, bass boost and virtualizer dials, a reverb preset, and a spinner of
 * built-in and database-saved equalizer presets. onCreate creates the four effects, finds and
 * wires the widgets, then calls setSpinner, which fills both spinners and ends in
 * setPreviouslySelectedValues to restore the single stored row keyed by EQUALIZER_ID. Slider
 * positions are offsets above the equalizer's lowest band level, and the band1 to band5 fields
 * mirror them. After each finished change (slider release, dial release, preset or reverb pick),
 * setEQValues writes the current fields back to that row, so the fields must be updated before it
 * is called.
 */
package com.norvatix.asia.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.audiofx.BassBoost;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.adapters.FolderAdapter;
import com.norvatix.asia.dialogs.SaveEqualizerDialog;
import com.norvatix.asia.helpers.DBAccessHelper;
import com.norvatix.asia.utils.PreferencesUtility;
import com.norvatix.asia.utils.Utils;
import com.norvatix.asia.widgets.AnalogController;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import java.util.ArrayList;

public class EqualizerActivity extends AppCompatActivity {
    /**
     * textView1 to textView5 show each band's centre frequency and currentValue1 to currentValue5
     * its current level in whole decibels; the two *_present views show the chosen equalizer
     * preset name (or "Manual") and the reverb name.
     */
    TextView textView1, textView2, textView3, textView4, textView5, currentValue1, currentValue2, currentValue3, currentValue4,
            currentValue5, reverb_present, equalizer_present;
    Spinner reverb_preset_spinner, equalizer_preset_spinner;
    /**
     * The effects outlive the screen, so the sound keeps them after it closes; each visit releases
     * the last visit's before making its own.
     */
    static Virtualizer virtualizer;
    static BassBoost bassBoost;
    static PresetReverb presetReverb;
    EnvironmentalReverb environmentalReverb;
    static Equalizer equalizer;
    CheckBox checkBox;
    VerticalSeekBar seekBar1, seekBar2, seekBar3, seekBar4, seekBar5;
    /**
     * Overlay over the controls that onCreate and the switch listener make visible and clickable
     * while effects are off, and invisible and non-clickable while they are on, so its state
     * always follows equalizer_switch.
     */
    FrameLayout equalizerBlocker;
    Switch equalizer_switch;
    /**
     * Dials for bass boost and virtualizer; their raw progress, not the effect strength, is what
     * bassBoostLevel and virtualizerLevel keep and what the row stores.
     */
    AnalogController bassController, virtualizerController;
    RelativeLayout flatEqualizerLayout;
    /**
     * Key of the one database row that holds this screen's settings; every read and write of
     * equalizer state in this class goes through it.
     */
    public static final String EQUALIZER_ID = "100001";
    public static int screen_height, screen_width;
    public static float ratio, ratio2;
    /**
     * Holds a colour resource id, not a colour value; it is resolved with getResources().getColor
     * each time it is painted onto the dials.
     */
    int themeColor = 0;
    ImageView helpImageView, equalizer_back_btn, saveImageView;
    /**
     * band1 to band5 hold slider progress, meaning offsets above the lower band level, not
     * millibels. virtualizerLevel and bassBoostLevel hold dial progress, reverbSetting a number
     * from 0 to 6 in the order of the reverb list, isPreset 1 for a preset and 0 for manual, and
     * presetPosition the equalizer spinner index of that preset.
     */
    int band1 = 0, band2 = 0, band3 = 0, band4 = 0, band5 = 0, band6 = 0, band7 = 0, virtualizerLevel = 0, bassBoostLevel = 0,
            reverbSetting = 0, isPreset, presetPosition;
    /**
     * Order matters: equalizer spinner index i, counting from 1, shows presetBandTitles[i - 1] and
     * is played from table presetBand<i>, so index 4 is "Flat" and uses presetBand4.
     */
    public static final String[] presetBandTitles = {
            "Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
    /**
     * Spinner backing list: index 0 is the placeholder, 1 to 10 the built-in names, then saved
     * preset names in cursor order. The adapter holds this very object, so reloadSpinner refills
     * it instead of replacing it.
     */
    ArrayList<String> equalizerPresetNames;
    /**
     * Appended to once in setSpinner; its order from 0 to 6 is the same numbering used by
     * reverbSetting, the reverb switch below and the stored reverb value.
     */
    ArrayList<String> reverbArrayList = new ArrayList<>();
    /**
     * Each presetBandN array is one whole preset, five offsets for bands 0 to 4, not one band
     * across presets. Values are millibel offsets above the device's lowest band level, so 1500
     * lands 15 dB above it; the five values of presetBand4 ("Flat") are equal, giving a level
     * curve.
     */
    public static final short[] presetBand1 = {
            1800, 1500, 1500, 1500, 1800};
    public static final short[] presetBand2 = {
            2000, 1800, 1300, 1900, 1900};
    public static final short[] presetBand3 = {
            2100, 1500, 1700, 1900, 1600};
    public static final short[] presetBand4 = {
            1500, 1500, 1500, 1500, 1500};
    public static final short[] presetBand5 = {
            1800, 1500, 1500, 1700, 1400};
    public static final short[] presetBand6 = {
            1900, 1600, 2400, 1800, 1500};
    public static final short[] presetBand7 = {
            2000, 1800, 1500, 1600, 1800};
    public static final short[] presetBand8 = {
            1900, 1700, 1300, 1700, 2000};
    public static final short[] presetBand9 = {
            1400, 1700, 2000, 1600, 1300};
    public static final short[] presetBand10 = {
            2000, 1800, 1400, 1800, 2000};
    /**
     * Both adapters use the app's spinner_item layout for the closed spinner and the platform
     * dropdown layout for the open list.
     */
    ArrayAdapter<String> equalizerPresetSpinnerAdapter;
    ArrayAdapter<String> presetReverbSpinnerAdapter;
    /**
     * Name of the last preset picked in this visit; it is used to look up a saved preset's values
     * and is stored with the row. It stays null until a preset is picked.
     */
    String presetTitle;
    /**
     * Ticking the Flat row selects spinner entry 4 ("Flat") and unticking selects entry 1
     * ("Normal"); both then go through onItemSelectedListener, which applies and saves them.
     * Spinner reports nothing if it already shows that entry. Code that unticks the box for other
     * reasons detaches this listener first, so the spinner is not moved to Normal.
     */
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean present_isChecked) {
            Log.i("onChecked", "Called" + present_isChecked);
            if (present_isChecked) {
                equalizer_preset_spinner.setSelection(4);
            } else
                equalizer_preset_spinner.setSelection(1);
        }
    };
    /**
     * Applies a picked preset to the effect, the sliders and the band fields, then saves the row.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int presetSelected, long id) {
            // Entry 0 is the "Select Band" placeholder. It is ignored so that the spinner's first
            // selection callback, and the reset done when a slider is released, do not overwrite
            // band levels. Entries up to presetBandTitles.length use the tables in
            // setDefaultPresetValues. Later entries are presets saved in the database.
            if (presetSelected != 0) {
                Log.i("Valid", "Preset_selected" + presetSelected);
                // A preset replaces any manual curve, so the save icon is hidden until a slider is
                // touched again.
                saveImageView.setVisibility(View.GONE);
                equalizer_present.setText(equalizerPresetNames.get(presetSelected));
                // Set before setEQValues at the end of this branch, which stores isPreset,
                // presetPosition and presetTitle together with the bands.
                isPreset = 1;
                presetPosition = presetSelected;
                presetTitle = equalizerPresetNames.get(presetSelected);
                Log.i("Band", "Selected");
                // Only bands 0 to 4 have sliders; on a device with more bands the loop also visits
                // indexes 5 and up, but changes no slider or field for them.
                short numberOfBands = equalizer.getNumberOfBands();
                short[] bandLevelRange = equalizer.getBandLevelRange();
                short lowerEqualizerBandLevel = bandLevelRange[0];

                if (presetSelected <= presetBandTitles.length) {
                    Log.i("default", "preset_selected");
                    setDefaultPresetValues(presetSelected, lowerEqualizerBandLevel);

                    // Levels are read back from the equalizer after setDefaultPresetValues rather
                    // than taken from the table, so sliders and fields match what the effect
                    // holds. setProgress also fires that slider's onProgressChanged, which writes
                    // the same level and field again.
                    for (short i = 0; i < numberOfBands; i++) {
                        Log.i("EQ_FREQ", "" + equalizer.getBandLevel(i));
                        // Millibels to slider offset: a level of -300 with a lower level of -1500
                        // gives progress 1200.
                        int newValue = equalizer.getBandLevel(i) - lowerEqualizerBandLevel;
                        Log.i("NewValueOnItemClick" + i, "" + newValue);
                        if (i == 0) {
                            Log.i("NEwValueOnItemCLickPos", "" + i);
                            seekBar1.setProgress(newValue);
                            band1 = newValue;
                        }
                        if (i == 1) {
                            Log.i("NEwValueOnItemCLickPos", "" + i);
                            seekBar2.setProgress(newValue);
                            band2 = newValue;
                        }
                        if (i == 2) {
                            Log.i("NEwValueOnItemCLickPos", "" + i);
                            seekBar3.setProgress(newValue);
                            band3 = newValue;
                        }
                        if (i == 3) {
                            Log.i("NEwValueOnItemCLickPos", "" + i);
                            seekBar4.setProgress(newValue);
                            band4 = newValue;
                        }
                        if (i == 4) {
                            Log.i("NEwValueOnItemCLickPos", "" + i);
                            seekBar5.setProgress(newValue);
                            band5 = newValue;
                        }
                    }
                } else {
                    Log.i("manual", "preset_selected");
                    // Silent untick: with the listener attached, setChecked(false) would select
                    // entry 1 and replace the saved preset just picked with Normal.
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
                    // Saved presets are looked up by name and hold slider offsets; the returned
                    // array must have at least five entries.
                    int[] songEQValues = DBAccessHelper.getInstance(EqualizerActivity.this).getPresetEQValues(presetTitle);
                    Log.i("Value0G", "" + songEQValues[0]);
                    Log.i("Value1G", "" + songEQValues[1]);
                    Log.i("Value2G", "" + songEQValues[2]);
                    Log.i("Value3G", "" + songEQValues[3]);
                    Log.i("Value4G", "" + songEQValues[4]);

                    // setProgress only reports a change when the value differs, so the explicit
                    // setBandLevel calls below make sure the equalizer gets every level even when
                    // a slider was already in place.
                    seekBar1.setProgress(songEQValues[0]);
                    seekBar2.setProgress(songEQValues[1]);
                    seekBar3.setProgress(songEQValues[2]);
                    seekBar4.setProgress(songEQValues[3]);
                    seekBar5.setProgress(songEQValues[4]);

                    // Offset back to millibels: a stored 1200 with a lower level of -1500 gives
                    // -300.
                    equalizer.setBandLevel((short) 0, (short) (songEQValues[0] + lowerEqualizerBandLevel));
                    equalizer.setBandLevel((short) 1, (short) (songEQValues[1] + lowerEqualizerBandLevel));
                    equalizer.setBandLevel((short) 2, (short) (songEQValues[2] + lowerEqualizerBandLevel));
                    equalizer.setBandLevel((short) 3, (short) (songEQValues[3] + lowerEqualizerBandLevel));
                    equalizer.setBandLevel((short) 4, (short) (songEQValues[4] + lowerEqualizerBandLevel));

                    band1 = songEQValues[0];
                    band2 = songEQValues[1];
                    band3 = songEQValues[2];
                    band4 = songEQValues[3];
                    band5 = songEQValues[4];
                }
                // Persists the preset choice and the band fields to the EQUALIZER_ID row.
                setEQValues(EQUALIZER_ID);
            } else {
                Log.i("Position", "0");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Number of reverb selection callbacks seen so far; only whether it is still zero matters,
     * marking the first callback.
     */
    int count = 0;
    AdapterView.OnItemSelectedListener onReverbItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first callback comes from the spinner's initial selection of entry 0.
            // setPreviouslySelectedValues restores the reverb on the effect but never moves this
            // spinner, so skipping that callback keeps the restored reverb instead of resetting it
            // to none.
            if (position == 0) {
                if (count > 0) {
                    reverb_present.setText("None");
                    // PresetReverb's PRESET_NONE to PRESET_PLATE have the values 0 to 6, the same
                    // numbers kept in reverbSetting, which is why setPreviouslySelectedValues can
                    // pass the stored number straight to setPreset.
                    presetReverb.setPreset(PresetReverb.PRESET_NONE);
                    reverbSetting = 0;
                }
            } else if (position == 1) {
                reverb_present.setText("Small Room");
                presetReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                reverbSetting = 1;
            } else if (position == 2) {
                reverb_present.setText("Medium Room");
                presetReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                reverbSetting = 2;
            } else if (position == 3) {
                reverb_present.setText("Large Room");
                presetReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                reverbSetting = 3;
            } else if (position == 4) {
                reverb_present.setText("Medium Hall");
                presetReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                reverbSetting = 4;
            } else if (position == 5) {
                reverb_present.setText("Large Hall");
                presetReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                reverbSetting = 5;
            } else if (position == 6) {
                reverb_present.setText("Plate");
                presetReverb.setPreset(PresetReverb.PRESET_PLATE);
                reverbSetting = 6;
            }
            // Only the first callback goes unsaved; any later pick, including a return to None, is
            // written to the row.
            if (count != 0) {
                setEQValues(EQUALIZER_ID);
            }
            count++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screen_width = display.getWidth();
        screen_height = display.getHeight();
        // Scale factors against a 1080 by 1920 layout. A 720 by 1280 screen gives 0.667 for both;
        // a 1080 by 2340 screen gives 1.219 by height and 1.0 by width, and ratio keeps the
        // smaller, 1.0, while ratio2 keeps the width factor.
        ratio = screen_height / (float) 1920;
        ratio2 = screen_width / (float) 1080;
        ratio = Math.min(ratio, ratio2);

        themeColor = R.color.colorPrimary;
        setContentView(R.layout.activity_equalizer);
        reverb_present = (TextView) findViewById(R.id.reverb_present);
        reverb_preset_spinner = (Spinner) findViewById(R.id.reverb_preset_spinner);
        equalizer_present = (TextView) findViewById(R.id.equalizer_present);
        equalizer_preset_spinner = (Spinner) findViewById(R.id.equalizer_preset_spinner);
        bassController = (AnalogController) findViewById(R.id.controllerBass);
        virtualizerController = (AnalogController) findViewById(R.id.controller3D);
        equalizerBlocker = (FrameLayout) findViewById(R.id.equalizerBlocker);
        equalizer_switch = (Switch) findViewById(R.id.equalizer_switch);
        equalizer_back_btn = (ImageView) findViewById(R.id.equalizer_back_btn);
        saveImageView = (ImageView) findViewById(R.id.saveImageView);
        flatEqualizerLayout = (RelativeLayout) findViewById(R.id.flatEqualizerLayout);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        // The box ignores direct taps; only a click on the surrounding row toggles it, which then
        // runs onCheckedChangeListener once that is attached further down.
        checkBox.setClickable(false);
        flatEqualizerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.toggle();
            }
        });
        equalizer_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        helpImageView = (ImageView) findViewById(R.id.helpImageView);

        seekBar1 = (VerticalSeekBar) findViewById(R.id.seekBar1);
        seekBar2 = (VerticalSeekBar) findViewById(R.id.seekBar2);
        seekBar3 = (VerticalSeekBar) findViewById(R.id.seekBar3);
        seekBar4 = (VerticalSeekBar) findViewById(R.id.seekBar4);
        seekBar5 = (VerticalSeekBar) findViewById(R.id.seekBar5);
        int marginBottom = FolderAdapter.dpToPx(this, 0);
        Log.i("marginBottom", "" + marginBottom);
        Log.i("getWidth", "" + seekBar1.getWidth());
        Log.i("getHeight", "" + seekBar1.getHeight());

        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView5 = (TextView) findViewById(R.id.textView5);

        currentValue1 = (TextView) findViewById(R.id.currentValue1);
        currentValue2 = (TextView) findViewById(R.id.currentValue2);
        currentValue3 = (TextView) findViewById(R.id.currentValue3);
        currentValue4 = (TextView) findViewById(R.id.currentValue4);
        currentValue5 = (TextView) findViewById(R.id.currentValue5);

        bassController.setLabel("Bass");
        virtualizerController.setLabel("Virtualizer");
        // The font must exist at this path in the app's assets; it is given to both dials' text
        // paints, and the dials are invalidated so they redraw with the new font and colours.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/proxima_nova_semibold.otf");
        Paint text = new Paint();

        text.setTypeface(typeface);
        bassController.textPaint.setTypeface(typeface);
        bassController.circlePaint2.setColor(getResources().getColor(themeColor));
        bassController.linePaint.setColor(getResources().getColor(themeColor));
        bassController.invalidate();

        // Style the virtualizer controller
        virtualizerController.textPaint.setTypeface(typeface);
        virtualizerController.circlePaint2.setColor(getResources().getColor(themeColor));
        virtualizerController.linePaint.setColor(getResources().getColor(themeColor));
        virtualizerController.invalidate();

        // Only equalizer is checked; the four effects are created together in both branches below,
        // so the others are set whenever it is.
        if (equalizer != null) {
            equalizer.release();
            bassBoost.release();
            virtualizer.release();
            presetReverb.release();
        }
        // The effects are created in both branches, with priority 0 on the player's current
        // session id, so the rest of onCreate can use them. The saved preference only decides
        // whether they start enabled and whether the blocker covers the controls.
        if(PreferencesUtility.getInstance(this).isEqualizerEnabled()) {
            Log.i("Session_id", "" + MusicPlayer.getAudioSessionId());
            equalizer = new Equalizer(0, MusicPlayer.getAudioSessionId());
            equalizer.setEnabled(true);
            bassBoost = new BassBoost(0, MusicPlayer.getAudioSessionId());
            bassBoost.setEnabled(true);
            virtualizer = new Virtualizer(0, MusicPlayer.getAudioSessionId());
            virtualizer.setEnabled(true);
            presetReverb = new PresetReverb(0, MusicPlayer.getAudioSessionId());
            presetReverb.setEnabled(true);

            equalizerBlocker.setVisibility(View.INVISIBLE);
            equalizerBlocker.setClickable(false);
            // The switch is set before its listener is attached below, so restoring it does not
            // write the preference back or toggle the effects a second time.
            equalizer_switch.setChecked(true);
            equalizer.setEnabled(true);
            bassBoost.setEnabled(true);
            virtualizer.setEnabled(true);
            presetReverb.setEnabled(true);
        }else {
            Log.i("Session_id", "" + MusicPlayer.getAudioSessionId());
            equalizer = new Equalizer(0, MusicPlayer.getAudioSessionId());
            equalizer.setEnabled(false);
            bassBoost = new BassBoost(0, MusicPlayer.getAudioSessionId());
            bassBoost.setEnabled(false);
            virtualizer = new Virtualizer(0, MusicPlayer.getAudioSessionId());
            virtualizer.setEnabled(false);
            presetReverb = new PresetReverb(0, MusicPlayer.getAudioSessionId());
            presetReverb.setEnabled(false);

            equalizerBlocker.setVisibility(View.VISIBLE);
            equalizerBlocker.setClickable(true);
            equalizer_switch.setChecked(false);
            equalizer.setEnabled(false);
            bassBoost.setEnabled(false);
            virtualizer.setEnabled(false);
            presetReverb.setEnabled(false);
        }
        // Order matters. setSpinner ends in setPreviouslySelectedValues, which needs the effects
        // and views found above, and it runs before the slider ranges and listeners are set below,
        // so its setProgress calls move the sliders without band writes or saves.
        setSpinner();

        // Turns all four effects on or off together and stores the state in preferences, so the
        // next onCreate starts the same way.
        equalizer_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("equalizer_onCheckedCh", "Called");
                equalizer.setEnabled(isChecked);
                if (isChecked) {
                    equalizerBlocker.setVisibility(View.INVISIBLE);
                    equalizerBlocker.setClickable(false);
                    equalizer.setEnabled(true);
                    bassBoost.setEnabled(true);
                    virtualizer.setEnabled(true);
                    presetReverb.setEnabled(true);
                    PreferencesUtility.getInstance(EqualizerActivity.this).setEqualizerState(true);
                    Log.i("equalizer_state", "state_" + PreferencesUtility.getInstance(EqualizerActivity.this).isEqualizerEnabled());
                } else {
                    // Turning effects off also hides the save icon.
                    saveImageView.setVisibility(View.GONE);
                    equalizerBlocker.setVisibility(View.VISIBLE);
                    equalizerBlocker.setClickable(true);
                    PreferencesUtility.getInstance(EqualizerActivity.this).setEqualizerState(false);
                    Log.i("equalizer_state", "state_" + PreferencesUtility.getInstance(EqualizerActivity.this).isEqualizerEnabled());
                    equalizer.setEnabled(false);
                    bassBoost.setEnabled(false);
                    virtualizer.setEnabled(false);
                    presetReverb.setEnabled(false);
                }
            }
        });
        helpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showEqualizerHint(EqualizerActivity.this);
            }
        });
        Log.i("Bass_strength", "" + bassBoost.getRoundedStrength());
        Log.i("Virtualizer_strength", "" + virtualizer.getRoundedStrength());

        // Dial progress becomes strength as progress times 50, written as *100/2: progress 10
        // gives 500 and progress 20 gives 1000, the top of the 0 to 1000 range
        // BassBoost.setStrength accepts. Only the raw progress is kept, and saving waits for the
        // touch release below.
        bassController.setOnProgressChangedListener(new AnalogController.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                short pr = (short) ((progress * 100) / 2);
                Log.i("Progress", "" + progress + "   " + pr);
                bassBoost.setStrength(pr);
                bassBoostLevel = progress;
                Log.i("BASS_LEVEL", "" + bassBoostLevel);
            }
        });

        // Same mapping as the bass dial; setPreviouslySelectedValues multiplies the stored
        // progress by 50 again when restoring.
        virtualizerController.setOnProgressChangedListener(new AnalogController.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                short pr = (short) ((progress * 100) / 2);
                Log.i("Progress", "" + progress + "  " + pr);
                virtualizer.setStrength(pr);
                virtualizerLevel = progress;
                Log.i("VR_LEVEL", "" + virtualizerLevel);
            }
        });

        Log.i("getAudioSessionId()", "" + MusicPlayer.getAudioSessionId());
        // Band levels are in millibels, while the sliders run from 0 to upper minus lower. If the
        // range were -1500 to 1500, max would be 3000 and progress 1500 would mean 0 mB.
        short lowerEqualizerBandLevel = equalizer.getBandLevelRange()[0];
        short upperEqualizerBandLevel = equalizer.getBandLevelRange()[1];
        Log.i("lowerEqualizerBandLevel", "" + lowerEqualizerBandLevel);
        Log.i("upperEqualizerBandLevel", "" + upperEqualizerBandLevel);

        int range = upperEqualizerBandLevel - lowerEqualizerBandLevel;
        Log.i("range", "" + range);
        seekBar1.setMax(range);
        seekBar2.setMax(range);
        seekBar3.setMax(range);
        seekBar4.setMax(range);
        seekBar5.setMax(range);

        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);

        // Sliders are placed again from the equalizer's current levels, which
        // setPreviouslySelectedValues already applied, now that setMax has given them the full
        // range; their listeners are still unattached, so this neither writes levels nor saves.
        seekBar1.setProgress(equalizer.getBandLevel((short) 0) - lowerEqualizerBandLevel);
        seekBar2.setProgress(equalizer.getBandLevel((short) 1) - lowerEqualizerBandLevel);
        seekBar3.setProgress(equalizer.getBandLevel((short) 2) - lowerEqualizerBandLevel);
        seekBar4.setProgress(equalizer.getBandLevel((short) 3) - lowerEqualizerBandLevel);
        seekBar5.setProgress(equalizer.getBandLevel((short) 4) - lowerEqualizerBandLevel);

        // getCenterFreq returns milliHertz, so dividing by 1000 gives whole hertz: 60000 becomes
        // "60 Hz" and 14000000 becomes "14000 Hz", with integer division dropping any fraction.
        textView1.setText((equalizer.getCenterFreq((short) 0)) / 1000 + " Hz");
        textView2.setText((equalizer.getCenterFreq((short) 1)) / 1000 + " Hz");
        textView3.setText((equalizer.getCenterFreq((short) 2)) / 1000 + " Hz");
        textView4.setText((equalizer.getCenterFreq((short) 3)) / 1000 + " Hz");
        textView5.setText((equalizer.getCenterFreq((short) 4)) / 1000 + " Hz");


        // The five slider listeners differ only in band index, label and field. onProgressChanged
        // runs for user drags and for setProgress from code alike, since its boolean is not
        // checked, so every slider move updates the effect, the label and the field.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress back to millibels, and the label in whole decibels with integer
                // division truncating toward zero: progress 750 with a lower level of -1500 gives
                // -750 mB, shown as "-7".
                int newValue = lowerEqualizerBandLevel + progress;
                Log.i("New Value", "" + newValue);
                equalizer.setBandLevel((short) 0, (short) newValue);
                currentValue1.setText("" + (newValue / 100));
                band1 = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A touched slider makes the current curve saveable as a preset.
                saveImageView.setVisibility(View.VISIBLE);
                Log.i("Tracking", "Start");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Silent untick as in the preset path: after a manual edit the curve is no longer
                // Flat, and with the listener attached the untick would select Normal and
                // overwrite the drag.
                if (checkBox.isChecked()) {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
                }
                // Back to the placeholder, which the item listener ignores; this also lets the
                // same preset be picked again later, since Spinner only reports a selection when
                // the position changes.
                equalizer_preset_spinner.setSelection(0);
                Log.i("Tracking", "Stop");
                // Marks the row as manual before saving, so the next visit restores the stored
                // band offsets rather than replaying a preset.
                isPreset = 0;
                equalizer_present.setText("Manual");
                setEQValues(EQUALIZER_ID);
            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                int newValue = lowerEqualizerBandLevel + progress;
                Log.i("New Value", "" + newValue);
                equalizer.setBandLevel((short) 1, (short) newValue);
                currentValue2.setText("" + (newValue / 100));
                band2 = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                saveImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (checkBox.isChecked()) {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
                }
                equalizer_preset_spinner.setSelection(0);
                isPreset = 0;
                equalizer_present.setText("Manual");
                setEQValues(EQUALIZER_ID);
            }
        });
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                int newValue = lowerEqualizerBandLevel + progress;
                Log.i("New Value", "" + newValue);
                equalizer.setBandLevel((short) 2, (short) newValue);
                currentValue3.setText("" + (newValue / 100));
                band3 = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                saveImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (checkBox.isChecked()) {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
                }
                equalizer_preset_spinner.setSelection(0);
                isPreset = 0;
                equalizer_present.setText("Manual");
                setEQValues(EQUALIZER_ID);
            }
        });
        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                int newValue = lowerEqualizerBandLevel + progress;
                Log.i("New Value", "" + newValue);
                equalizer.setBandLevel((short) 3, (short) newValue);
                currentValue4.setText("" + (newValue / 100));
                band4 = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                saveImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (checkBox.isChecked()) {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
                }
                equalizer_preset_spinner.setSelection(0);
                isPreset = 0;
                equalizer_present.setText("Manual");
                setEQValues(EQUALIZER_ID);
            }
        });
        seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                int newValue = lowerEqualizerBandLevel + progress;
                Log.i("New Value", "" + newValue);
                equalizer.setBandLevel((short) 4, (short) newValue);
                currentValue5.setText("" + (newValue / 100));
                band5 = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                saveImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (checkBox.isChecked()) {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
                }
                equalizer_preset_spinner.setSelection(0);
                isPreset = 0;
                equalizer_present.setText("Manual");
                setEQValues(EQUALIZER_ID);
            }
        });

        // Returning false leaves the event for the dial's own handling. On release the current
        // dial levels are saved, so one drag writes the row once rather than on every step; other
        // actions are ignored here.
        bassController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i("Action", "Down");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.i("Action", "Up");
                    setEQValues(EQUALIZER_ID);
                }
                return false;
            }
        });
        virtualizerController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i("Action", "Down");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.i("Action", "Up");
                    setEQValues(EQUALIZER_ID);
                }
                return false;
            }
        });
        // The dialog is given the five slider offsets. On dismiss the save icon is hidden and the
        // spinner list is refilled, so a newly saved name can appear in it.
        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveEqualizerDialog equalizerDialog = SaveEqualizerDialog.newInstance(band1, band2, band3, band4, band5);
                equalizerDialog.show(getSupportFragmentManager(), "Save");
                equalizerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        saveImageView.setVisibility(View.GONE);
                        reloadSpinner();
                    }
                });
            }
        });
    }

    /**
     * Builds the equalizer spinner from the placeholder, the ten built-in names and each
     * preset_name row, then the reverb spinner, then restores the stored settings. It needs the
     * views found and the effects created, since it ends in setPreviouslySelectedValues.
     */
    private void setSpinner() {
        equalizerPresetNames = new ArrayList<>();
        equalizerPresetSpinnerAdapter = new ArrayAdapter<String>(
                this, R.layout.spinner_item, equalizerPresetNames);
        equalizerPresetSpinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        equalizerPresetNames.add("Select Band");
        for (short i = 0; i < presetBandTitles.length; i++) {
            equalizerPresetNames.add(presetBandTitles[i]);
        }
        // Any exception while reading saved presets is printed; the list then keeps the
        // placeholder, the built-in names and any saved names read before the failure.
        try {
            Cursor presetCursor = DBAccessHelper.getInstance(EqualizerActivity.this).getAllEQPresets();
            if (presetCursor != null && presetCursor.getCount() > 0) {
                Log.i("CursorCount",""+presetCursor.getCount());
                while (presetCursor.moveToNext()) {
                    String preset = presetCursor.getString(presetCursor.getColumnIndex("preset_name"));
                    equalizerPresetNames.add(preset);
                }
            } else {
                Log.i("CursorCount","0");
            }
            presetCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The spinner's first selection callback, for entry 0, reaches the listener but is ignored
        // there, so attaching it here applies no preset.
        equalizer_preset_spinner.setAdapter(equalizerPresetSpinnerAdapter);
        equalizer_preset_spinner.setOnItemSelectedListener(onItemSelectedListener);


        reverbArrayList.add("None");
        reverbArrayList.add("Small Room");
        reverbArrayList.add("Medium Room");
        reverbArrayList.add("Large Room");
        reverbArrayList.add("Medium Hall");
        reverbArrayList.add("Large Hall");
        reverbArrayList.add("Plate");

        presetReverbSpinnerAdapter = new ArrayAdapter<String>(
                this, R.layout.spinner_item, reverbArrayList);
        presetReverbSpinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        reverb_preset_spinner.setAdapter(presetReverbSpinnerAdapter);
        reverb_preset_spinner.setOnItemSelectedListener(onReverbItemSelectedListener);
        // Runs last so equalizerPresetNames is already full when the restore looks up the stored
        // preset's name by position.
        setPreviouslySelectedValues();
    }

    /**
     * Refills the same list object the adapter holds, which is why notifyDataSetChanged is enough.
     * Replacing the list would leave the adapter showing the old one. The built-in names are the
     * same ten as in setSpinner. Nothing happens before setSpinner has created the list.
     */
    public void reloadSpinner() {
        Log.i("reloadSpinner", "Called");
        if (equalizerPresetNames != null) {
            equalizerPresetNames.clear();
            equalizerPresetNames.add("Select Band");
            for (short i = 0; i < presetBandTitles.length; i++) {
                equalizerPresetNames.add(presetBandTitles[i]);
            }
            try {
                Cursor presetCursor = DBAccessHelper.getInstance(EqualizerActivity.this).getAllEQPresets();
                if (presetCursor != null && presetCursor.getCount() > 0) {
                    Log.i("CursorCount",""+presetCursor.getCount());
                    while (presetCursor.moveToNext()) {
                        String preset = presetCursor.getString(presetCursor.getColumnIndex("preset_name"));
                        equalizerPresetNames.add(preset);
                    }
                } else {
                    Log.i("CursorCount","0");
                }
                presetCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("size_eq", "" + equalizerPresetNames.size());
            equalizerPresetSpinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Restores the stored row into the effects, sliders, labels, dials and fields. From the reads,
     * index 0 to 4 hold band offsets, 7 virtualizer progress, 8 bass progress, 9 the reverb
     * number, 11 the preset flag and 12 the spinner position, so the array needs at least 13
     * entries.
     */
    public void setPreviouslySelectedValues() {
        int[] songEQValues = DBAccessHelper.getInstance(this).getSongEQValues(EQUALIZER_ID);
        Log.i("Value0G", "" + songEQValues[0]);
        Log.i("Value1G", "" + songEQValues[1]);
        Log.i("Value2G", "" + songEQValues[2]);
        Log.i("Value3G", "" + songEQValues[3]);
        Log.i("Value4G", "" + songEQValues[4]);
        Log.i("Value7G", "" + songEQValues[7]);
        Log.i("Value8G", "" + songEQValues[8]);
        Log.i("Value9G", "" + songEQValues[9]);
        Log.i("Value11G_IS_PRESET", "" + songEQValues[11]);
        Log.i("Value12G_PRESET_POS", "" + songEQValues[12]);
        short lowerEqualizerBandLevel = equalizer.getBandLevelRange()[0];

        // Manual state: the save icon is shown so the restored curve can be kept as a named
        // preset.
        if (songEQValues[11] == 0) {
            saveImageView.setVisibility(View.VISIBLE);
            equalizer_present.setText("Manual");
            seekBar1.setProgress(songEQValues[0]);
            seekBar2.setProgress(songEQValues[1]);
            seekBar3.setProgress(songEQValues[2]);
            seekBar4.setProgress(songEQValues[3]);
            seekBar5.setProgress(songEQValues[4]);

            // Stored offsets back to millibels; labels below use the same sum divided by 100, so
            // an offset of 900 with a lower level of -1500 shows "-6".
            equalizer.setBandLevel((short) 0, (short) (songEQValues[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (songEQValues[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (songEQValues[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (songEQValues[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (songEQValues[4] + lowerEqualizerBandLevel));

            currentValue1.setText("" + ((songEQValues[0] + lowerEqualizerBandLevel) / 100));
            currentValue2.setText("" + ((songEQValues[1] + lowerEqualizerBandLevel) / 100));
            currentValue3.setText("" + ((songEQValues[2] + lowerEqualizerBandLevel) / 100));
            currentValue4.setText("" + ((songEQValues[3] + lowerEqualizerBandLevel) / 100));
            currentValue5.setText("" + ((songEQValues[4] + lowerEqualizerBandLevel) / 100));

            // Stored dial progress times 50 gives the strength, as in the dial listeners: a stored
            // 10 gives 500.
            virtualizer.setStrength((short) (songEQValues[7] * 100 / 2));
            bassBoost.setStrength((short) (songEQValues[8] * 100 / 2));

            virtualizerController.setProgress((short) songEQValues[7]);
            bassController.setProgress((short) songEQValues[8]);
            presetReverb.setPreset((short) songEQValues[9]);

            // The fields are refilled from the row, so a later setEQValues, for example from a
            // reverb or dial change, writes these values back instead of zeros.
            band1 = songEQValues[0];
            band2 = songEQValues[1];
            band3 = songEQValues[2];
            band4 = songEQValues[3];
            band5 = songEQValues[4];
            virtualizerLevel = songEQValues[7];
            bassBoostLevel = songEQValues[8];
            reverbSetting = songEQValues[9];
            isPreset = songEQValues[11];
            presetPosition = songEQValues[12];
            // The label follows the same 0 to 6 numbering as reverbArrayList; the reverb spinner
            // itself stays on entry 0.
            if (songEQValues[9] == 0) {
                reverb_present.setText("None");
            } else if (songEQValues[9] == 1) {
                reverb_present.setText("Small Room");
            } else if (songEQValues[9] == 2) {
                reverb_present.setText("Medium Room");
            } else if (songEQValues[9] == 3) {
                reverb_present.setText("Large Room");
            } else if (songEQValues[9] == 4) {
                reverb_present.setText("Medium Hall");
            } else if (songEQValues[9] == 5) {
                reverb_present.setText("Large Hall");
            } else if (songEQValues[9] == 6) {
                reverb_present.setText("Plate");
            }
        } else {
            // Preset state: the curve came from a preset, so there is nothing new to save and the
            // icon is hidden.
            saveImageView.setVisibility(View.GONE);
            Log.i("size", "" + equalizerPresetNames.size());
            Log.i("num_preset", equalizer.getNumberOfPresets() + "  10");
            // The stored position indexes the list just built in setSpinner, so the name shown is
            // whatever the current list holds at that index.
            equalizer_present.setText(equalizerPresetNames.get(songEQValues[12]));
            seekBar1.setProgress(songEQValues[0]);
            seekBar2.setProgress(songEQValues[1]);
            seekBar3.setProgress(songEQValues[2]);
            seekBar4.setProgress(songEQValues[3]);
            seekBar5.setProgress(songEQValues[4]);

            int position = songEQValues[12];
            // Positions below 10 replay the built-in table through setDefaultPresetValues, which
            // subtracts 1, so position 4 uses presetBand4; from 10 on, the stored offsets are
            // applied directly, which covers saved presets. In both branches the labels come from
            // the stored offsets.
            if(position<10) {
                setDefaultPresetValues(position, lowerEqualizerBandLevel);
                currentValue1.setText("" + ((songEQValues[0] + lowerEqualizerBandLevel) / 100));
                currentValue2.setText("" + ((songEQValues[1] + lowerEqualizerBandLevel) / 100));
                currentValue3.setText("" + ((songEQValues[2] + lowerEqualizerBandLevel) / 100));
                currentValue4.setText("" + ((songEQValues[3] + lowerEqualizerBandLevel) / 100));
                currentValue5.setText("" + ((songEQValues[4] + lowerEqualizerBandLevel) / 100));
            }else{
                equalizer.setBandLevel((short) 0, (short) (songEQValues[0] + lowerEqualizerBandLevel));
                equalizer.setBandLevel((short) 1, (short) (songEQValues[1] + lowerEqualizerBandLevel));
                equalizer.setBandLevel((short) 2, (short) (songEQValues[2] + lowerEqualizerBandLevel));
                equalizer.setBandLevel((short) 3, (short) (songEQValues[3] + lowerEqualizerBandLevel));
                equalizer.setBandLevel((short) 4, (short) (songEQValues[4] + lowerEqualizerBandLevel));

                currentValue1.setText("" + ((songEQValues[0] + lowerEqualizerBandLevel) / 100));
                currentValue2.setText("" + ((songEQValues[1] + lowerEqualizerBandLevel) / 100));
                currentValue3.setText("" + ((songEQValues[2] + lowerEqualizerBandLevel) / 100));
                currentValue4.setText("" + ((songEQValues[3] + lowerEqualizerBandLevel) / 100));
                currentValue5.setText("" + ((songEQValues[4] + lowerEqualizerBandLevel) / 100));
            }
            // Dials and reverb are restored the same way as in the manual branch.
            virtualizer.setStrength((short) (songEQValues[7] * 100 / 2));
            bassBoost.setStrength((short) (songEQValues[8] * 100 / 2));

            virtualizerController.setProgress((short) songEQValues[7]);
            bassController.setProgress((short) songEQValues[8]);
            presetReverb.setPreset((short) songEQValues[9]);

            band1 = songEQValues[0];
            band2 = songEQValues[1];
            band3 = songEQValues[2];
            band4 = songEQValues[3];
            band5 = songEQValues[4];
            virtualizerLevel = songEQValues[7];
            bassBoostLevel = songEQValues[8];
            reverbSetting = songEQValues[9];
            isPreset = songEQValues[11];
            presetPosition = songEQValues[12];
            if (songEQValues[9] == 0) {
                reverb_present.setText("None");
            } else if (songEQValues[9] == 1) {
                reverb_present.setText("Small Room");
            } else if (songEQValues[9] == 2) {
                reverb_present.setText("Medium Room");
            } else if (songEQValues[9] == 3) {
                reverb_present.setText("Large Room");
            } else if (songEQValues[9] == 4) {
                reverb_present.setText("Medium Hall");
            } else if (songEQValues[9] == 5) {
                reverb_present.setText("Large Hall");
            } else if (songEQValues[9] == 6) {
                reverb_present.setText("Plate");
            }
        }
    }


    /**
     * Takes a spinner position, not a table index; subtracting 1 skips the placeholder, so
     * positions 1 to 10 pick presetBand1 to presetBand10 and any other position leaves the
     * equalizer unchanged. Each table offset is added to lowerEqualizerBandLevel: position 7 ("Hip
     * Hop") with a lower level of -1500 sets band 0 to 2000 - 1500 = 500 mB. Only the effect
     * changes; callers update sliders and fields.
     */
    public void setDefaultPresetValues(int presetSelected, short lowerEqualizerBandLevel) {
        int def_preset_pos = presetSelected - 1;
        Log.i("Init", "def_preset_pos" + def_preset_pos);
        if (def_preset_pos == 0) {
            equalizer.setBandLevel((short) 0, (short) (presetBand1[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (presetBand1[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (presetBand1[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (presetBand1[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (presetBand1[4] + lowerEqualizerBandLevel));
        } else if (def_preset_pos == 1) {
            equalizer.setBandLevel((short) 0, (short) (presetBand2[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (presetBand2[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (presetBand2[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (presetBand2[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (presetBand2[4] + lowerEqualizerBandLevel));
        } else if (def_preset_pos == 2) {
            equalizer.setBandLevel((short) 0, (short) (presetBand3[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (presetBand3[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (presetBand3[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (presetBand3[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (presetBand3[4] + lowerEqualizerBandLevel));
        } else if (def_preset_pos == 3) {
            equalizer.setBandLevel((short) 0, (short) (presetBand4[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (presetBand4[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (presetBand4[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (presetBand4[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (presetBand4[4] + lowerEqualizerBandLevel));
        } else if (def_preset_pos == 4) {
            equalizer.setBandLevel((short) 0, (short) (presetBand5[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (presetBand5[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (presetBand5[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (presetBand5[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (presetBand5[4] + lowerEqualizerBandLevel));
        } else if (def_preset_pos == 5) {
            equalizer.setBandLevel((short) 0, (short) (presetBand6[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (presetBand6[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (presetBand6[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (presetBand6[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (presetBand6[4] + lowerEqualizerBandLevel));
        } else if (def_preset_pos == 6) {
            equalizer.setBandLevel((short) 0, (short) (presetBand7[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (presetBand7[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (presetBand7[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (presetBand7[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (presetBand7[4] + lowerEqualizerBandLevel));
        } else if (def_preset_pos == 7) {
            equalizer.setBandLevel((short) 0, (short) (presetBand8[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (presetBand8[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (presetBand8[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (presetBand8[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (presetBand8[4] + lowerEqualizerBandLevel));

        } else if (def_preset_pos == 8) {

            equalizer.setBandLevel((short) 0, (short) (presetBand9[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (presetBand9[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (presetBand9[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (presetBand9[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (presetBand9[4] + lowerEqualizerBandLevel));
        } else if (def_preset_pos == 9) {

            equalizer.setBandLevel((short) 0, (short) (presetBand10[0] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 1, (short) (presetBand10[1] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 2, (short) (presetBand10[2] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 3, (short) (presetBand10[3] + lowerEqualizerBandLevel));
            equalizer.setBandLevel((short) 4, (short) (presetBand10[4] + lowerEqualizerBandLevel));
        }
    }


    /**
     * Writes every field to the row keyed by EQUALIZER_ID. Index 10 of the stored array is read
     * first: zero leads to addSongEQValues and any other value to updateSongEQValues. Each call
     * reads the database once and then passes all fields, so they must be current before calling.
     */
    public void setEQValues(String songId) {
        Log.i("Value0", "" + band1);
        Log.i("Value1", "" + band2);
        Log.i("Value2", "" + band3);
        Log.i("Value3", "" + band4);
        Log.i("Value4", "" + band5);
        Log.i("Value7", "" + virtualizerLevel);
        Log.i("Value8", "" + bassBoostLevel);
        Log.i("Value11", "" + isPreset);
        Log.i("Value12", "" + presetPosition);
        Log.i("Value13", "" + presetTitle);

        if (DBAccessHelper.getInstance(this).getSongEQValues(EQUALIZER_ID)[10] == 0) {
            Log.i("Adding", "Entry");
            DBAccessHelper.getInstance(this).addSongEQValues(EQUALIZER_ID, band1, band2, band3, band4, band5, band6, band7,
                    virtualizerLevel, bassBoostLevel, reverbSetting, isPreset, presetPosition, presetTitle);
        } else {
            Log.i("Updating", "Entry");
            DBAccessHelper.getInstance(this).updateSongEQValues(EQUALIZER_ID, band1, band2, band3, band4, band5, band6, band7,
                    virtualizerLevel, bassBoostLevel, reverbSetting, isPreset, presetPosition, presetTitle);
        }
    }
}
