/*
 * Lets a dialog report a choice without knowing who handles it.
 */
package com.music.player;

/** Receives the item chosen in a dialog, with the dialog's tag. */
public interface DialogCallback {
    void onDialogItem(String tag, int which);
}
