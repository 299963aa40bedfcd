/*
 * A frame layout whose children are stacked rows, one visible at a time through setCurrent. It
 * records where each touch goes down and judges the gesture only on release. A release beyond a
 * quarter of the width counts as a swipe; one within the touch slop on both axes counts as a tap.
 * Subclasses act by overriding the empty onSwipe and onTap hooks.
 */
package com.music.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.music.player.musicplayer.mp3.free.alfatih.R;

/**
 * Rows of which one is shown at a time. A horizontal swipe past a quarter of the width calls
 * onSwipe: 3 to the left (next), 1 to the right (previous); a touch that does not move is a tap.
 */
public class SongInfoView extends FrameLayout {
    private float downX;
    private float downY;

    public SongInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addMediaView(LayoutInflater inflater, String title, String artist) {
        View row = inflater.inflate(R.layout.audio_item, this, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        ((TextView) row.findViewById(R.id.artist)).setText(artist);
        // Rows are appended, so a row's index is its order of adding.
        addView(row);
    }

    public void setCurrent(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // GONE rather than INVISIBLE, so hidden rows take no space; an index out of range
            // hides every row.
            getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // For example, on a 400 px wide view a release 120 px left of the down point exceeds
            // 100 and gives 3. Releases between the slop and the quarter do nothing.
            if (Math.abs(dx) > getWidth() / 4f) {
                onSwipe(dx < 0 ? 3 : 1);
            } else if (Math.abs(dx) < slop && Math.abs(event.getY() - downY) < slop) {
                onTap();
            }
        }
        // Consumes every event, even ones that end as neither swipe nor tap, so the view keeps
        // receiving the rest of each gesture after the down.
        return true;
    }

    protected void onSwipe(int type) {
    }

    protected void onTap() {
    }
}
