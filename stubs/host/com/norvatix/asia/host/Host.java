// Stands in for what a phone gives the app and Robolectric does not: MediaStore filled from a
// folder of music, the storage permissions a user grants on the prompt, a running MusicService that
// answers every bind, and MediaPlayer lengths for the files it plays. Tests and StartApp call it.
package com.norvatix.asia.host;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;

import com.norvatix.asia.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    /** The three tagged MP3s under src/test/resources/music. */
    private static final String[] TEST_MUSIC = {"alpha.mp3", "beta.mp3", "gamma.mp3"};

    private static PausedExecutorService background;

    private Host() {
    }

    /**
     * Fills MediaStore from the folder, grants storage, starts MusicService for every bind, gives
     * MediaPlayer each file's length and queues AsyncTasks for settle(). Returns the service.
     */
    public static MusicService install(File musicFolder) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaScanner.scan(app, musicFolder);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                Integer duration = duration(ReflectionHelpers.<String>getField(dataSource, "dataSource"));
                return duration == null ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
            }
        });
        if (background != null) background.shutdown();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        MusicService service = Robolectric.setupService(MusicService.class);
        // A phone disconnects only when the service dies, not on each unbind.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // onBind is called once, here, with a null Intent, and every bindService gets that one
        // binder; on a phone the system calls onBind itself with the binding Intent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(null));
        return service;
    }

    /** Copies the three test MP3s into the folder (their tags may then be rewritten) and installs it. */
    public static MusicService installTestMusic(File folder) throws IOException {
        for (String name : TEST_MUSIC) {
            try (InputStream in = Host.class.getResourceAsStream("/music/" + name)) {
                Files.copy(in, new File(folder, name).toPath());
            }
        }
        return install(folder);
    }

    /** Runs the main looper's due work and the queued AsyncTasks until neither has any left. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100; i++) {
            main.idle();
            if ((background == null || background.runAll() == 0) && main.isIdle()) return;
        }
    }

    /** A played file's length in ms, read from its tag; null if unreadable. */
    private static Integer duration(String path) {
        ContentValues values = MediaScanner.read(new File(path));
        return values == null ? null : values.getAsInteger(MediaStore.Audio.Media.DURATION);
    }
}
