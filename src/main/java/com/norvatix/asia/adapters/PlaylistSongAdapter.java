/*
 * Binds a playlist's songs to item_song rows and plays the list from the tapped row. removeSongAt
 * and addSongTo change the backing list without notifying, so a drag handler can move a row by
 * removing it and inserting it elsewhere, then notify itself. A tap sends playAll the ids in their
 * current order together with the playlist id.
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
import com.norvatix.asia.utils.Utils;

import java.util.List;

/**
 * The songs of a playlist screen. playlistType is 0 for a user playlist (rows show the drag
 * handle), -1 top tracks, -2 recently played, -3 last added. Tapping a row plays the list from it.
 */
public class PlaylistSongAdapter extends RecyclerView.Adapter<PlaylistSongAdapter.ItemHolder> {

    private Activity mContext;
    private List<Song> arraylist;
    private int playlistType;
    /**
     * Stays 0 until setPlaylistId is called; the tap passes whatever value is stored at that
     * moment.
     */
    private long playlistId;

    public PlaylistSongAdapter(Activity context, List<Song> arraylist, boolean animate, boolean isPlaylist, int playlistType) {
        this.mContext = context;
        this.arraylist = arraylist;
        this.playlistType = playlistType;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Song localItem = arraylist.get(position);
        // Only user playlists, type 0, show the drag handle; the automatic lists hide it.
        holder.reorder.setVisibility(playlistType == 0 ? View.VISIBLE : View.GONE);
        // As in AlbumSongsAdapter: only the current song while playing gets the visualizer and the
        // black background.
        boolean playing = MusicPlayer.getCurrentAudioId() == localItem.id && MusicPlayer.isPlaying();
        holder.bind(mContext, localItem, localItem.artistName, playing, playing);
    }

    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public Song getSongAt(int i) {
        return arraylist.get(i);
    }

    /**
     * Mutates the caller's list itself and posts no change notification.
     */
    public void removeSongAt(int i) {
        arraylist.remove(i);
    }

    /**
     * Paired with removeSongAt to move a row: removing at 5 and adding at 2 moves that song to
     * index 2.
     */
    public void addSongTo(int i, Song song) {
        arraylist.add(i, song);
    }

    /**
     * Built at tap time, so the ids follow the rows after a drag.
     */
    private long[] getSongIds() {
        long[] ret = new long[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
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
            int position = getAdapterPosition();
            // Tapping the song that is already playing leaves it playing.
            if (MusicPlayer.getCurrentAudioId() != arraylist.get(position).id || !MusicPlayer.isPlaying()) {
                // Tags the queue with the stored playlist id and IdType.Playlist, unlike the songs
                // tab, which passes -1 and NA.
                MusicPlayer.playAll(mContext, getSongIds(), position, playlistId, Utils.IdType.Playlist, false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 0);
            }
        }
    }
}
