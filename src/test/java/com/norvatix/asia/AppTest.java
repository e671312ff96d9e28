/*
 * Gives each Robolectric test a fresh music folder under a temporary directory and the
 * MusicService that Host.installTestMusic returns for it, both set up before every test.
 * Subclasses read the protected fields directly.
 */
package com.norvatix.asia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatix.asia.host.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's tests: the host with the three tagged test MP3s (Alpha Song and Beta Song by
 * Artist One on Album One, Gamma Song by Artist Two on Album Two; ids 1, 2, 3) and storage granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected File music;
    protected MusicService service;

    @Before
    public void installHost() throws Exception {
        // The service reference is static, so it is cleared here to keep one test's service out of
        // the next.
        MusicPlayer.mService = null;
        music = temp.newFolder("music");
        service = Host.installTestMusic(music);
    }

    /** The texts of the TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Walks the tree depth first, parent before children, so a row's texts come out in layout
        // order. A view with no TextView gives an empty list.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
