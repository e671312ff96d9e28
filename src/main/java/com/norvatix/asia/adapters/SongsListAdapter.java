/*
 * Binds the songs tab to item_song rows through SongRowHolder, with the album name on the second
 * line. Tapping a row sends playAll the ids of every row and the tapped index. The rows are then
 * redrawn after the click returns, and playListener, if set, is told. updateDataSet only swaps the
 * list reference, so the caller must notify the adapter.
 */
package com.norvatix.asia.adapters;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.fragments.SongsFragment;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;

import java.util.List;

/**
 * Lists songs with their album and length; tapping a row plays the whole list from that row.
 */
public class SongsListAdapter extends RecyclerView.Adapter<SongsListAdapter.ItemHolder> {

    private AppCompatActivity mContext;
    private List<Song> arraylist;
    /**
     * Null until setPlayListener is called; onClick checks for null first.
     */
    private SongsFragment.OnChildFragmentInteractionListener playListener;

    public SongsListAdapter(AppCompatActivity mContext, List<Song> arraylist) {
        this.mContext = mContext;
        this.arraylist = arraylist;
    }

    /**
     * Told after a tap has started playback; null tells nobody.
     */
    public void setPlayListener(SongsFragment.OnChildFragmentInteractionListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Song localItem = arraylist.get(position);
        // Only the current song while playing gets the visualizer and the black background.
        boolean playing = MusicPlayer.getCurrentAudioId() == localItem.id && MusicPlayer.isPlaying();
        // The album name, not the artist, fills the second line here.
        holder.bind(mContext, localItem, localItem.albumName, playing, playing);
    }

    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }

    public List<Song> getArraylist() {
        return arraylist;
    }

    /**
     * Only swaps the list; the caller notifies the change.
     */
    public void updateDataSet(List<Song> arraylist) {
        this.arraylist = arraylist;
    }

    /**
     * Copies ids in row order, so the tapped index in playAll points at the same song.
     */
    private long[] getSongIds() {
        long[] ret = new long[getItemCount()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = arraylist.get(i).id;
        }
        return ret;
    }

    public class ItemHolder extends SongRowHolder {

        public ItemHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            // The -1 id and IdType.NA tie the queue to no album or playlist.
            MusicPlayer.playAll(mContext, getSongIds(), getAdapterPosition(), -1, Utils.IdType.NA, false);
            // The rows are redrawn once the playback call has returned, so the new current row
            // shows the visualizer.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
            if (playListener != null) {
                // Sent after playAll has been called, though before the deferred redraw runs.
                playListener.messageFromChildToParent("song played");
            }
        }
    }
}
