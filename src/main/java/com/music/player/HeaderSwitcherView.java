/*
 * Routes the song rows' gestures to a listener: a swipe passes its type on unchanged, and a tap
 * becomes a header click.
 */
package com.music.player;

import android.content.Context;
import android.util.AttributeSet;

/** The header's song rows, whose swipes switch songs and whose tap opens the player. */
public class HeaderSwitcherView extends SongInfoView {
    public interface Listener {
        void onShowCover();

        void onHeaderClick();

        void onVisibilityUpdate();

        void onMediaSwitched(int type);
    }

    protected Listener listener;

    public HeaderSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSwipe(int type) {
        // listener must be set before the first gesture, because it is called without a check.
        listener.onMediaSwitched(type);
    }

    @Override
    protected void onTap() {
        listener.onHeaderClick();
    }
}
