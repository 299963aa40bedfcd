// Stand-in for libvlc's video output: the native engine cannot run on the JVM, so it only
// holds the view and whether it is attached.
package org.videolan.libvlc;

import android.view.SurfaceView;

public class IVLCVout {
    private SurfaceView view;
    private boolean attached;

    public void setVideoView(SurfaceView view) {
        this.view = view;
    }

    public void attachViews() {
        // Only records whether a view was set, while libvlc hands the view's surface to its native
        // video output.
        attached = view != null;
    }

    public void detachViews() {
        attached = false;
    }

    public boolean areViewsAttached() {
        return attached;
    }
}
