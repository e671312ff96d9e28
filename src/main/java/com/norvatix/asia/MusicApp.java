/*
 * Prepares the shared image loader with its default setup and the permission helper once, when the
 * process starts, before any screen can use them.
 */
package com.norvatix.asia;

import android.app.Application;

import com.norvatix.asia.permissions.Nammu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the image loader and the permission helper before any screen.
 */
public class MusicApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Nammu.init(this);
    }
}
