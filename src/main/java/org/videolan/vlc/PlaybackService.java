package org.videolan.vlc;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.music.player.MediaItem;
import com.music.player.MediaList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

/** Holds the playlist and the player; the screens bind it and follow it through callbacks. */
public class PlaybackService extends Service implements MediaPlayer.EventListener, MediaList.Listener {
    public interface b {
        void a(MediaPlayer.Event event);

        void b();

        void h_();
    }

    public final class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    public MediaPlayer b;
    public MediaList a;
    /** Indices played before, while shuffling: previous pops them. */
    public final Stack<Integer> e = new Stack<>();
    public boolean i;
    public int f = -1;
    private int repeatType;
    private int previous = -1;
    private int next = -1;
    private final List<b> callbacks = new ArrayList<>();
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        b = new MediaPlayer();
        b.setEventListener(this);
        a = new MediaList();
        a.listeners.add(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        File[] files = intent == null || intent.getData() == null ? null : new File(intent.getData().getPath()).listFiles();
        if (files != null && a.items.isEmpty()) {
            Arrays.sort(files);
            for (File file : files) {
                a.items.add(new MediaItem(Uri.fromFile(file)));
            }
            if (!a.items.isEmpty()) {
                open(0, false);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        for (b callback : new ArrayList<>(callbacks)) {
            callback.a(event);
            if (event.type == MediaPlayer.Event.TimeChanged) {
                callback.b();
            }
        }
        switch (event.type) {
            case MediaPlayer.Event.EndReached:
                if (repeatType == 2) {
                    open(f, true);
                } else if (z()) {
                    i();
                } else {
                    g();
                }
                break;
            case MediaPlayer.Event.Playing:
            case MediaPlayer.Event.Paused:
            case MediaPlayer.Event.Stopped:
                a(false);
                break;
        }
    }

    /** A move in the playlist (event 2): the current song stays current. */
    @Override
    public void onEvent(int event, int from, int to) {
        if (event == 2) {
            int dest = from < to ? to - 1 : to;
            if (f == from) {
                f = dest;
            } else if (from < f && f <= dest) {
                f--;
            } else if (dest <= f && f < from) {
                f++;
            }
        }
    }

    private void open(int index, boolean play) {
        f = index;
        b.setMedia(new Media(a.items.get(f).location));
        if (play) {
            b.play();
        }
        m();
        a(true);
    }

    public void a(b callback) {
        callbacks.add(callback);
    }

    public void b(b callback) {
        callbacks.remove(callback);
    }

    public void a(int time) {
        b.setTime(time);
    }

    /** Shows the current item's video. */
    public void b() {
        startActivity(new Intent(this, VideoPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** 0 shuffle, 1 repeat all, 2 repeat one. */
    public void b(int type) {
        repeatType = type;
        l();
    }

    public int n() {
        return repeatType;
    }

    public MediaItem c() {
        return item(f);
    }

    public void c(int index) {
        if (i && d()) {
            e.push(f);
        }
        open(index, true);
    }

    public boolean d() {
        return a.isValid(f);
    }

    public void d(int index) {
        boolean playing = b.isPlaying();
        a.items.remove(index);
        if (a.items.isEmpty()) {
            g();
        } else if (index < f) {
            f--;
            l();
        } else if (index == f) {
            open(Math.min(index, a.items.size() - 1), playing);
        } else {
            l();
        }
    }

    public void e() {
        b.pause();
    }

    public void f() {
        if (d()) {
            b.play();
        }
    }

    public void g() {
        b.stop();
        a.items.clear();
        e.clear();
        f = -1;
        m();
        a(true);
    }

    public void i() {
        if (next >= 0) {
            c(next);
        }
    }

    public void j() {
        if (previous >= 0) {
            if (i) {
                e.pop();
            }
            open(previous, true);
        }
    }

    public void k() {
        if (i) {
            e.clear();
        }
        i = !i;
        l();
    }

    /** Works out the neighbours again and refreshes the screens, without the progress. */
    public void l() {
        m();
        a(false);
    }

    /** Works out the previous and next index for the current mode. */
    public void m() {
        int size = a.items.size();
        previous = -1;
        next = -1;
        if (!d()) {
            return;
        }
        if (i) {
            previous = e.isEmpty() ? -1 : e.peek();
            if (size > 1) {
                next = (f + 1 + random.nextInt(size - 1)) % size;
            }
        } else {
            previous = f > 0 ? f - 1 : repeatType == 1 ? size - 1 : -1;
            next = f < size - 1 ? f + 1 : repeatType == 1 ? 0 : -1;
        }
    }

    /**
     * Tells the callbacks, on the main looper, to refresh all, and the progress too when asked.
     * Posted, as a callback's own refresh may change the state (the first sync turns shuffle on).
     */
    public void a(final boolean progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (b callback : new ArrayList<>(callbacks)) {
                    callback.h_();
                    if (progress) {
                        callback.b();
                    }
                }
            }
        });
    }

    private MediaItem item(int index) {
        return a.isValid(index) ? a.items.get(index) : null;
    }

    public String o() {
        return c().artist;
    }

    public String p() {
        return item(previous).artist;
    }

    public String q() {
        return item(next).artist;
    }

    public String r() {
        return c().title;
    }

    public String s() {
        return item(previous).title;
    }

    public String t() {
        return item(next).title;
    }

    private Bitmap cover(int index) {
        MediaItem item = item(index);
        return item == null ? null : item.cover;
    }

    public Bitmap u() {
        return cover(f);
    }

    public Bitmap v() {
        return cover(previous);
    }

    public Bitmap w() {
        return cover(next);
    }

    public List<MediaItem> x() {
        return a.items;
    }

    public boolean y() {
        return i;
    }

    public boolean z() {
        return next >= 0;
    }

    public boolean A() {
        return previous >= 0;
    }
}
