/*
 * Drives the player screen's controls under Robolectric and checks the service's index, the
 * player's time and the shown text. Every test starts from Launcher.threeSongs, with songs of 130
 * s, 3 s and 3 s. The helpers mode and play change state through the UI or the service and then
 * run the looper, so later asserts see the posted updates.
 */
package com.music.player;

import static com.music.player.Launcher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import android.support.design.widget.BottomSheetBehavior;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.player.musicplayer.mp3.free.alfatih.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    @Before
    public void songs() throws Exception {
        threeSongs();
    }

    static View view(int id) {
        return activity.findViewById(id);
    }

    /** Cycles the repeat button to the mode: 0 shuffle, 1 repeat all, 2 repeat one. */
    static void mode(int mode) {
        // Each click moves the repeat type one step in the cycle 0, 1, 2, 0, so reaching any mode
        // takes at most two clicks.
        while (service.getRepeatType() != mode) {
            view(R.id.repeat).performClick();
        }
        idle(0);
    }

    static void play(int index) {
        // Selects the song directly on the service, skipping the UI. idle(0) then runs the
        // resulting view updates.
        service.playIndex(index);
        idle(0);
    }

    static String snackbar() {
        return text(android.support.design.R.id.snackbar_text);
    }

    @Test
    public void longPressStopsEndsThePlaylistAndHidesThePanel() {
        view(R.id.play_pause).performClick();
        idle(1000);
        // The long press comes after playback has started, so it has to stop a playing song and
        // empty the list, which also hides the panel.
        view(R.id.play_pause).performLongClick();
        idle(1000);
        assertFalse(service.mediaPlayer.isPlaying());
        assertFalse(service.hasCurrentMedia());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.playerPanel.getState());
    }

    @Test
    public void shortTapsPlayNextAndPreviousOrSaySoWhereThereIsNone() {
        mode(1);
        // Repeat all (mode 1) is used so the next and back taps simply step through 0, 1, 2. A 100
        // ms press counts as a tap, not a hold.
        press(view(R.id.next), 100);
        assertEquals(1, service.currentIndex);
        press(view(R.id.btnNextAPB), 100);
        assertEquals(2, service.currentIndex);
        press(view(R.id.back), 100);
        assertEquals(1, service.currentIndex);
        mode(2);
        // With repeat one, song 2 has no next, so a tap only reports that. After switching to
        // shuffle, back from 2 stays on 2 and reports that there is no earlier song.
        play(2);
        press(view(R.id.next), 100);
        assertEquals("This is the last song", snackbar());
        mode(0);
        press(view(R.id.back), 100);
        assertEquals(2, service.currentIndex);
        assertEquals("This is the first song", snackbar());
    }

    @Test
    public void holdingNextOrBackStepsFourSecondsEveryTickThenSeeksOrSkips() {
        mode(1);
        ShadowChoreographer.setPaused(true); // else each of Robolectric's frames moves the clock on
        // The first song is 130 s long, so a 2 s hold seeks within it and ends at 84 s, 1:24. The
        // seek bar, the mini progress bar, the time label and the player all agree, the device
        // vibrates for 80 ms, and the index does not change.
        press(view(R.id.next), 2000);
        assertEquals(84000, ((SeekBar) view(R.id.timeline2)).getProgress());
        assertEquals(84000, ((ProgressBar) view(R.id.progressBar)).getProgress());
        assertEquals("1:24", text(R.id.time));
        assertEquals(80, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(84000, service.mediaPlayer.getTime());
        assertEquals(0, service.currentIndex);
        // A second equal hold would pass the 130 s length, so the song changes to index 1 instead.
        press(view(R.id.next), 2000);
        assertEquals(1, service.currentIndex);
        // Holding back on the 3 s song returns to song 0 at position 0.
        press(view(R.id.back), 2000);
        assertEquals(0, ((SeekBar) view(R.id.timeline2)).getProgress());
        assertEquals(0, service.currentIndex);
        // A hold cut short by ACTION_CANCEL must not skip. The tap on the time and the idle that
        // follow let the bar catch up, and the bar must then match the player's time.
        press(view(R.id.next), 1500, MotionEvent.ACTION_CANCEL);
        view(R.id.time).performClick();
        idle(1000);
        assertEquals(service.mediaPlayer.getTime(), ((SeekBar) view(R.id.timeline2)).getProgress());
        assertEquals(0, service.currentIndex);
    }

    @Test
    public void movingTheSeekBarSeeksAndShowsThePosition() {
        // Calls the listener directly with fromUser true, the same call a drag would make, and
        // expects the seek to show in both time labels.
        player.seekListener.onProgressChanged((SeekBar) view(R.id.timeline2), 61000, true);
        idle(0);
        assertEquals(61000, service.mediaPlayer.getTime());
        assertEquals("1:01", text(R.id.time));
        assertEquals("1:01", text(R.id.header_time));
    }

    @Test
    public void progressFollowsThePlayer() {
        // Song 1 is 3 s long, so after 1 s the length shows 0:03, the bar's maximum is 3000 ms,
        // and both bars sit at 1000.
        play(1);
        idle(1000);
        assertEquals("0:01", text(R.id.time));
        assertEquals("0:03", text(R.id.length));
        assertEquals(3000, ((SeekBar) view(R.id.timeline2)).getMax());
        assertEquals(1000, ((SeekBar) view(R.id.timeline2)).getProgress());
        assertEquals(1000, ((ProgressBar) view(R.id.progressBar)).getProgress());
    }

    @Test
    public void tappingTheTimeShowsTheTimeLeft() {
        // At 10 s into the 130 s song, 120 s remain, so the first tap shows -2:00 and the second
        // returns to the elapsed time.
        service.seek(10000);
        idle(0);
        view(R.id.time).performClick();
        assertEquals("-2:00", text(R.id.time));
        view(R.id.time).performClick();
        assertEquals("0:10", text(R.id.time));
    }

    @Test
    public void repeatCyclesShuffleRepeatAllRepeatOne() {
        // threeSongs leaves the service in shuffle mode. The asserts show that leaving shuffle
        // turns shuffling off and coming back to mode 0 turns it on.
        assertTrue(service.shuffling);
        view(R.id.repeat).performClick();
        assertEquals("Repeat all", ShadowToast.getTextOfLatestToast());
        assertEquals(1, service.getRepeatType());
        assertFalse(service.shuffling);
        view(R.id.repeat).performClick();
        assertEquals("Repeat one", ShadowToast.getTextOfLatestToast());
        assertEquals(2, service.getRepeatType());
        view(R.id.repeat).performClick();
        assertEquals("Shuffle", ShadowToast.getTextOfLatestToast());
        assertEquals(0, service.getRepeatType());
        assertTrue(service.shuffling);
    }

    @Test
    public void theEndOfASongFollowsTheMode() {
        mode(2);
        play(1);
        // 3.5 s runs past the end of the 3 s song. Repeat one replays index 1 and keeps playing,
        // while repeat all wraps from the last song to index 0.
        idle(3500);
        assertEquals(1, service.currentIndex);
        assertTrue(service.mediaPlayer.isPlaying());
        mode(1);
        play(2);
        idle(3500);
        assertEquals(0, service.currentIndex);
        mode(0);
        play(1);
        ViewGroup info = (ViewGroup) view(R.id.mySongInfo);
        // In shuffle the last song-info row shows the song coming next. It is read before the song
        // ends, so the test can check that the shown song is the one that actually plays.
        String shownNext = ((TextView) info.getChildAt(info.getChildCount() - 1).findViewById(R.id.title)).getText().toString();
        idle(3500);
        assertEquals(shownNext, service.getCurrentMediaItem().title);
        // Back walks through the play history (1, then 0, where the shuffle left off), and at its
        // start there is no previous song.
        press(view(R.id.back), 100);
        assertEquals(1, service.currentIndex);
        press(view(R.id.back), 100);
        assertEquals(0, service.currentIndex);
        assertFalse(service.hasPrevious());
    }

    @Test
    public void tappingARowPlaysIt() {
        // Tapping the third row plays it, and the adapter's own index follows.
        player.playlistView.performItemClick(null, 2, 2);
        idle(0);
        assertEquals(2, service.currentIndex);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(2, ((PlaylistAdapter) player.playlistView.getAdapter()).currentIndex);
    }

    @Test
    public void neighboursAtTheEndsFollowTheMode() {
        mode(1);
        // Under repeat all, previous from the first song wraps to 2 and next from the last wraps
        // to 0. Under repeat one, the ends have no neighbour.
        service.previous();
        assertEquals(2, service.currentIndex);
        service.next();
        assertEquals(0, service.currentIndex);
        mode(2);
        assertFalse(service.hasPrevious());
        play(2);
        assertFalse(service.hasNext());
        assertTrue(service.hasPrevious());
    }

    @Test
    public void removingAnItemKeepsOrReplacesTheCurrentSong() throws Exception {
        play(1);
        // Removing the playing song 1 of [1, 2, 3] keeps index 1, which now holds 3.wav, and
        // playback continues.
        service.remove(1);
        assertEquals(1, service.currentIndex);
        assertEquals("3.wav", service.getCurrentMediaItem().title);
        assertTrue(service.mediaPlayer.isPlaying());
        // Removing an item before the current one shifts the current index down from 1 to 0 and
        // keeps the same song.
        service.remove(0);
        assertEquals(0, service.currentIndex);
        assertEquals("3.wav", service.getCurrentMediaItem().title);
        // Adds 4.wav directly to the list so that removing it at index 1 leaves 3.wav current.
        // Removing the last song then leaves nothing current.
        service.mediaList.items.add(new MediaItem(Uri.fromFile(wav("4.wav", 3, null, null))));
        service.remove(1);
        assertEquals("3.wav", service.getCurrentMediaItem().title);
        service.remove(0);
        assertFalse(service.hasCurrentMedia());
    }
}
