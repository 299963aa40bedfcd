/*
 * Binds the playback service in onStart and unbinds it in onStop, so service is set only between a
 * connection and the next stop or disconnect. Subclasses override onConnected to build their views
 * once the service arrives, and they must call through so the field gets set.
 */
package com.music.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import org.videolan.vlc.PlaybackService;

/** A fragment that binds the playback service while it is started. */
public class PlayerFragmentBase extends Fragment {
    protected PlaybackService service;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            onConnected(((PlaybackService.LocalBinder) binder).getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public void onConnected(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives later on the main
        // thread, so service is still null right after onStart.
        getActivity().bindService(new Intent(getActivity(), PlaybackService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unbindService(connection);
        // Cleared here because unbinding does not call onServiceDisconnected.
        service = null;
    }
}
