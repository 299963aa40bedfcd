/*
 * Owns the player and the playlist, and keeps the current, previous and next indices in step.
 * Songs come from the folder in the start intent, sorted by file, and the first one is opened
 * paused. Player events and playlist moves feed back in: the end of a song advances by repeat and
 * shuffle mode, and state changes are posted to the registered callbacks. Screens bind through
 * LocalBinder and read titles, artists and covers for the current song and its two neighbours.
 */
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
    public interface Callback {
        void onMediaPlayerEvent(MediaPlayer.Event event);

        void updateProgress();

        void update();
    }

    public final class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    public MediaPlayer mediaPlayer;
    public MediaList mediaList;
    /** Indices played before, while shuffling: previous pops them. */
    public final Stack<Integer> previousIndices = new Stack<>();
    public boolean shuffling;
    /**
     * -1 means no current song. Checks on it go through mediaList.isValid.
     */
    public int currentIndex = -1;
    /**
     * Read at the end of a song and when working out neighbours: 2 replays the same song, and 1
     * wraps at the ends of the list.
     */
    private int repeatType;
    /**
     * Both neighbours are cached by determinePrevAndNextIndices and must be recomputed after any
     * change to the list, the current index, shuffle or repeat.
     */
    private int previousIndex = -1;
    private int nextIndex = -1;
    private final List<Callback> callbacks = new ArrayList<>();
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setEventListener(this);
        mediaList = new MediaList();
        // The service listens to its own list, so moves keep currentIndex on the same song.
        mediaList.listeners.add(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No data, or a path that cannot be listed, gives null and loads nothing.
        File[] files = intent == null || intent.getData() == null ? null : new File(intent.getData().getPath()).listFiles();
        // Loads only into an empty playlist, so later start commands do not add the folder twice.
        if (files != null && mediaList.items.isEmpty()) {
            // File compares by path name, so songs play in name order.
            Arrays.sort(files);
            for (File file : files) {
                mediaList.items.add(new MediaItem(Uri.fromFile(file)));
            }
            if (!mediaList.items.isEmpty()) {
                // Opened but not played, so the first song is ready without sound starting.
                open(0, false);
            }
        }
        // Sticky, so the system restarts a killed service with a null intent, which the check
        // above handles.
        return START_STICKY;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Iterates a copy so that a callback may add or remove callbacks while handling the event.
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onMediaPlayerEvent(event);
            if (event.type == MediaPlayer.Event.TimeChanged) {
                callback.updateProgress();
            }
        }
        switch (event.type) {
            case MediaPlayer.Event.EndReached:
                // Repeat-one reopens the same index. Otherwise it takes the cached next, which
                // wraps under repeat-all, or it stops, which also clears the playlist.
                if (repeatType == 2) {
                    open(currentIndex, true);
                } else if (hasNext()) {
                    next();
                } else {
                    stop();
                }
                break;
            case MediaPlayer.Event.Playing:
            case MediaPlayer.Event.Paused:
            case MediaPlayer.Event.Stopped:
                // Play-state changes refresh the screens without resetting the progress.
                notifyCallbacks(false);
                break;
        }
    }

    /** A move in the playlist (event 2): the current song stays current. */
    @Override
    public void onEvent(int event, int from, int to) {
        if (event == 2) {
            // dest is the index the item ends at after being taken out of from and put before to.
            // For example, moving 1 to 4 lands at 3.
            int dest = from < to ? to - 1 : to;
            if (currentIndex == from) {
                currentIndex = dest;
            } else if (from < currentIndex && currentIndex <= dest) {
                currentIndex--;
            } else if (dest <= currentIndex && currentIndex < from) {
                currentIndex++;
            }
        }
    }

    private void open(int index, boolean play) {
        // Set before the neighbours are worked out, since they are read from it. The notify also
        // refreshes progress, because the song changed.
        currentIndex = index;
        mediaPlayer.setMedia(new Media(mediaList.items.get(currentIndex).location));
        if (play) {
            mediaPlayer.play();
        }
        determinePrevAndNextIndices();
        notifyCallbacks(true);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void seek(int time) {
        mediaPlayer.setTime(time);
    }

    /** Shows the current item's video. */
    public void switchToVideo() {
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        startActivity(new Intent(this, VideoPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** 0 shuffle, 1 repeat all, 2 repeat one. */
    public void setRepeatType(int type) {
        repeatType = type;
        // The neighbours depend on the repeat mode, so they are recomputed at once.
        onOrderChanged();
    }

    public int getRepeatType() {
        return repeatType;
    }

    public MediaItem getCurrentMediaItem() {
        return item(currentIndex);
    }

    public void playIndex(int index) {
        // In shuffle, each jump pushes the song being left, so previous can walk back through the
        // history.
        if (shuffling && hasCurrentMedia()) {
            previousIndices.push(currentIndex);
        }
        open(index, true);
    }

    public boolean hasCurrentMedia() {
        return mediaList.isValid(currentIndex);
    }

    public void remove(int index) {
        // Read before the removal, so the song that takes the removed one's place keeps the same
        // play state.
        boolean playing = mediaPlayer.isPlaying();
        mediaList.items.remove(index);
        if (mediaList.items.isEmpty()) {
            stop();
        } else if (index < currentIndex) {
            currentIndex--;
            onOrderChanged();
        } else if (index == currentIndex) {
            // The following song takes the slot. Removing the last song opens the new last one;
            // for example, removing index 4 of 5 opens 3.
            open(Math.min(index, mediaList.items.size() - 1), playing);
        } else {
            onOrderChanged();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void play() {
        if (hasCurrentMedia()) {
            mediaPlayer.play();
        }
    }

    public void stop() {
        mediaPlayer.stop();
        // Empties the playlist as well as halting the player, so nothing can play until the list
        // is filled again.
        mediaList.items.clear();
        previousIndices.clear();
        currentIndex = -1;
        determinePrevAndNextIndices();
        notifyCallbacks(true);
    }

    public void next() {
        if (nextIndex >= 0) {
            // Goes through playIndex so that shuffle history records the song being left.
            playIndex(nextIndex);
        }
    }

    public void previous() {
        if (previousIndex >= 0) {
            if (shuffling) {
                // Drops the entry that previousIndex was peeked from. open bypasses playIndex, so
                // nothing is pushed back.
                previousIndices.pop();
            }
            open(previousIndex, true);
        }
    }

    public void shuffle() {
        if (shuffling) {
            // Turning shuffle off forgets the history, which is kept only while shuffling.
            previousIndices.clear();
        }
        shuffling = !shuffling;
        onOrderChanged();
    }

    /** Works out the neighbours again and refreshes the screens, without the progress. */
    public void onOrderChanged() {
        determinePrevAndNextIndices();
        notifyCallbacks(false);
    }

    /** Works out the previous and next index for the current mode. */
    public void determinePrevAndNextIndices() {
        int size = mediaList.items.size();
        previousIndex = -1;
        nextIndex = -1;
        if (!hasCurrentMedia()) {
            return;
        }
        if (shuffling) {
            // In shuffle, previous is the last song left rather than a list neighbour.
            previousIndex = previousIndices.isEmpty() ? -1 : previousIndices.peek();
            if (size > 1) {
                // Offsets of 1 to size-1 from current never land on current. For example, size 5,
                // current 3 and a draw of 2 give (3+1+2)%5 = 1. Each call draws again, so every
                // refresh may change the coming song.
                nextIndex = (currentIndex + 1 + random.nextInt(size - 1)) % size;
            }
        } else {
            // Ends wrap only under repeat-all. For example, size 5 and current 0 give previous 4
            // with repeat 1, and -1 otherwise.
            previousIndex = currentIndex > 0 ? currentIndex - 1 : repeatType == 1 ? size - 1 : -1;
            nextIndex = currentIndex < size - 1 ? currentIndex + 1 : repeatType == 1 ? 0 : -1;
        }
    }

    /**
     * Tells the callbacks, on the main looper, to refresh all, and the progress too when asked.
     * Posted, as a callback's own refresh may change the state (the first sync turns shuffle on).
     */
    public void notifyCallbacks(final boolean progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A copy, so callbacks may unregister during update.
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.update();
                    if (progress) {
                        callback.updateProgress();
                    }
                }
            }
        });
    }

    private MediaItem item(int index) {
        // Gives null for any index out of range, -1 included.
        return mediaList.isValid(index) ? mediaList.items.get(index) : null;
    }

    public String getArtist() {
        // Needs a current song, since getCurrentMediaItem is null without one.
        return getCurrentMediaItem().artist;
    }

    public String getArtistPrev() {
        // The neighbour title and artist getters need the neighbour to exist, as hasPrevious and
        // hasNext report.
        return item(previousIndex).artist;
    }

    public String getArtistNext() {
        return item(nextIndex).artist;
    }

    public String getTitle() {
        return getCurrentMediaItem().title;
    }

    public String getTitlePrev() {
        return item(previousIndex).title;
    }

    public String getTitleNext() {
        return item(nextIndex).title;
    }

    private Bitmap cover(int index) {
        MediaItem item = item(index);
        // No neighbour and no artwork both give null here.
        return item == null ? null : item.cover;
    }

    public Bitmap getCover() {
        return cover(currentIndex);
    }

    public Bitmap getCoverPrev() {
        return cover(previousIndex);
    }

    public Bitmap getCoverNext() {
        return cover(nextIndex);
    }

    public List<MediaItem> getMediaItems() {
        // Returns the live list. Edits made through it skip notifications and neighbour updates.
        return mediaList.items;
    }

    public boolean hasNext() {
        // Only as fresh as the last determinePrevAndNextIndices call.
        return nextIndex >= 0;
    }

    public boolean hasPrevious() {
        return previousIndex >= 0;
    }
}
