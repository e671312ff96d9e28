// Stands in for starting the app on a phone: under Robolectric, fills MediaStore from a folder of
// music, launches MainActivity, prints the texts on screen and writes the screen to target/screen.png.
// Run: mvn -q test -Dtest=StartApp -Dmusic=<folder of mp3 files>
package com.norvatix.asia.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatix.asia.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        String music = System.getProperty("music");
        if (music == null) throw new IllegalArgumentException("Give the music folder: -Dmusic=<folder of mp3 files>");
        // A copy, as the app may rewrite the files' tags.
        Path from = new File(music).getAbsoluteFile().toPath();
        Path to = temp.newFolder("music").toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.collect(Collectors.toList());
        }
        for (Path file : files) {
            if (!file.equals(from)) Files.copy(file, to.resolve(from.relativize(file).toString()));
        }
        Host.install(to.toFile());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Image loading runs on its own threads: give it a moment, then settle again.
        for (int i = 0; i < 5; i++) {
            Host.settle();
            Thread.sleep(100);
        }
        Host.settle();

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /** Prints the text of each TextView that shows on the screen, in layout order. */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
