/*
 * Drives the player panel under Robolectric: opening and closing it, the tutorial, switching
 * pages, swipes on the header and cover, and dragging, swiping and removing playlist rows. Touch
 * gestures are sent as raw MotionEvents, then the looper idles so animations and posted updates
 * finish. Setup loads the three songs and sets repeat all.
 */
package com.music.player;

import static com.music.player.ControlsTest.view;
import static com.music.player.Launcher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.music.player.musicplayer.mp3.free.alfatih.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room below the playlist's last row
public class PanelTest {
    @Before
    public void songs() throws Exception {
        threeSongs();
        // Repeat all, so next and back step through the list in order rather than at random.
        ControlsTest.mode(1);
    }

    /** A finger that goes down at (x0, y0), moves to (x1, y1) and lifts. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Two moves, halfway and then at the end, give the view a real drag path to follow, not a
        // jump.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        // The second of idle time lets settling and list animations finish before the test
        // asserts.
        idle(1000);
    }

    static void swipe(int id, boolean left) {
        View view = view(id);
        float w = view.getWidth();
        // A left swipe runs from 90% to 10% of the width, and a right swipe the other way, at a
        // height of 10 px.
        drag(view, left ? w * 0.9f : w * 0.1f, 10, left ? w * 0.1f : w * 0.9f, 10);
    }

    static void openPlaylist() {
        view(R.id.btnGoPlaylistAPB).performClick();
        idle(1000);
    }

    static float rowY(int position) {
        // getChildAt counts only the rows on screen, so the position matches the list position
        // only while the first row is visible.
        View row = player.playlistView.getChildAt(position);
        return row.getTop() + row.getHeight() / 2f;
    }

    static void assertShown(int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, view(id).getVisibility());
        }
    }

    static int icon(int id) {
        // Gets the resource id of the drawable the button currently shows.
        return shadowOf(((ImageButton) view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingTheHeaderOpensThePlayerWithTheTutorialOnceAndBackClosesIt() {
        // A 50 ms press counts as a tap on the header.
        press(view(R.id.headerMediaSwitcher), 50);
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.playerPanel.getState());
        // The first time the panel opens, the first tutorial page shows. Next moves it to the
        // second page and done hides both.
        assertShown(View.VISIBLE, R.id.adv_function, R.id.playlist_switch, R.id.btnGoSpectrum, R.id.goEq, R.id.layoutTeach1);
        assertShown(View.GONE, R.id.btnPlayPauseAPB, R.id.btnNextAPB, R.id.btnGoPlaylistAPB, R.id.progressBar, R.id.layoutTeach2);
        view(R.id.ivTeachNext).performClick();
        assertShown(View.GONE, R.id.layoutTeach1);
        assertShown(View.VISIBLE, R.id.layoutTeach2);
        view(R.id.ivTeachDone).performClick();
        assertShown(View.GONE, R.id.layoutTeach1, R.id.layoutTeach2);
        activity.onBackPressed();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.playerPanel.getState());
        assertShown(View.VISIBLE, R.id.btnPlayPauseAPB, R.id.btnNextAPB, R.id.btnGoPlaylistAPB, R.id.progressBar);
        assertShown(View.GONE, R.id.adv_function, R.id.playlist_switch);
        // After a fresh start the tutorial does not come back. With the panel open, the first back
        // collapses it and the second finishes the activity.
        start();
        idle(1000);
        press(view(R.id.headerMediaSwitcher), 50);
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.playerPanel.getState());
        assertShown(View.GONE, R.id.layoutTeach1);
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playlistButtonsSwitchPages() {
        // The playlist button expands the panel on page 1, and the switch's icon shows which page
        // is on.
        openPlaylist();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.playerPanel.getState());
        assertEquals(1, player.viewSwitcher.getDisplayedChild());
        assertEquals(R.drawable.ic_playlist_off, icon(R.id.playlist_switch));
        view(R.id.playlist_switch).performClick();
        assertEquals(0, player.viewSwitcher.getDisplayedChild());
        assertEquals(R.drawable.ic_playlist_on, icon(R.id.playlist_switch));
    }

    @Test
    public void swipesSwitchSongsUnlessThereIsOnlyOne() {
        press(view(R.id.headerMediaSwitcher), 50);
        idle(1000);
        // A left swipe on the cover moves to index 1, whose untagged song shows its file name and
        // an empty artist.
        swipe(R.id.cover_media_switcher, true);
        assertEquals(1, service.currentIndex);
        assertEquals("2.wav / ", shownTitle(R.id.mySongInfo));
        swipe(R.id.cover_media_switcher, false);
        assertEquals(0, service.currentIndex);
        view(R.id.playlist_switch).performClick();
        view(R.id.playlist_switch).performClick();
        activity.onBackPressed();
        idle(1000);
        // The same swipes also work on the collapsed header.
        swipe(R.id.headerMediaSwitcher, true);
        assertEquals(1, service.currentIndex);
        swipe(R.id.headerMediaSwitcher, false);
        assertEquals(0, service.currentIndex);
        // With only one song left, a swipe must neither move nor drop the current song.
        service.remove(2);
        service.remove(1);
        idle(0);
        swipe(R.id.headerMediaSwitcher, true);
        assertEquals(0, service.currentIndex);
        assertTrue(service.hasCurrentMedia());
    }

    @Test
    public void draggingARowMovesItAndTheCurrentSongStaysCurrent() {
        openPlaylist();
        // Dragging row 0 down over row 2 puts 1.wav at index 1. The current index moves with it
        // from 0 to 1, in both the service and the adapter.
        drag(player.playlistView, 5, rowY(0), 5, rowY(2));
        assertEquals("2.wav", service.getMediaItems().get(0).title);
        assertEquals("1.wav", service.getMediaItems().get(1).title);
        assertEquals(1, service.currentIndex);
        assertEquals(1, ((PlaylistAdapter) player.playlistView.getAdapter()).currentIndex);
        // Dropping row 0 (2.wav) below the last row moves it to the end, so the current song,
        // 1.wav, shifts back to index 0.
        drag(player.playlistView, 5, rowY(0), 5, player.playlistView.getHeight() - 1);
        assertEquals("2.wav", service.getMediaItems().get(2).title);
        assertEquals(0, service.currentIndex);
    }

    @Test
    public void swipingARowOutOrRemovingItFromItsMenuRemovesIt() throws Exception {
        openPlaylist();
        float w = player.playlistView.getWidth();
        // A right swipe on row 2 and then a left swipe on row 1 each remove a row, leaving one
        // song.
        drag(player.playlistView, w * 0.3f, rowY(2), w * 0.9f, rowY(2));
        assertEquals(2, player.playlistView.getCount());
        drag(player.playlistView, w * 0.9f, rowY(1), w * 0.3f, rowY(1));
        assertEquals(1, service.getMediaItems().size());
        service.mediaList.items.add(new MediaItem(Uri.fromFile(wav("4.wav", 3, null, null))));
        // The song was added behind the service's back, so onOrderChanged has to be called before
        // the list shows it.
        service.onOrderChanged();
        idle(1000);
        activity.openContextMenu(player.playlistView.getChildAt(0));
        // The first menu item removes the row. Removing the current song makes 4.wav current.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(0);
        assertEquals("4.wav", service.getCurrentMediaItem().title);
        assertEquals(1, service.getMediaItems().size());
    }

    @Test
    public void dialogsClearThePlaylistOrShareTheSong() {
        press(view(R.id.headerMediaSwitcher), 50);
        idle(1000);
        view(R.id.adv_function).performClick();
        idle(0);
        // On the cover page the first dialog item shares the current song: a chooser wraps a send
        // intent whose stream is the song's location.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(service.getCurrentMediaItem().location, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // On the playlist page the same button's first dialog item clears the list, which leaves
        // nothing current and hides the panel.
        view(R.id.playlist_switch).performClick();
        view(R.id.adv_function).performClick();
        idle(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(1000);
        assertFalse(service.hasCurrentMedia());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.playerPanel.getState());
    }
}
