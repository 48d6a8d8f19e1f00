/*
 * Robolectric tests of the episode list as MainActivity shows it at start: the built-in catalogue,
 * episode ordering, playing a tapped row with its progress bar, deleting a row, and the toasts for
 * player and path errors. Each test builds its own MainScreen. Playback is faked by registering
 * ShadowMediaPlayer media for a row's path, and time moves only when the paused main looper is
 * idled.
 */
package com.jalvovia.kali.esoft.sundaysuspenserevamp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ProgressBar;

import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpisodeListTest {

    /**
     * Path of row 0 of the built-in catalogue; media registered under it is what the shadow player
     * plays when that row is tapped.
     */
    private static final String FIRST_URL = "http://drs.soundsip.com/box/oink/files/Audio%20Stories/Bengali%20Audio%20Stories/Sunday%20Suspense/2012%20Episodes/24kbs%20Stories/Khagam.mp3?hash=LxFlY6ve1_Ggt7Xl1UITqg&tmz=1511112616";

    private static JcPlayerView player(MainScreen screen) {
        return screen.activity.findViewById(R.id.jcplayer);
    }

    @Test
    public void startScreenListsTheBuiltInCatalogue() {
        MainScreen screen = new MainScreen();
        assertEquals(267, screen.count());
        assertEquals("Khagam Part-1 - Satyajit Ray", screen.title(0));
    }

    @Test
    public void storiesSortByEpisodeNumberHighestFirst() {
        List<StoryDetailsPOJO> stories = new ArrayList<>();
        for (int number : new int[] {3, 265, 1, 3, 40}) {
            stories.add(new StoryDetailsPOJO("Story " + number, "Author", "http://a/" + number + ".mp3", number));
        }
        Collections.sort(stories);
        int[] sorted = new int[stories.size()];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = stories.get(i).getEpisodeNumber();
        }
        // StoryDetailsPOJO orders by episode number, highest first: 3, 265, 1, 3, 40 becomes 265,
        // 40, 3, 3, 1, with the duplicate 3 kept.
        assertArrayEquals(new int[] {265, 40, 3, 3, 1}, sorted);
    }

    @Test
    public void tappingARowPlaysItAndItsProgressBarAdvances() {
        // A 10000 ms track that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST_URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
        MainScreen screen = new MainScreen();

        screen.row(0).itemView.performClick();
        JcAudio playing = player(screen).getCurrentAudio();
        assertEquals("Khagam Part-1 - Satyajit Ray", playing.getTitle());
        assertTrue(players.get(0).isPlaying());

        // At 5.5 s into the 10 s track the bar should be near half; the delta of 10 allows for
        // progress being reported only once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        ProgressBar bar = screen.row(0).itemView.findViewById(R.id.progressBarItem);
        assertEquals(50, bar.getProgress(), 10);
        // Row 1 was never played, so its bar must stay at 0, showing progress is kept per episode.
        assertEquals(0, ((ProgressBar) screen.row(1).itemView.findViewById(R.id.progressBarItem)).getProgress());

        // Running the activity to destroy must release the player, which moves its shadow into
        // END.
        screen.controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void deleteControlRemovesThatRow() {
        MainScreen screen = new MainScreen();
        String second = screen.title(1);
        screen.row(0).itemView.findViewById(R.id.btnItemDelete).performClick();
        assertEquals(266, screen.count());
        assertEquals(second, screen.title(0));
        assertEquals("Delete song at position 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerErrorAndBadPathShowToasts() {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // MEDIA_ERROR_UNKNOWN is 1 and MEDIA_ERROR_IO is -1004, hence the toast prefix; idling 2 s
        // passes the error scheduled at 1 s.
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST_URL), failing);
        MainScreen screen = new MainScreen();
        screen.row(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Player error 1 (-1004)"));

        String badPath = player(screen).getMyPlaylist().get(1).getPath();
        // Makes setDataSource throw for row 1's path, which the player reports as a path error
        // rather than as a player error.
        ShadowMediaPlayer.addException(DataSource.toDataSource(badPath), new IOException("unreadable"));
        screen.row(1).itemView.performClick();
        assertEquals(badPath + " with problems", ShadowToast.getTextOfLatestToast());
    }
}
