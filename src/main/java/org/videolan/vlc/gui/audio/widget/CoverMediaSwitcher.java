/*
 * Gives the player screen's cover switcher a constructor for layout inflation and a setter that
 * stores the listener in the inherited field.
 */
package org.videolan.vlc.gui.audio.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.music.player.CoverSwitcherView;

/** The cover switcher of the player screen. */
public class CoverMediaSwitcher extends CoverSwitcherView {
    public CoverMediaSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioMediaSwitcherListenerCover(Listener listener) {
        this.listener = listener;
    }
}
