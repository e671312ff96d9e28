/*
 * Lists artists in a RecyclerView with their album and song counts, opens an artist's page on tap,
 * and offers an options dialog per artist. Opening the dialog loads that artist's songs once into
 * an ID array. The playlist, tag edit, share, delete, play-next and queue actions all share that
 * array, while Play hands the artist ID to MusicPlayer.playArtist. After a tag edit the whole
 * artist list is reloaded from ArtistLoader. It also supplies the first letter of each name for a
 * scroll bubble.
 */
package com.norvatix.asia.adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.dataloaders.ArtistLoader;
import com.norvatix.asia.dataloaders.ArtistSongLoader;
import com.norvatix.asia.dialogs.AddPlaylistDialog;
import com.norvatix.asia.dialogs.EditArtistTagInfoDialog;
import com.norvatix.asia.models.Artist;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.NavigationUtils;
import com.norvatix.asia.utils.Utils;
import com.norvatix.asia.widgets.BubbleTextGetter;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ItemHolder> implements BubbleTextGetter {

    private List<Artist> arraylist;
    private boolean isGrid;
    /**
     * Activity used as Context and for its support fragment manager, which the playlist and edit
     * dialogs need.
     */
    private AppCompatActivity mContext;
    private long firstAlbumID = -1;

    public ArtistAdapter(AppCompatActivity mContext, List<Artist> arraylist) {

        this.arraylist = arraylist;
        this.mContext = mContext;
        isGrid = false;

    }

    @Override
    public ArtistAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, null);
        return new ArtistAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistAdapter.ItemHolder holder, final int position) {
        final Artist localItem = this.arraylist.get(position);

        holder.name.setText(localItem.name);

        // The plural resource picks the word form from the count, e.g. 1 album versus 3 albums.
        String albumNumberText = Utils.makeLabel(mContext, R.plurals.Nalbums,
                localItem.albumCount);

        Utils.makeLabel(mContext, R.plurals.Nsongs,
                localItem.songCount);

        holder.albums.setText(albumNumberText);
        holder.songCountTextView.setText(""+localItem.songCount);
        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        holder.songsTextView.setText(mContext.getResources().getQuantityString(R.plurals.Newsongs,localItem.songCount,localItem.songCount));

        // Every row shows the same default artist image; no per-artist art is loaded.
        holder.artistImage.setImageResource(com.musicplayertrue.norvatix.R.drawable.default_artists);
        holder.artistImage.setImageResource(com.musicplayertrue.norvatix.R.drawable.default_artists);

        holder.moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu acts on the position captured when this row was bound.
                showPopUpDialog(position);

            }
        });

    }

    public List<Artist> getArraylist() {
        return arraylist;
    }

    /**
     * Each opening runs ArtistSongLoader on the calling thread before the dialog is shown, so the
     * work grows with the artist's song count.
     */
    private void showPopUpDialog(final int position) {

        final Dialog dialogPopUpMenu = new Dialog(mContext, R.style.Customs_dialog_theme);
        dialogPopUpMenu.setContentView(R.layout.dialog_menu_options);

        TextView textView  = (TextView)dialogPopUpMenu.findViewById(R.id.cancelTextView);
        RelativeLayout rootLayout = (RelativeLayout)dialogPopUpMenu.findViewById(R.id.dialog_root_layout);

        LinearLayout play_layout     = (LinearLayout)dialogPopUpMenu.findViewById(R.id.play_layout);
        LinearLayout addplaylist_layout = (LinearLayout)dialogPopUpMenu.findViewById(R.id.addplaylist_layout);
        LinearLayout edittaginfo_layout       = (LinearLayout)dialogPopUpMenu.findViewById(R.id.edittaginfo_layout);
        LinearLayout function_share_layout     = (LinearLayout)dialogPopUpMenu.findViewById(R.id.functionshare_layout);
        LinearLayout delete_layout     = (LinearLayout)dialogPopUpMenu.findViewById(R.id.delete_layout);
        LinearLayout playnext_layout     = (LinearLayout)dialogPopUpMenu.findViewById(R.id.playnext_layout);
        LinearLayout addtoqueue_layout     = (LinearLayout)dialogPopUpMenu.findViewById(R.id.addtoqueue_layout);


        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();

            }
        });


        // Loaded once here, so the array captured by the listeners below holds the songs as they
        // were when the menu opened.
        List<Song> songList = ArtistSongLoader.getSongsForArtist(mContext, arraylist.get(position).id);
        final long[] songIdArray = new long[songList.size()];
        for (int pp = 0; pp < songList.size(); pp++) {
            songIdArray[pp] = songList.get(pp).id;
            Log.i("Song_id", ""+ songList.get(pp).id);
        }
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();

            }
        });
        play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();

                // Starts the artist's songs from index 0 by artist ID instead of using
                // songIdArray.
                MusicPlayer.playArtist(mContext, arraylist.get(position).id, 0,false);
            }
        });

        addplaylist_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();

                AddPlaylistDialog.newInstance(songIdArray).show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");

            }
        });
        edittaginfo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();
                // The edit dialog gets the artist's current name and all of its song IDs; the menu
                // is closed before it opens.
                EditArtistTagInfoDialog dialog =EditArtistTagInfoDialog.newInstance(arraylist.get(position).name,songIdArray);

                dialog.show(mContext.getSupportFragmentManager(), "Edit Artist");

                // An edit can change the names and counts shown, so the whole artist list is
                // reloaded when the edit dialog closes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.i("artist_tag","onDismiss Called");
                        reloadArtists(position);
                    }
                });
            }
        });

        function_share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();
                Utils.shareTracks(mContext, songIdArray);
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();


                // The delete helper receives every song ID of the artist, not an artist ID.
                Utils.showDeleteDialog(mContext,arraylist.get(position).name,songIdArray,ArtistAdapter.this,position,"Delete Artist");
            }
        });
        playnext_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();


                MusicPlayer.playNext(mContext, songIdArray, -1, Utils.IdType.NA);
            }
        });

        addtoqueue_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();


                MusicPlayer.addToQueue(mContext, songIdArray, -1, Utils.IdType.NA);


            }
        });



        dialogPopUpMenu.show();
    }

    @Override
    public int getItemCount() {
        return (this.arraylist != null ? this.arraylist.size() : 0);
    }

    /**
     * Returns the first character of the artist name at pos for the fast-scroll bubble, e.g. a
     * name starting with Z gives "Z"; a null or empty list gives an empty string.
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        if (this.arraylist == null || this.arraylist.size() == 0) {
            return "";
        }
        return Character.toString(this.arraylist.get(pos).name.charAt(0));
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller must refresh the view.
     */
    public void updateDataSet(List<Artist> arraylist) {
        this.arraylist = arraylist;
    }

    /**
     * Reloads every artist rather than just the edited one and redraws all rows; the notice for
     * pos is sent after the full refresh.
     */
    public void reloadArtists(int pos) {

        this.arraylist = ArtistLoader.getAllArtists(this.mContext);
        notifyDataSetChanged();
        notifyItemChanged(pos);
    }
    /**
     * Forces the alpha byte to 0xFF and keeps the RGB bits, e.g. 0x80123456 becomes 0xFF123456.
     */
    public static int getOpaqueColor(@ColorInt int color) {
        return color | 0xFF000000;
    }

    /**
     * Row views; tapping a row opens the artist page, while the more icon is wired in
     * onBindViewHolder.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView name;
        protected TextView albums;
        protected ImageView artistImage;
        protected TextView songCountTextView;
        protected TextView songsTextView;
        protected ImageView moreImageView;
        protected View footer;

        public ItemHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.artist_name);
            this.albums = (TextView) view.findViewById(R.id.album_song_count);
            this.artistImage = (ImageView) view.findViewById(R.id.artistImage);
            this.songCountTextView = (TextView) view.findViewById(R.id.songCountTextView);
            this.songsTextView = (TextView) view.findViewById(R.id.songsTextView);
            this.moreImageView = (ImageView) view.findViewById(R.id.moreImageView);
            this.footer = view.findViewById(R.id.footer);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index, so the ID comes from the list as
            // it is now.
            NavigationUtils.navigateToArtist(mContext, arraylist.get(getAdapterPosition()).id);
        }
    }
}
