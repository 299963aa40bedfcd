// Stand-in for libvlc's MediaPlayer: the native engine cannot run on the JVM, so it plays no
// sound. It keeps the time by the clock while playing and posts libvlc's events on the main
// looper: Opening and ESAdded per track on the first play, Playing, Paused, Stopped,
// TimeChanged about twice a second and EndReached at the media's length. Events of a media
// still queued when it is stopped or replaced are dropped.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Built with no argument, while libvlc's MediaPlayer needs a LibVLC or a Media.
 */
public class MediaPlayer {
    public static class Event {
        public static final int Opening = 258;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int TimeChanged = 267;
        public static final int ESAdded = 276;
        public final int type;
        private final int esType;

        Event(int type, int esType) {
            this.type = type;
            this.esType = esType;
        }

        public int getEsChangedType() {
            return esType;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /**
     * Made with new here, while libvlc builds one through Equalizer.create().
     */
    public static class Equalizer {
        private static final float[] FREQUENCIES = {60, 170, 310, 600, 1000, 3000, 6000, 12000, 14000, 16000};
        private final float[] amps = new float[FREQUENCIES.length];

        public static int getBandCount() {
            return FREQUENCIES.length;
        }

        public static float getBandFrequency(int band) {
            return FREQUENCIES[band];
        }

        public float getAmp(int band) {
            return amps[band];
        }

        public void setAmp(int band, float amp) {
            amps[band] = amp;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IVLCVout vout = new IVLCVout();
    private EventListener listener;
    private Media media;
    private boolean opened;
    private boolean playing;
    private long time;
    private long startedAt;
    public Equalizer equalizer = new Equalizer();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (getTime() >= media.length) {
                time = media.length;
                playing = false;
                post(Event.EndReached, -1);
            } else {
                post(Event.TimeChanged, -1);
                handler.postDelayed(this, 500);
            }
        }
    };

    private void post(int type, int esType) {
        final Event event = new Event(type, esType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        handler.removeCallbacksAndMessages(null);
        this.media = media;
        opened = false;
        playing = false;
        time = 0;
    }

    public void play() {
        if (media == null || playing) {
            return;
        }
        if (!opened) {
            opened = true;
            post(Event.Opening, -1);
            post(Event.ESAdded, Media.Track.Type.Audio);
            if (media.video) {
                post(Event.ESAdded, Media.Track.Type.Video);
            }
        }
        if (time >= media.length) {
            time = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        post(Event.Playing, -1);
        handler.postDelayed(tick, 500);
    }

    public void pause() {
        if (playing) {
            time = getTime();
            playing = false;
            handler.removeCallbacks(tick);
            post(Event.Paused, -1);
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        opened = false;
        time = 0;
        post(Event.Stopped, -1);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return playing ? Math.min(time + SystemClock.uptimeMillis() - startedAt, media.length) : time;
    }

    public long getLength() {
        return media == null ? 0 : media.length;
    }

    public void setTime(long time) {
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
        }
        this.time = time;
        post(Event.TimeChanged, -1);
    }

    /**
     * Only keeps the reference and changes no sound, while libvlc's setEqualizer applies the bands
     * and returns whether it succeeded.
     */
    public void setEqualizer(Equalizer equalizer) {
        this.equalizer = equalizer;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }
}
