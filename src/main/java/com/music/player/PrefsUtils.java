/*
 * Saves one integer to the default shared preferences through the shared apply helper.
 */
package com.music.player;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PrefsUtils {
    private PrefsUtils() {
    }

    public static void putInt(Context context, String key, int value) {
        ThemeUtils.applyEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value));
    }
}
