/*
 * Turns a Uri into a file system path: a file Uri gives its own path, a content Uri is asked for
 * its _data column, and anything else yields null.
 */
package com.norvatix.asia.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ImageFilePath {

    /**
     * The file path behind a file or content Uri (a content Uri's _data column), or null when
     * there is none or it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
            } catch (Exception e) {
                Log.i("ImageFilePath", "no path for " + uri);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
