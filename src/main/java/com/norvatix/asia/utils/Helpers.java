/*
 * App-wide helpers: the single theme key and an About dialog with the app name and installed
 * version.
 */
package com.norvatix.asia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.norvatix.asia.R;

public class Helpers {

    /** The app theme engine's key for the app's one (light) theme. */
    public static String getATEKey(Context context) {
        return "light_theme";
    }

    public static void showAbout(Activity activity) {
        // Stays empty when the package lookup fails, so the dialog then reads just "Version ".
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Version " + version)
                .setPositiveButton("OK", null)
                .show();
    }
}
