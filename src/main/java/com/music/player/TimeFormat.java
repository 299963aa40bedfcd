/*
 * Formats a millisecond count as a clock string, truncated to whole seconds.
 */
package com.music.player;

import java.util.Locale;

public final class TimeFormat {
    private TimeFormat() {
    }

    /** m:ss, or h:mm:ss past an hour, with a leading "-" when negative. */
    public static String format(long ms) {
        String sign = ms < 0 ? "-" : "";
        long s = Math.abs(ms) / 1000;
        // For example, -3723000 gives -1:02:03, and 59999 gives 0:59.
        return s >= 3600 ? String.format(Locale.US, "%s%d:%02d:%02d", sign, s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%s%d:%02d", sign, s / 60, s % 60);
    }
}
