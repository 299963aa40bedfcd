/*
 * Tests the spectrum page, the equalizer screen and video playback under Robolectric. Native
 * graphics mode makes drawing into a Bitmap produce real pixels to compare. Each test starts the
 * app through Launcher, then steps through the UI and checks view state, the player's equalizer
 * and the video output's attachment.
 */
package com.music.player;

import static com.music.player.ControlsTest.view;
import static com.music.player.Launcher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.player.musicplayer.mp3.free.alfatih.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.gui.SecondaryActivity;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpectrumVideoTest {
    static SpectrumView spectrum() {
        // The spectrum view is the only child added to its layout, so it is read at index 0.
        return (SpectrumView) ((ViewGroup) view(R.id.layoutSpectrumView)).getChildAt(0);
    }

    @Test
    public void spectrumShowsStepsItsTypeAndFadesItsArrows() throws Exception {
        threeSongs();
        press(view(R.id.headerMediaSwitcher), 50);
        idle(1000);
        view(R.id.btnGoSpectrum).performClick();
        assertEquals(View.VISIBLE, view(R.id.layoutSpectrum).getVisibility());
        assertEquals(R.drawable.apb_music, PanelTest.icon(R.id.btnGoSpectrum));
        // There are 20 types and stepping wraps: left from 0 gives 19, and two steps right give 0
        // and then 1.
        view(R.id.ivSpectrumLeft).performClick();
        assertEquals(19, spectrum().spectrumType);
        view(R.id.ivSpectrumRight).performClick();
        view(R.id.ivSpectrumRight).performClick();
        assertEquals(1, spectrum().spectrumType);
        // After 6.5 s without a click, both arrows are disabled.
        idle(6500);
        assertFalse(view(R.id.ivSpectrumLeft).isEnabled());
        assertFalse(view(R.id.ivSpectrumRight).isEnabled());
        spectrum().spectrumType = 18;
        // A click while the arrows are disabled still steps the type, from 18 to 19, and enables
        // the arrows again. Right from 19 wraps to 0.
        view(R.id.ivSpectrumRight).performClick();
        assertEquals(19, spectrum().spectrumType);
        assertTrue(view(R.id.ivSpectrumLeft).isEnabled());
        view(R.id.ivSpectrumRight).performClick();
        assertEquals(0, spectrum().spectrumType);
        view(R.id.ivSpectrumRight).performClick();
        view(R.id.btnGoSpectrum).performClick();
        assertEquals(View.GONE, view(R.id.layoutSpectrum).getVisibility());
        assertEquals(R.drawable.apb_spectrum, PanelTest.icon(R.id.btnGoSpectrum));
        // The last right click set type 1, and a fresh start still shows 1, so the chosen type is
        // kept across restarts.
        start();
        assertEquals(1, spectrum().spectrumType);
    }

    @Test
    public void spectrumDrawsTheVisualizersFftInTwentyStyles() throws Exception {
        threeSongs();
        view(R.id.btnGoSpectrum).performClick();
        SpectrumView view = spectrum();
        ((ShadowVisualizer) Shadow.extract(view.visualizer)).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                for (int i = 0; i < fft.length; i++) {
                    // Fills each bin with i * 7, cut to a byte, so the data is not flat and every
                    // style has something to draw.
                    fft[i] = (byte) (i * 7);
                }
                return 0;
            }
        });
        // A fixed 256 x 100 layout matches the bitmaps, so every style is drawn on the same size.
        view.layout(0, 0, 256, 100);
        Set<Integer> drawings = new HashSet<>();
        for (int type = 0; type < 20; type++) {
            Bitmap bitmap = Bitmap.createBitmap(256, 100, Bitmap.Config.ARGB_8888);
            view.spectrumType = type;
            view.draw(new Canvas(bitmap));
            int[] pixels = new int[256 * 100];
            bitmap.getPixels(pixels, 0, 256, 0, 0, 256, 100);
            drawings.add(Arrays.hashCode(pixels));
        }
        // Twenty different pixel hashes mean no two styles draw the same picture.
        assertEquals(20, drawings.size());
    }

    @Test
    public void equalizerSlidersSetThePlayersBands() throws Exception {
        threeSongs();
        view(R.id.goEq).performClick();
        // The equalizer opens as a SecondaryActivity whose "fragment" extra names it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("equalizer", intent.getStringExtra("fragment"));
        SecondaryActivity eq = Robolectric.buildActivity(SecondaryActivity.class, intent).setup().get();
        idle(1000);
        ViewGroup bands = (ViewGroup) eq.findViewById(android.R.id.content);
        bands = (ViewGroup) bands.getChildAt(0);
        // The content has one label and one slider per band, so the second band's label is child 2
        // and its slider is child 3.
        assertEquals(2 * MediaPlayer.Equalizer.getBandCount(), bands.getChildCount());
        assertEquals("170 Hz", ((TextView) bands.getChildAt(2)).getText());
        SeekBar slider = (SeekBar) bands.getChildAt(3);
        PanelTest.drag(slider, slider.getWidth() * 0.9f, 5, slider.getWidth() * 0.9f, 5);
        // The band's gain is the slider's progress minus 20. A touch at 90% of the width has to
        // give more than 10.
        assertEquals(slider.getProgress() - 20, service.mediaPlayer.equalizer.getAmp(1), 0);
        assertTrue(service.mediaPlayer.equalizer.getAmp(1) > 10);
        // An unknown fragment name makes the activity finish at once.
        assertTrue(Robolectric.buildActivity(SecondaryActivity.class, new Intent().putExtra("fragment", "x")).setup().get().isFinishing());
    }

    @Test
    public void aVideoOpensTheVideoPlayerWhichHidesThePanelWhileAttached() throws Exception {
        // An empty .mpg file in the music folder becomes the playlist's video item next to the
        // song.
        new File(musicFolder(), "clip.mpg").createNewFile();
        wav("song.wav", 3, null, null);
        start();
        idle(1000);
        // Playing row 1 and playing row 0 with flags set to 8 must both start no activity. Only
        // row 0 with flags 0 opens the video player.
        player.playlistView.performItemClick(null, 1, 1);
        idle(0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        service.getMediaItems().get(0).flags = 8;
        player.playlistView.performItemClick(null, 0, 0);
        idle(0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        service.getMediaItems().get(0).flags = 0;
        player.playlistView.performItemClick(null, 0, 0);
        idle(0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoPlayerActivity> video = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        idle(1000);
        // While the video activity is attached, the output has views and the player panel is
        // hidden.
        assertTrue(service.mediaPlayer.getVLCVout().areViewsAttached());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.playerPanel.getState());
        // Stopping the video activity detaches the views, and the panel comes back collapsed.
        video.pause().stop();
        idle(1000);
        assertFalse(service.mediaPlayer.getVLCVout().areViewsAttached());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.playerPanel.getState());
    }
}
