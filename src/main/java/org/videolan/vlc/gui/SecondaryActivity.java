/*
 * Hosts one fragment chosen by the intent's "fragment" extra. Only "equalizer" is known, and any
 * other value closes the activity at once. The equalizer fragment waits for the bound playback
 * service, then builds a label and a slider per band from the player's equalizer. Each slider
 * change is written back to the player.
 */
package org.videolan.vlc.gui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.player.PlayerFragmentBase;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.PlaybackService;

/** Shows the fragment that the "fragment" extra names. */
public class SecondaryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!"equalizer".equals(getIntent().getStringExtra("fragment"))) {
            finish();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EqualizerFragment()).commit();
        }
    }

    /** One slider a band of the player's equalizer, from -20 to 20 dB. */
    public static class EqualizerFragment extends PlayerFragmentBase {
        private LinearLayout bands;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            bands = new LinearLayout(getActivity());
            bands.setOrientation(LinearLayout.VERTICAL);
            // Empty until the service connects and onConnected fills it.
            return bands;
        }

        @Override
        public void onConnected(final PlaybackService service) {
            super.onConnected(service);
            // Cleared first, because each reconnection, such as after a stop and start, rebuilds
            // every band.
            bands.removeAllViews();
            for (int i = 0; i < MediaPlayer.Equalizer.getBandCount(); i++) {
                final int band = i;
                TextView label = new TextView(getActivity());
                // The frequency is rounded to whole Hz for the label.
                label.setText(Math.round(MediaPlayer.Equalizer.getBandFrequency(band)) + " Hz");
                SeekBar slider = new SeekBar(getActivity());
                // The slider range 0 to 40 maps to -20 to 20 dB by subtracting 20; for example,
                // progress 25 gives 5 dB.
                slider.setMax(40);
                slider.setProgress(Math.round(service.mediaPlayer.equalizer.getAmp(band)) + 20);
                // Set after setProgress, so the initial value is not written back to the player.
                slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        MediaPlayer.Equalizer equalizer = service.mediaPlayer.equalizer;
                        // The amp is changed on the player's equalizer object, which is then
                        // handed back through setEqualizer to apply it.
                        equalizer.setAmp(band, progress - 20);
                        service.mediaPlayer.setEqualizer(equalizer);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });
                bands.addView(label);
                bands.addView(slider);
            }
        }
    }
}
