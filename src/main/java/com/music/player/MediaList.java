/*
 * Wraps the playlist's item list with index checks and a plain listener fan-out. Callers edit
 * items directly and call notifyListeners themselves.
 */
package com.music.player;

import java.util.ArrayList;
import java.util.List;

/** The playlist: its items, and listeners told of changes such as a move (event 2). */
public class MediaList {
    public interface Listener {
        void onEvent(int event, int arg1, int arg2);
    }

    public final List<MediaItem> items = new ArrayList<>();
    public final List<Listener> listeners = new ArrayList<>();

    public boolean isValid(int position) {
        // An empty list makes every position invalid, 0 included.
        return position >= 0 && position < items.size();
    }

    public String getLocation(int position) {
        return isValid(position) ? items.get(position).location.toString() : null;
    }

    public void notifyListeners(int event, int arg1, int arg2) {
        // Listeners are called in the order they were added, on the calling thread.
        for (Listener listener : listeners) {
            listener.onEvent(event, arg1, arg2);
        }
    }
}
