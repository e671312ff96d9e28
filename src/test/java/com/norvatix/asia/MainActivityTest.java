/*
 * Launches MainActivity once with storage granted. It checks the five tab titles in order and that
 * the pager's first page lists all three installed songs.
 */
package com.norvatix.asia;

import android.support.design.widget.TabLayout;

import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void launchesWithFiveTabsAndTheSongs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"Songs", "Albums", "Artists", "Folder", "Playlists"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        List<String> songsTab = texts(activity.findViewById(R.id.viewpager));
        // The message is the full text list, so a failure shows what the page held.
        assertTrue(songsTab.toString(), songsTab.containsAll(List.of("Alpha Song", "Beta Song", "Gamma Song")));
    }
}
