// Stand-in for libvlc's Media: the native engine cannot run on the JVM. It reads the length,
// title, artist and artwork of a file through jaudiotagger, and has a video track when the
// file name's MIME type is video/*.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

public class Media {
    private static final Logger LOG = Logger.getLogger("org.jaudiotagger");
    static {
        LOG.setLevel(Level.OFF);
    }

    public static class Track {
        public static class Type {
            public static final int Audio = 0;
            public static final int Video = 1;
        }
    }

    public final Uri uri;
    public final boolean video;
    public long length;
    public String title;
    public String artist;
    public byte[] artwork;

    /**
     * Takes no LibVLC instance and reads the tags at once, while libvlc's Media needs one and gets
     * its metadata by parsing.
     */
    public Media(Uri uri) {
        this.uri = uri;
        String type = URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
        // libvlc learns of video from the decoded tracks, not from the file name.
        video = type != null && type.startsWith("video/");
        try {
            AudioFile file = AudioFileIO.read(new File(uri.getPath()));
            length = Math.round(file.getAudioHeader().getPreciseTrackLength() * 1000);
            Tag tag = file.getTag();
            if (tag != null) {
                title = tag.getFirst(FieldKey.TITLE);
                artist = tag.getFirst(FieldKey.ARTIST);
                Artwork art = tag.getFirstArtwork();
                artwork = art == null ? null : art.getBinaryData();
            }
        } catch (Exception e) {
            // not a file that jaudiotagger reads: no length and no tags
        }
    }
}
