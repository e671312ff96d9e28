package com.norvatix.asia.adapters;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;
import com.norvatix.asia.widgets.MusicVisualizer;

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
        holder.title.setText(localItem.title);
        holder.artist.setText(localItem.artistName);
        holder.trackTimerTextView.setText(Utils.makeShortTimeString(mContext, localItem.duration / 1000));
        holder.popupMenu.setVisibility(View.GONE);
        Utils.showAlbumArt(holder.albumArt, localItem.albumId, R.drawable.ic_empty_music2);

        boolean current = position == MusicPlayer.getQueuePosition();
        Utils.showPlayingRow(mContext, holder.itemView, holder.visualizer, holder.trackItemPlayView,
                current && MusicPlayer.isPlaying(), current);
    }

    @Override
    public int getItemCount() {
        return arraylist == null ? 0 : arraylist.size();
    }

    public void updateDataSet(List<Song> arraylist) {
        this.arraylist = arraylist;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView title, artist, trackTimerTextView;
        protected ImageView albumArt, popupMenu, trackItemPlayView;
        private MusicVisualizer visualizer;

        public ItemHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.song_title);
            this.artist = (TextView) view.findViewById(R.id.song_artist);
            this.albumArt = (ImageView) view.findViewById(R.id.albumArt);
            this.popupMenu = (ImageView) view.findViewById(R.id.popup_menu);
            this.visualizer = (MusicVisualizer) view.findViewById(R.id.visualizer);
            this.trackTimerTextView = (TextView) view.findViewById(R.id.trackTimerTextView);
            this.trackItemPlayView = (ImageView) view.findViewById(R.id.trackItemPlayView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            MusicPlayer.setQueuePosition(getAdapterPosition());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 0);
        }
    }
}
