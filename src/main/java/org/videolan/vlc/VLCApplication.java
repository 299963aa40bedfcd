/*
 * Keeps the running application in a static field, set in onCreate, for code that has no context
 * at hand.
 */
package org.videolan.vlc;

import android.app.Application;

public class VLCApplication extends Application {
    private static VLCApplication instance;

    public static VLCApplication getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
