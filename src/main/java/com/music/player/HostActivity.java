/*
 * Hosts the audio player fragment and the bottom sheet panel that holds it. The panel starts
 * hidden and is collapsed on first show. Each expand or collapse tells the fragment which parts to
 * show. The back key collapses an expanded panel before it leaves the screen. Items picked in the
 * player's dialogs come back here: the "dialog_list" tag stops playback, and any other tag shares
 * the current song.
 */
package com.music.player;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.music.player.musicplayer.mp3.free.alfatih.R;

/** Holds the player panel at the bottom of the screen and answers the player's dialogs. */
public class HostActivity extends AppCompatActivity implements DialogCallback {
    public PlayerPanel playerPanel;
    private AudioPlayerFragment player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        player = (AudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.audio_player);
        player.dialogSource = this;
        playerPanel = (PlayerPanel) BottomSheetBehavior.from(findViewById(R.id.player_panel));
        // Stays hidden until showAudioPlayer first collapses it.
        playerPanel.setState(BottomSheetBehavior.STATE_HIDDEN);
        playerPanel.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View sheet, int state) {
                // Expanded and collapsed give opposite flag sets. The dragging, settling and
                // hidden states leave the flags as they were.
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    player.setVisibilityFlags(true, true, false, false, false);
                } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    player.setVisibilityFlags(false, false, true, true, true);
                }
            }

            @Override
            public void onSlide(View sheet, float offset) {
            }
        });
    }

    public void showAudioPlayer() {
        // Only lifts a hidden panel, so a call while the panel is expanded does not shrink it.
        if (playerPanel.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            playerPanel.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /** Expands the panel; the first time, the tutorial shows. */
    public void openPlayer(View header) {
        playerPanel.setState(BottomSheetBehavior.STATE_EXPANDED);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written before the tutorial is shown, so the tutorial appears once for as
        // long as the default preferences keep the key, even if the screen closes early.
        if (!prefs.getBoolean("tutorial_shown", false)) {
            ThemeUtils.applyEditor(prefs.edit().putBoolean("tutorial_shown", true));
            player.teachLayout1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (playerPanel.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            playerPanel.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDialogItem(String tag, int which) {
        // Any tag other than "dialog_list" is treated as the share action, and it only acts when a
        // current song exists.
        if ("dialog_list".equals(tag)) {
            player.stopPlayback();
        } else if (player.service != null && player.service.hasCurrentMedia()) {
            // The stream extra is the song's Uri. For songs the service loaded from the music
            // folder, that is a file Uri.
            Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*")
                    .putExtra(Intent.EXTRA_STREAM, player.service.getCurrentMediaItem().location);
            startActivity(Intent.createChooser(share, getString(R.string.share_song)));
        }
    }
}
