/*
 * Starts the app under Robolectric the way Android would and keeps the service, main activity and
 * player fragment in static fields for the tests. It also writes test songs as WAV files into the
 * app's music folder and provides the clock, touch and text helpers. start must run after the
 * songs are written, and every step that posts work is followed by idle so the paused main looper
 * runs it.
 */
package com.music.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.music.player.musicplayer.mp3.free.alfatih.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.videolan.vlc.PlaybackService;

/** Android's part of a start under Robolectric (binding and start intents), and test songs. */
public final class Launcher {
    /**
     * Each call to start replaces all three, so tests always use the latest instance.
     */
    public static PlaybackService service;
    public static MainActivity activity;
    public static AudioPlayerFragment player;

    public static File musicFolder() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }

    /** A silent WAV of the given length in the music folder, tagged when a title is given. */
    public static File wav(String name, int seconds, String title, String artist) throws Exception {
        // The header below declares 8000 samples per second, one channel and 8 bits, which is 8000
        // bytes per second. A 130 s song, for example, has 1,040,000 data bytes.
        int size = 8000 * seconds;
        // The canonical PCM WAV header is 44 bytes long, and RIFF requires the little-endian byte
        // order set here.
        ByteBuffer data = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8, so 36 + size. The fmt chunk is 16 bytes: PCM
        // format 1, one channel, 8000 Hz, byte rate 8000, block align 1 and 8 bits per sample.
        data.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        File file = new File(musicFolder(), name);
        Files.write(file.toPath(), data.array());
        // Untagged files are left as written, so their title falls back to the file name, as the
        // tests expect (for example "2.wav").
        if (title != null) {
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = audio.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, title);
            tag.setField(FieldKey.ARTIST, artist);
            audio.commit();
        }
        return file;
    }

    /** Starts the app as Android does: the service registered for binding, its start intent delivered. */
    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // Reset on every start because the static field outlives each activity, so a restart in
        // the same test sees it as set again.
        AudioPlayerFragment.firstSync = true;
        service = Robolectric.buildService(PlaybackService.class).create().get();
        // Registers this instance's binder, so the activity's bindService connects to the same
        // service the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), service.onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Must follow the activity's setup, which issues the start intent that is delivered here
        // by hand.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        idle(0);
        // The fragment is looked up after idle so that its fragment transaction has run.
        player = (AudioPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.audio_player);
        return activity;
    }

    /** Starts on three songs of 130 s, 3 s and 3 s. */
    public static void threeSongs() throws Exception {
        wav("1.wav", 130, null, null);
        wav("2.wav", 3, null, null);
        wav("3.wav", 3, null, null);
        start();
        // The extra second lets loading and playback of the first song begin before any test acts.
        idle(1000);
    }

    /** Moves the clock on by the given time, then runs what the main looper has due. */
    public static void idle(long millis) {
        // Robolectric's paused main looper runs posted tasks only when the clock is moved on like
        // this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The title and artist of the song row that the view shows. */
    public static String shownTitle(int id) {
        ViewGroup rows = (ViewGroup) activity.findViewById(id);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText() + " / "
                        + ((TextView) rows.getChildAt(i).findViewById(R.id.artist)).getText();
            }
        }
        return null;
    }

    public static String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the view for the given time, as a finger does. */
    public static void press(View view, long millis) {
        press(view, millis, MotionEvent.ACTION_UP);
    }

    /** A hold that ends with the given action: ACTION_UP for a lift, ACTION_CANCEL when the system takes the gesture. */
    public static void press(View view, long millis, int endAction) {
        long down = SystemClock.uptimeMillis();
        // Both events use the same down time, which tells the view they belong to one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Steps of 10 ms let timers and handler ticks fire in order during the hold. A 2000 ms
        // hold is 200 steps.
        for (long held = 0; held < millis; held += 10) {
            idle(10);
        }
        // The end event is dated down + millis, so the view sees a hold of exactly that length.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, endAction, 1, 1, 0));
        idle(0);
    }
}
