/*
 * Binds a list of Album objects to item_album rows showing the title, the artist, a plural song
 * count and album art loaded by album id. Taps navigate to the album using the row's position at
 * the moment of the tap. updateDataSet only swaps the list reference, so the caller must notify
 * the adapter.
 */
package com.norvatix.asia.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatix.asia.R;
import com.norvatix.asia.models.Album;
import com.norvatix.asia.utils.NavigationUtils;
import com.norvatix.asia.utils.Utils;

import java.util.List;

/**
 * Lists albums with their artist and song count; tapping one opens the album.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ItemHolder> {

    private AppCompatActivity mContext;
    /**
     * May be null; getItemCount treats null as an empty list.
     */
    private List<Album> arraylist;

    public AlbumAdapter(AppCompatActivity mContext, List<Album> arraylist) {
        this.mContext = mContext;
        this.arraylist = arraylist;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Album localItem = arraylist.get(position);

        holder.title.setText(localItem.title);
        holder.artist.setText(localItem.artistName);
        // Picks the plural form of Nsongs for the count, so 1 and 5 get different wording.
        holder.songCount.setText(Utils.makeLabel(mContext, R.plurals.Nsongs, localItem.songCount));

        // Loads the art by album id, with a default drawable standing in when none is found.
        Utils.showAlbumArt(holder.albumArt, localItem.id, com.musicplayertrue.norvatix.R.drawable.default_albums);
    }

    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }

    public List<Album> getArraylist() {
        return arraylist;
    }

    /**
     * Only swaps the list; the caller notifies the change.
     */
    public void updateDataSet(List<Album> arraylist) {
        this.arraylist = arraylist;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView title, artist, songCount;
        protected ImageView albumArt;

        public ItemHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.album_title);
            this.artist = (TextView) view.findViewById(R.id.album_artist);
            this.songCount = (TextView) view.findViewById(R.id.album_songs);
            this.albumArt = (ImageView) view.findViewById(R.id.album_art);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at tap time, so the right album opens even after the list has
            // been swapped.
            NavigationUtils.navigateToAlbum(mContext, arraylist.get(getAdapterPosition()).id, null);
        }
    }
}
