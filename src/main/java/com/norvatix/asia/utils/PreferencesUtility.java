/*
 * Thin typed wrapper around the app's default SharedPreferences, shared as one instance per
 * application context. Each flag has a getter and a setter. The setters use apply, which updates
 * the in-memory values at once and writes to disk in the background, so a read right after a set
 * already sees the new value.
 */
package com.norvatix.asia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesUtility {

    /**
     * Stored keys; renaming one drops the value already saved under the old key.
     */
    private static final String IN_APP_PURCHASED = "in_app_purchased";
    private static final String EQUALIZER_ENABLED = "equalizer_enabled";
    private static final String LAST_ADDED_CUTOFF = "last_added_cutoff";

    private static PreferencesUtility sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private PreferencesUtility(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Same pattern as DBAccessHelper.getInstance: a new wrapper only on first use or for a
     * different application context.
     */
    public static synchronized PreferencesUtility getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new PreferencesUtility(appContext);
        }
        return sInstance;
    }

    public boolean getInappPurchases() {
        return mPreferences.getBoolean(IN_APP_PURCHASED, false);
    }

    public void stroreInAppPurchased(boolean purchased) {
        mPreferences.edit().putBoolean(IN_APP_PURCHASED, purchased).apply();
    }

    public boolean isEqualizerEnabled() {
        // False until setEqualizerState has stored true.
        return mPreferences.getBoolean(EQUALIZER_ENABLED, false);
    }

    public void setEqualizerState(boolean enabled) {
        mPreferences.edit().putBoolean(EQUALIZER_ENABLED, enabled).apply();
    }

    /** Time in ms after which added songs count as "Last added"; 0 when none was set. */
    public long getLastAddedCutoff() {
        return mPreferences.getLong(LAST_ADDED_CUTOFF, 0L);
    }

    public void setLastAddedCutoff(long millis) {
        mPreferences.edit().putLong(LAST_ADDED_CUTOFF, millis).apply();
    }
}
