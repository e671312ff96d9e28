/*
 * Binds the play queue to item_song rows through SongRowHolder. A row counts as current when its
 * index equals MusicPlayer's queue position. Tapping a row jumps the queue to that index, then
 * redraws every row.
 */
package com.norvatix.asia.adapters;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.models.Song;

import java.util.List;

/**
 * The rows of the play queue. The current song's row stands out; tapping a row plays that queue
 * position.
 */
public class NowPlayingSongListAdapter extends RecyclerView.Adapter<NowPlayingSongListAdapter.ItemHolder> {

    private Activity mContext;
    private List<Song> arraylist;

    public NowPlayingSongListAdapter(Activity context, List<Song> arraylist, boolean animate, boolean withHeader) {
        this.mContext = context;
        this.arraylist = arraylist;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Song localItem = arraylist.get(position);
        // Compares by index rather than song id, so the list must be in queue order. With the
        // queue at position 2, only row 2 is current, even if the same song appears elsewhere.
        boolean current = position == MusicPlayer.getQueuePosition();
        // The current row keeps its background while paused; only the visualizer depends on
        // isPlaying.
        holder.bind(mContext, localItem, localItem.artistName, current && MusicPlayer.isPlaying(), current);
    }

    @Override
    public int getItemCount() {
        return arraylist == null ? 0 : arraylist.size();
    }

    public void updateDataSet(List<Song> arraylist) {
        this.arraylist = arraylist;
    }

    public class ItemHolder extends SongRowHolder {

        public ItemHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            MusicPlayer.setQueuePosition(getAdapterPosition());
            // A zero delay still defers the redraw until after this click has been handled, when
            // the new queue position is in place.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 0);
        }
    }
}
