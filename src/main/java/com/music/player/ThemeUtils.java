/*
 * Small helpers for reading theme attributes and for saving preference edits.
 */
package com.music.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The resource id that the context's theme gives the attribute. */
    public static int resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        // true follows references, so an attribute that points at another yields the final
        // resource id. An unset attribute leaves resourceId at 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
