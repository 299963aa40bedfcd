/*
 * Rebuilds the header rows from the playback service's previous, current and next songs and marks
 * the current row. It then tells the listener to show a new cover only when the current location
 * differs from the last one shown, and always asks it to update visibility. The listener must be
 * set before updateMedia runs, because both listener calls are unconditional.
 */
package org.videolan.vlc.gui.audio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.music.player.HeaderSwitcherView;

import org.videolan.vlc.PlaybackService;

/** The header of the player screen: the previous, current and next song, the current shown. */
public class HeaderMediaSwitcher extends HeaderSwitcherView {
    /**
     * Null until the first update, so the first non-null location always triggers onShowCover.
     */
    private String shownLocation;

    public HeaderMediaSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioMediaSwitcherListenerHeader(Listener listener) {
        this.listener = listener;
    }

    public void updateMedia(PlaybackService service) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (service.hasPrevious()) {
            addMediaView(inflater, service.getTitlePrev(), service.getArtistPrev());
        }
        addMediaView(inflater, service.getTitle(), service.getArtist());
        if (service.hasNext()) {
            addMediaView(inflater, service.getTitleNext(), service.getArtistNext());
        }
        // The current row follows the previous row when there is one, so its index is 1; otherwise
        // it is the first row, index 0.
        setCurrent(service.hasPrevious() ? 1 : 0);
        String location = service.mediaList.getLocation(service.currentIndex);
        if (!location.equals(shownLocation)) {
            shownLocation = location;
            listener.onShowCover();
        }
        listener.onVisibilityUpdate();
    }
}
