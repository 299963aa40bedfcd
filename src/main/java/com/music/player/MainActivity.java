/*
 * Extends the host screen so that launching it also starts the playback service, with the app's
 * external music folder as data for the service to scan for songs.
 */
package com.music.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.VLCApplication;

/** The launcher: starts the playback service on the app's music folder. */
public class MainActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On later launches the service gets the folder again, but it loads the folder only while
        // its playlist is empty.
        startService(new Intent(this, PlaybackService.class).setData(Uri.fromFile(getExternalFilesDir(Environment.DIRECTORY_MUSIC))));
    }

    /** Starts the service, so that playback outlives the screen's binding. */
    public static void notifyPlaybackAction() {
        VLCApplication.getAppContext().startService(new Intent(VLCApplication.getAppContext(), PlaybackService.class));
    }
}
