package org.videolan.vlc.gui.audio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.music.player.HeaderSwitcherView;

import org.videolan.vlc.PlaybackService;

/** The header of the player screen: the previous, current and next song, the current shown. */
public class HeaderMediaSwitcher extends HeaderSwitcherView {
    private String shownLocation;

    public HeaderMediaSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioMediaSwitcherListenerHeader(Listener listener) {
        this.listener = listener;
    }

    public void a(PlaybackService service) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (service.A()) {
            addMediaView(inflater, service.s(), service.p());
        }
        addMediaView(inflater, service.r(), service.o());
        if (service.z()) {
            addMediaView(inflater, service.t(), service.q());
        }
        setCurrent(service.A() ? 1 : 0);
        String location = service.a.getLocation(service.f);
        if (!location.equals(shownLocation)) {
            shownLocation = location;
            listener.onShowCover();
        }
        listener.onVisibilityUpdate();
    }
}
