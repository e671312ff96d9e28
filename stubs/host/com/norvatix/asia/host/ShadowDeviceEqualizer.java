// Stands in for a phone's 5-band equalizer effect: Robolectric's own Equalizer shadow has no band
// range and no presets. Listed in robolectric.properties (shadows=), it replaces that shadow.
package com.norvatix.asia.host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

/**
 * Keeps the five band levels in memory and answers the band range, centre frequencies (in
 * milliHertz, as Android's API gives them) and preset names from fixed tables, with no audio
 * processed.
 */
@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowAudioEffect {

    private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
    private static final String[] PRESET_NAMES = {"Normal", "Classical", "Dance", "Flat", "Folk",
            "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};

    private final short[] levels = new short[5];

    @Implementation
    protected short getNumberOfBands() {
        return 5;
    }

    @Implementation
    protected short[] getBandLevelRange() {
        return new short[]{-1500, 1500};
    }

    @Implementation
    protected int getCenterFreq(short band) {
        return CENTER_FREQUENCIES[band];
    }

    @Implementation
    protected short getBandLevel(short band) {
        return levels[band];
    }

    @Implementation
    protected void setBandLevel(short band, short level) {
        levels[band] = level;
    }

    @Implementation
    protected short getNumberOfPresets() {
        return (short) PRESET_NAMES.length;
    }

    @Implementation
    protected String getPresetName(short preset) {
        return preset >= 0 && preset < PRESET_NAMES.length ? PRESET_NAMES[preset] : "";
    }
}
