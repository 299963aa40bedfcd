/*
 * Before each test, two wav files are written, the app is started and idle(1000) is called, so the
 * service begins with two songs and index 0 current. The tests check the state right after start,
 * the current-row highlight after switching to the second song, and the play/pause toggle.
 */
package com.music.player;

import static com.music.player.Launcher.*;
import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.ListView;

import com.music.player.musicplayer.mp3.free.alfatih.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void songs() throws Exception {
        wav("1.wav", 3, "First", "Ann");
        wav("2.wav", 3, "Second", "Bob");
        start();
        idle(1000);
    }

    /**
     * Builds a fresh row view with no view to reuse and reads its background colour. A row whose
     * background is not a ColorDrawable fails with ClassCastException, and a row with no
     * background fails with NullPointerException.
     */
    static int rowColor(ListView list, int position) {
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    @Test
    public void startLoadsTheMusicFolderAndShowsTheFirstSongInTheMiniPlayer() {
        assertEquals(2, service.getMediaItems().size());
        assertEquals(0, service.currentIndex);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.playerPanel.getState());
        assertEquals("First / Ann", shownTitle(R.id.headerMediaSwitcher));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPlayPauseAPB).getVisibility());
    }

    @Test
    public void fullSyncShowsTheCurrentSongAndMarksItInThePlaylist() {
        service.playIndex(1);
        idle(0);
        assertEquals("Second / Bob", shownTitle(R.id.mySongInfo));
        ListView list = player.playlistView;
        assertEquals(2, list.getCount());
        assertEquals(activity.getResources().getColor(R.color.current_row), rowColor(list, 1));
        // The row that is not current carries a ColorDrawable of colour 0, which is fully
        // transparent, so only row 1 shows the current_row colour.
        assertEquals(0, rowColor(list, 0));
    }

    @Test
    public void playThenPauseFlipsThePlayerAndTheIcon() {
        View button = activity.findViewById(R.id.play_pause);
        // Clicking twice must toggle: the first click starts playback and the second pauses it,
        // and the description is read after each idle(0).
        button.performClick();
        idle(0);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals("Pause", button.getContentDescription());
        button.performClick();
        idle(0);
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals("Play", button.getContentDescription());
    }
}
