/*
 * Polls the visualizer for FFT data on each draw and reposts a redraw every 50 ms while its given
 * layout is shown. Once the layout is hidden, the loop stops until something invalidates the view
 * again. The style comes from the spectrum_type preference, read once at creation.
 */
package com.music.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Draws the FFT of the output mix in one of 20 styles: spectrumType / 5 picks the shape (bars,
 * mirrored bars, dots, lines), spectrumType % 5 the colour. Where no visualizer can be had it
 * draws nothing.
 */
public class SpectrumView extends View {
    private static final int[] COLORS = {Color.GREEN, Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.RED};
    public int spectrumType;
    private RelativeLayout layout;
    private final Paint paint = new Paint();
    Visualizer visualizer;
    private byte[] fft;

    public SpectrumView(Context context) {
        super(context);
        spectrumType = PreferenceManager.getDefaultSharedPreferences(context).getInt("spectrum_type", 0);
        try {
            // Session 0 is the output mix. Any failure during setup leaves visualizer null.
            visualizer = new Visualizer(0);
            visualizer.setCaptureSize(256);
            // Sized to the capture size, so getFft fills all 256 bytes.
            fft = new byte[256];
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            visualizer = null;
        }
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning early also skips the repost at the end, so the redraw loop ends here.
        if (visualizer == null || !layout.isShown()) {
            return;
        }
        visualizer.getFft(fft);
        paint.setColor(COLORS[spectrumType % 5]);
        int bins = fft.length / 2;
        // 128 bins across the width. Bin 0 is skipped below, so the first column stays empty.
        float width = getWidth() / (float) bins;
        float height = getHeight();
        // Starts at 1 because bytes 0 and 1 hold the DC and Nyquist real parts, not a real and
        // imaginary pair.
        for (int i = 1; i < bins; i++) {
            // Scales to the view height, capped at it. For example, the pair (64, 0) on a 200 px
            // view gives 64 / 128 * 200 = 100 px.
            float magnitude = Math.min(height, (float) Math.hypot(fft[2 * i], fft[2 * i + 1]) / 128 * height);
            float x = i * width;
            switch (spectrumType / 5) {
                case 0:
                    canvas.drawRect(x, height - magnitude, x + width, height, paint);
                    break;
                case 1:
                    canvas.drawRect(x, (height - magnitude) / 2, x + width, (height + magnitude) / 2, paint);
                    break;
                case 2:
                    canvas.drawCircle(x + width / 2, height - magnitude, width / 2, paint);
                    break;
                // Style indices 15 and above all fall to lines.
                default:
                    canvas.drawLine(x, height, x, height - magnitude, paint);
            }
        }
        postInvalidateDelayed(50);
    }
}
