/*
 * Copies every file from the folder named by the music system property into musicFolder(), starts
 * the app through Launcher and calls idle(1000). It then prints the song title, time, length and
 * the play/pause button's description, followed by every playlist row, marking the row at the
 * service's currentIndex.
 */
package com.music.player;

import static com.music.player.Launcher.*;

import android.widget.ListView;

import com.music.player.musicplayer.mp3.free.alfatih.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the player on the files of -Dmusic=<folder> and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // If the property is unset, new File(null) throws NullPointerException; if the path is not
        // a folder, listFiles gives null and the loop throws as well.
        for (File file : new File(System.getProperty("music")).listFiles()) {
            // Files.copy throws FileAlreadyExistsException if a file of that name is already in
            // the music folder.
            Files.copy(file.toPath(), new File(musicFolder(), file.getName()).toPath());
        }
        Launcher.start();
        idle(1000);
        System.out.println("Now playing: " + shownTitle(R.id.mySongInfo));
        System.out.println(text(R.id.time) + " of " + text(R.id.length) + ", "
                + activity.findViewById(R.id.play_pause).getContentDescription() + " button shown");
        ListView list = player.playlistView;
        for (int i = 0; i < list.getCount(); i++) {
            MediaItem item = (MediaItem) list.getItemAtPosition(i);
            System.out.println((i == service.currentIndex ? " > " : "   ") + item.title + " / " + item.artist);
        }
    }

}
