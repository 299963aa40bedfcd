/*
 * A bottom sheet behavior for the player view that adds only a shortcut to hide the sheet.
 */
package com.music.player;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

/** The bottom sheet that holds the player: collapsed it is the mini player, expanded the full one. */
public class PlayerPanel extends BottomSheetBehavior<View> {
    /**
     * The context-and-attributes constructor lets a layout declare this behavior.
     */
    public PlayerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setState(STATE_HIDDEN);
    }
}
