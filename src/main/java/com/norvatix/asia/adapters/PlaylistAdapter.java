/*
 * Lists automatic and user playlists as name and count rows. On tap, the playlist id selects one
 * of four intent actions for PlaylistDetailActivity, and the name and id travel as extras.
 */
package com.norvatix.asia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatix.asia.R;
import com.norvatix.asia.activities.PlaylistDetailActivity;
import com.norvatix.asia.models.Playlist;
import com.norvatix.asia.utils.Utils;

import java.util.List;

/**
 * Rows of the playlists tab: a name and a song count. The automatic lists carry the ids of
 * PlaylistSongAdapter's playlist types (-3 last added, -2 recently played, -1 top tracks); the
 * user's playlists their MediaStore ids. Tapping a row opens it in PlaylistDetailActivity.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ItemHolder> {

    /**
     * Negative ids mark the automatic lists; any other id, such as a MediaStore id, is a user
     * playlist.
     */
    public static final long LAST_ADDED_ID = -3, RECENTLY_PLAYED_ID = -2, TOP_TRACKS_ID = -1;

    private Activity mContext;
    /**
     * May be null; getItemCount treats null as an empty list.
     */
    private List<Playlist> arraylist;

    public PlaylistAdapter(Activity mContext, List<Playlist> arraylist) {
        this.mContext = mContext;
        this.arraylist = arraylist;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_count, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Playlist localItem = arraylist.get(position);
        holder.name.setText(localItem.name);
        holder.songCount.setText(Utils.makeLabel(mContext, R.plurals.Nsongs, localItem.songCount));
    }

    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }

    public List<Playlist> getArraylist() {
        return arraylist;
    }

    /**
     * Only swaps the list; the caller notifies the change.
     */
    public void updateDataSet(List<Playlist> arraylist) {
        this.arraylist = arraylist;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView name, songCount;

        public ItemHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.item_name);
            this.songCount = (TextView) view.findViewById(R.id.item_song_count);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Playlist playlist = arraylist.get(getAdapterPosition());
            String action = "navigate_playlist";
            // Any id that is not one of the three constants falls through to the plain
            // navigate_playlist action.
            if (playlist.id == LAST_ADDED_ID) {
                action = "navigate_playlist_lastadded";
            } else if (playlist.id == RECENTLY_PLAYED_ID) {
                action = "navigate_playlist_recent";
            } else if (playlist.id == TOP_TRACKS_ID) {
                action = "navigate_playlist_toptracks";
            }
            Intent intent = new Intent(mContext, PlaylistDetailActivity.class);
            intent.setAction(action);
            // The id is sent for every kind of playlist, including the negative automatic ones,
            // alongside the action.
            intent.putExtra("playlist_name", playlist.name);
            intent.putExtra("playlist_id", playlist.id);
            mContext.startActivity(intent);
        }
    }
}
