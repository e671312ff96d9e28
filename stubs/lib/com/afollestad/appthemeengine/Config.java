// Stand-in for com.afollestad.appthemeengine.Config of App Theme Engine; not the real library.
// There are no per-key themes here: the accent colour is the app's colorAccent resource.
package com.afollestad.appthemeengine;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public final class Config {

    private static final int DEFAULT_ACCENT = 0xFFFF4081;

    private Config() {
    }

    public static int accentColor(Context context, String key) {
        int id = context.getResources().getIdentifier("colorAccent", "color", context.getPackageName());
        return id != 0 ? ContextCompat.getColor(context, id) : DEFAULT_ACCENT;
    }
}
