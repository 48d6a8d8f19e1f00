/*
 * Tests filtering through the search view: matching is case-insensitive over each episode's name
 * and description, an unmatched query toasts and keeps every row, and an empty query brings back
 * the full catalogue.
 */
package com.jalvovia.kali.esoft.sundaysuspenserevamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SearchView;

import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Submit is false, so only the text-change listener fires; the filter must act as the user
     * types.
     */
    private static void search(MainScreen screen, String query) {
        ((SearchView) screen.activity.findViewById(R.id.simpleSearchView)).setQuery(query, false);
    }

    @Test
    public void queryMatchesNamesAndDescriptionsIgnoringCase() {
        MainScreen screen = new MainScreen();
        search(screen, "satyajit");

        int expected = 0;
        // The expected count applies the same rule to the catalogue text: each line's
        // '|'-separated name and description, joined and lowercased.
        for (String line : SundaySuspenseConstants.constantList.split("\n")) {
            String[] fields = line.split("\\|");
            if ((fields[0] + fields[1]).toLowerCase().contains("satyajit")) {
                expected++;
            }
        }
        assertEquals(expected, screen.count());
        // Guards against a filter that keeps every row.
        assertTrue(expected < 267);
        // The player's playlist must hold the filtered episodes too, not the full catalogue.
        for (JcAudio listed : ((JcPlayerView) screen.activity.findViewById(R.id.jcplayer)).getMyPlaylist()) {
            assertTrue(listed.getTitle().toLowerCase().contains("satyajit"));
        }
        assertEquals("Khagam Part-1 - Satyajit Ray", screen.title(0));
    }

    @Test
    public void queryMatchingNothingToastsAndShowsTheFullList() {
        MainScreen screen = new MainScreen();
        search(screen, "no such episode");
        assertEquals("Search returned no episodes !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(267, screen.count());
    }

    @Test
    public void clearingTheQueryShowsTheFullList() {
        MainScreen screen = new MainScreen();
        search(screen, "satyajit");
        search(screen, "");
        assertEquals(267, screen.count());
        assertEquals("Khagam Part-1 - Satyajit Ray", screen.title(0));
    }
}
