/*
 * Binds each playlist item to a reused or newly inflated row and highlights the row at
 * currentIndex. Callers set currentIndex and then refresh the adapter.
 */
package com.music.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.music.player.musicplayer.mp3.free.alfatih.R;

/** The playlist's rows: title and artist, the current one marked. */
public class PlaylistAdapter extends ArrayAdapter<MediaItem> {
    /**
     * -1 matches no row, so nothing is highlighted.
     */
    public int currentIndex = -1;

    public PlaylistAdapter(Context context) {
        super(context, R.layout.audio_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.audio_item, null);
        MediaItem item = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(item.title);
        ((TextView) view.findViewById(R.id.artist)).setText(item.artist);
        // Colour 0 is transparent. Every row gets a colour, so a recycled row that was highlighted
        // loses the highlight.
        view.setBackgroundColor(position == currentIndex ? getContext().getResources().getColor(R.color.current_row) : 0);
        return view;
    }
}
