/*
 * Binds a list of albums to cards in a RecyclerView, each showing the album title, a pluralised
 * song count and the album art. Tapping a card opens AlbumSongsActivity, passing the id of the
 * album at that position as the "album_id" extra.
 */
package com.norvatix.asia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatix.asia.R;
import com.norvatix.asia.activities.AlbumSongsActivity;
import com.norvatix.asia.models.Album;
import com.norvatix.asia.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArtistAlbumAdapter extends RecyclerView.Adapter<ArtistAlbumAdapter.ItemHolder> {

  private List<Album> arraylist;
  private Activity mContext;

  public ArtistAlbumAdapter(Activity mContext, List<Album> arraylist) {
    this.arraylist = arraylist;
    this.mContext = mContext;
  }

  public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected CardView rootView;
    protected TextView title;
    protected TextView details;
    protected ImageView albumArt;

    public ItemHolder(View view) {
      super(view);
      rootView = view.findViewById(R.id.root_view);
      this.title = view.findViewById(R.id.album_title);
      this.details = view.findViewById(R.id.album_details);
      this.albumArt = view.findViewById(R.id.album_art);
      // The holder handles clicks on the whole card view, not only on its title or art.
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      Intent intent = new Intent(mContext, AlbumSongsActivity.class);
      // getAdapterPosition is read when the tap happens, so the id comes from whichever album sits
      // at that position in the list at that moment.
      intent.putExtra("album_id", arraylist.get(getAdapterPosition()).id);
      mContext.startActivity(intent);
    }
  }

  @Override
  public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_album, null);
    ItemHolder itemHolder = new ItemHolder(view);
    return itemHolder;
  }

  @Override
  public void onBindViewHolder(final ItemHolder holder, final int position) {
    final Album localItem = arraylist.get(position);
    holder.title.setText(localItem.title);
    String albumdetails = Utils.makeLabel(mContext, R.plurals.Nsongs, localItem.songCount);
    holder.details.setText(albumdetails);
    // Resetting to the default drawable first keeps a recycled card from showing the previous
    // album's art while the new image loads. The same drawable is shown if loading fails.
    holder.albumArt.setImageResource(com.musicplayertrue.norvatix.R.drawable.default_albums);

    ImageLoader.getInstance().displayImage(Utils.getAlbumArtUri(localItem.id).toString(), holder.albumArt,
        new DisplayImageOptions.Builder().cacheInMemory(true)
            .showImageOnFail(com.musicplayertrue.norvatix.R.drawable.default_albums)
            .build());
  }

  @Override
  public int getItemCount() {
    // A null list is shown as an empty list rather than throwing.
    return arraylist != null ? arraylist.size() : 0;
  }


}
