/*
 * Lets the inherited song info view be inflated from the player screen's layout through the
 * two-argument constructor.
 */
package org.videolan.vlc.gui.audio.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.music.player.SongInfoView;

/** The song info rows of the player screen. */
public class MySongInfoOut extends SongInfoView {
    public MySongInfoOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
