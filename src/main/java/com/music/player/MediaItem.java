/*
 * Reads a file's title, artist and artwork once, at construction, and keeps them as fixed fields.
 */
package com.music.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.videolan.libvlc.Media;

/** One song of the playlist, with the tags its file holds. */
public class MediaItem {
    public final Uri location;
    /** 8: play as audio only, even when the file has a video track. */
    public int flags;
    public final String title;
    public final String artist;
    public final Bitmap cover;

    public MediaItem(Uri location) {
        this.location = location;
        Media media = new Media(location);
        // Without a title tag the file name is used; for example, a Uri ending in song.mp3 gets
        // the title song.mp3.
        title = media.title == null || media.title.isEmpty() ? location.getLastPathSegment() : media.title;
        artist = media.artist;
        // A file without artwork gets a null cover.
        cover = media.artwork == null ? null : BitmapFactory.decodeByteArray(media.artwork, 0, media.artwork.length);
    }
}
