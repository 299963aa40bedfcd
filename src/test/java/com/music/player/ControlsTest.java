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
        while (service.n() != mode) {
            view(R.id.repeat).performClick();
        }
        idle(0);
    }

    static void play(int index) {
        service.c(index);
        idle(0);
    }

    static String snackbar() {
        return text(android.support.design.R.id.snackbar_text);
    }

    @Test
    public void longPressStopsEndsThePlaylistAndHidesThePanel() {
        view(R.id.play_pause).performClick();
        idle(1000);
        view(R.id.play_pause).performLongClick();
        idle(1000);
        assertFalse(service.b.isPlaying());
        assertFalse(service.d());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.playerPanel.getState());
    }

    @Test
    public void shortTapsPlayNextAndPreviousOrSaySoWhereThereIsNone() {
        mode(1);
        press(view(R.id.next), 100);
        assertEquals(1, service.f);
        press(view(R.id.btnNextAPB), 100);
        assertEquals(2, service.f);
        press(view(R.id.back), 100);
        assertEquals(1, service.f);
        mode(2);
        play(2);
        press(view(R.id.next), 100);
        assertEquals("This is the last song", snackbar());
        mode(0);
        press(view(R.id.back), 100);
        assertEquals(2, service.f);
        assertEquals("This is the first song", snackbar());
    }

    @Test
    public void holdingNextOrBackStepsFourSecondsEveryTickThenSeeksOrSkips() {
        mode(1);
        ShadowChoreographer.setPaused(true); // else each of Robolectric's frames moves the clock on
        press(view(R.id.next), 2000);
        assertEquals(84000, ((SeekBar) view(R.id.timeline2)).getProgress());
        assertEquals(84000, ((ProgressBar) view(R.id.progressBar)).getProgress());
        assertEquals("1:24", text(R.id.time));
        assertEquals(80, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(84000, service.b.getTime());
        assertEquals(0, service.f);
        press(view(R.id.next), 2000);
        assertEquals(1, service.f);
        press(view(R.id.back), 2000);
        assertEquals(0, ((SeekBar) view(R.id.timeline2)).getProgress());
        assertEquals(0, service.f);
        press(view(R.id.next), 1500, MotionEvent.ACTION_CANCEL);
        view(R.id.time).performClick();
        idle(1000);
        assertEquals(service.b.getTime(), ((SeekBar) view(R.id.timeline2)).getProgress());
        assertEquals(0, service.f);
    }

    @Test
    public void movingTheSeekBarSeeksAndShowsThePosition() {
        player.seekListener.onProgressChanged((SeekBar) view(R.id.timeline2), 61000, true);
        idle(0);
        assertEquals(61000, service.b.getTime());
        assertEquals("1:01", text(R.id.time));
        assertEquals("1:01", text(R.id.header_time));
    }

    @Test
    public void progressFollowsThePlayer() {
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
        service.a(10000);
        idle(0);
        view(R.id.time).performClick();
        assertEquals("-2:00", text(R.id.time));
        view(R.id.time).performClick();
        assertEquals("0:10", text(R.id.time));
    }

    @Test
    public void repeatCyclesShuffleRepeatAllRepeatOne() {
        assertTrue(service.y());
        view(R.id.repeat).performClick();
        assertEquals("Repeat all", ShadowToast.getTextOfLatestToast());
        assertEquals(1, service.n());
        assertFalse(service.y());
        view(R.id.repeat).performClick();
        assertEquals("Repeat one", ShadowToast.getTextOfLatestToast());
        assertEquals(2, service.n());
        view(R.id.repeat).performClick();
        assertEquals("Shuffle", ShadowToast.getTextOfLatestToast());
        assertEquals(0, service.n());
        assertTrue(service.y());
    }

    @Test
    public void theEndOfASongFollowsTheMode() {
        mode(2);
        play(1);
        idle(3500);
        assertEquals(1, service.f);
        assertTrue(service.b.isPlaying());
        mode(1);
        play(2);
        idle(3500);
        assertEquals(0, service.f);
        mode(0);
        play(1);
        ViewGroup info = (ViewGroup) view(R.id.mySongInfo);
        String shownNext = ((TextView) info.getChildAt(info.getChildCount() - 1).findViewById(R.id.title)).getText().toString();
        idle(3500);
        assertEquals(shownNext, service.c().title);
        press(view(R.id.back), 100);
        assertEquals(1, service.f);
        press(view(R.id.back), 100);
        assertEquals(0, service.f);
        assertFalse(service.A());
    }

    @Test
    public void tappingARowPlaysIt() {
        player.playlistView.performItemClick(null, 2, 2);
        idle(0);
        assertEquals(2, service.f);
        assertTrue(service.b.isPlaying());
        assertEquals(2, ((PlaylistAdapter) player.playlistView.getAdapter()).currentIndex);
    }

    @Test
    public void neighboursAtTheEndsFollowTheMode() {
        mode(1);
        service.j();
        assertEquals(2, service.f);
        service.i();
        assertEquals(0, service.f);
        mode(2);
        assertFalse(service.A());
        play(2);
        assertFalse(service.z());
        assertTrue(service.A());
    }

    @Test
    public void removingAnItemKeepsOrReplacesTheCurrentSong() throws Exception {
        play(1);
        service.d(1);
        assertEquals(1, service.f);
        assertEquals("3.wav", service.c().title);
        assertTrue(service.b.isPlaying());
        service.d(0);
        assertEquals(0, service.f);
        assertEquals("3.wav", service.c().title);
        service.a.items.add(new MediaItem(Uri.fromFile(wav("4.wav", 3, null, null))));
        service.d(1);
        assertEquals("3.wav", service.c().title);
        service.d(0);
        assertFalse(service.d());
    }
}
