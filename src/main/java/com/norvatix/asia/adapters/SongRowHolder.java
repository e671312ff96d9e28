/*
 * Holds the item_song views and binds one song, shared by the adapters whose rows have no options
 * menu. Subclasses supply only onClick, which the constructor registers on the whole row. bind
 * hides the popup menu and derives the visualizer, play icon and background from two flags, so one
 * song can be current without playing.
 */
package com.norvatix.asia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatix.asia.R;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;
import com.norvatix.asia.widgets.MusicVisualizer;

/**
 * A row of item_song in the lists without an options menu (songs tab, queue, playlist screens).
 * Binding is shared; each adapter's holder says what a tap does.
 */
public abstract class SongRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected TextView title, songArtist, trackTimerTextView;
    protected ImageView albumArt, popupMenu, reorder, trackItemPlayView;
    protected MusicVisualizer visualizer;

    public SongRowHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.song_title);
        this.songArtist = (TextView) view.findViewById(R.id.song_artist);
        this.albumArt = (ImageView) view.findViewById(R.id.albumArt);
        this.popupMenu = (ImageView) view.findViewById(R.id.popup_menu);
        this.reorder = (ImageView) view.findViewById(R.id.reorder);
        this.visualizer = (MusicVisualizer) view.findViewById(R.id.visualizer);
        this.trackTimerTextView = (TextView) view.findViewById(R.id.trackTimerTextView);
        this.trackItemPlayView = (ImageView) view.findViewById(R.id.trackItemPlayView);
        view.setOnClickListener(this);
    }

    /**
     * Title, second line, length and art. While its song plays the row shows the visualizer in
     * place of the play icon; the current row has the black background, every other track_bg
     * (holders are recycled, so each bind sets both).
     */
    void bind(Context context, Song song, String secondLine, boolean playing, boolean current) {
        title.setText(song.title);
        songArtist.setText(secondLine);
        trackTimerTextView.setText(Utils.makeShortTimeString(context, song.duration / 1000));
        // Always hidden, since these lists offer no per-row menu.
        popupMenu.setVisibility(View.GONE);
        Utils.showAlbumArt(albumArt, song.albumId, R.drawable.ic_empty_music2);
        if (playing) {
            // The color is set only when the visualizer is about to be shown; hidden rows keep
            // whatever color they had.
            visualizer.setColor(Color.parseColor("#CE1825"));
        }
        // The visualizer and play icon are exact opposites, so a row shows one or the other.
        visualizer.setVisibility(playing ? View.VISIBLE : View.GONE);
        trackItemPlayView.setVisibility(playing ? View.GONE : View.VISIBLE);
        itemView.setBackgroundColor(context.getResources().getColor(current ? R.color.black : R.color.track_bg));
    }
}
