/*
 * Builds a list dialog from the items array and sends the tapped index, together with the
 * fragment's tag, to callback.
 */
package com.music.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.music.player.musicplayer.mp3.free.alfatih.R;

/** The playlist page's actions. */
public class PlaylistDialog extends DialogFragment {
    public DialogCallback callback;
    /**
     * Package visible so subclasses can swap the array before the dialog is built.
     */
    int items = R.array.playlist_actions;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no callback set, for example on a fragment the system recreated, the choice
                // is dropped.
                if (callback != null) {
                    callback.onDialogItem(getTag(), which);
                }
            }
        }).create();
    }
}
