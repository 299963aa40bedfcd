/*
 * Reuses the playlist action dialog and only swaps the string array of items it lists, so the
 * cover page gets its own actions.
 */
package com.music.player;

import com.music.player.musicplayer.mp3.free.alfatih.R;

/** The cover page's actions. */
public class CoverDialog extends PlaylistDialog {
    public CoverDialog() {
        items = R.array.cover_actions;
    }
}
