/*
 * Classifies each touch on the list at most once, at the first move past the touch slop, as a
 * drag, a swipe or neither. A drag or swipe cancels the list's own handling and consumes the rest
 * of the gesture. On release, a drag reports its start and drop positions, and a long enough swipe
 * reports a removal by direction. Touches that are neither pass through to the list.
 */
package org.videolan.vlc.gui.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * The playlist. A touch that goes down on the first fifth of a row and moves vertically drags the
 * row; a touch elsewhere on a row that moves sideways by more than half the row's width swipes it
 * out. Other touches go on as usual.
 */
public class AudioPlaylistView extends ListView {
    public interface OnItemDraggedListener {
        void onItemDragged(int from, int to);
    }

    public interface OnItemRemovedListener {
        /** Swiped out to the right. */
        void onRemovedRight(int position);

        /** Swiped out to the left. */
        void onRemovedLeft(int position);
    }

    private OnItemDraggedListener dragListener;
    private OnItemRemovedListener removeListener;
    private int position = INVALID_POSITION;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean swiping;

    public AudioPlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemDraggedListener(OnItemDraggedListener listener) {
        dragListener = listener;
    }

    public void setOnItemRemovedListener(OnItemRemovedListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches that start outside any row give INVALID_POSITION and are never dragged
                // or swiped.
                position = pointToPosition((int) x, (int) y);
                downX = x;
                downY = y;
                dragging = false;
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Checked on each move until a mode is picked; after that, the mode stays fixed
                // for the gesture.
                if (!dragging && !swiping && position != INVALID_POSITION) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // A drag needs the down point in the left fifth and vertical travel past the
                    // slop. For example, on a 500 px list a down at x 90 falls within the 100 px
                    // handle.
                    dragging = downX < getWidth() / 5f && Math.abs(y - downY) > slop;
                    // Horizontal moves from the handle never swipe, and vertical moves elsewhere
                    // never drag; such moves scroll the list as usual.
                    swiping = !dragging && downX >= getWidth() / 5f && Math.abs(x - downX) > slop;
                    if (dragging || swiping) {
                        // A cancelled copy ends the list's pressed state and scrolling, so the row
                        // neither clicks nor scrolls while it is moved.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int to = pointToPosition((int) x, (int) y);
                    // A drop outside any row reports getCount, one past the last row.
                    dragListener.onItemDragged(position, to == INVALID_POSITION ? getCount() : to);
                } else if (swiping && Math.abs(x - downX) > getWidth() / 2f) {
                    if (x > downX) {
                        removeListener.onRemovedRight(position);
                    } else {
                        removeListener.onRemovedLeft(position);
                    }
                }
                break;
        }
        // Once a drag or swipe starts, events never reach the list, which has already received a
        // cancel.
        return dragging || swiping || super.onTouchEvent(event);
    }
}
