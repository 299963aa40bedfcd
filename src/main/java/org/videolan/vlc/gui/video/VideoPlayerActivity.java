/*
 * Shows the current item's video on a full-screen SurfaceView, binding to the playback service
 * while the activity is started. When the connection arrives, the surface is handed to the
 * player's video output and attached; onStop detaches it and unbinds. After each attach or detach
 * it calls notifyCallbacks(false) on the service.
 */
package org.videolan.vlc.gui.video;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceView;

import org.videolan.libvlc.IVLCVout;
import org.videolan.vlc.PlaybackService;

/** Shows the current item's video on a SurfaceView while the activity is started. */
public class VideoPlayerActivity extends Activity implements ServiceConnection {
    private SurfaceView surface;
    private PlaybackService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surface = new SurfaceView(this);
        setContentView(surface);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindService(new Intent(this, PlaybackService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The service is set only after a connection, so if the activity stops before binding
        // completes there are no views to detach, but the binding is still undone below.
        if (service != null) {
            service.mediaPlayer.getVLCVout().detachViews();
            service.notifyCallbacks(false);
            // Dropping the reference means a later stop without a new connection detaches nothing.
            service = null;
        }
        unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((PlaybackService.LocalBinder) binder).getService();
        IVLCVout vout = service.mediaPlayer.getVLCVout();
        // The surface is given to the output before attachViews, so the attach acts on this view.
        vout.setVideoView(surface);
        vout.attachViews();
        service.notifyCallbacks(false);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
