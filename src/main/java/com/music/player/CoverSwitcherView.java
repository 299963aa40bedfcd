/*
 * Extends the swipeable song rows with one image per cover. Swipes go unchanged to a listener. The
 * public fields hold neighbour state and fallback covers that callers fill in and read.
 */
package com.music.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.music.player.musicplayer.mp3.free.alfatih.R;

/** Covers of which one is shown; swipes switch songs as the header's do. */
public class CoverSwitcherView extends SongInfoView {
    public interface Listener {
        void onMediaSwitched(int type);
    }

    protected Listener listener;
    public boolean hasPrevious;
    public int displayedIndex;
    public int previousCount;
    public int nextCount;
    public Bitmap previousDefaultCover;
    public Bitmap currentDefaultCover;
    public Bitmap nextDefaultCover;

    public CoverSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All three defaults start as the same decoded bitmap, so the fields share one object
        // until a caller replaces one.
        previousDefaultCover = BitmapFactory.decodeResource(getResources(), R.drawable.default_cover1);
        currentDefaultCover = previousDefaultCover;
        nextDefaultCover = previousDefaultCover;
    }

    public void addCover(Bitmap cover) {
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(cover);
        // Covers are appended in call order, so the child index that setCurrent uses follows the
        // order of the addCover calls.
        addView(view);
    }

    @Override
    protected void onSwipe(int type) {
        listener.onMediaSwitched(type);
    }
}
