/*
 * Shows the tracks of one album in a RecyclerView, marks the row of the track the player is on,
 * and drives playback and per-track actions from it. The song list and a parallel array of song
 * IDs are kept in step: the constructor and updateDataSet rebuild the array from the list. Row
 * taps and the Play menu entry both hand the whole array plus a position to MusicPlayer.playAll,
 * so the album plays as a queue. The options dialog built for each row routes to playlist, tag
 * editing, sharing, deletion, queueing and ringtone helpers. A tag edit reloads the album from
 * AlbumSongLoader, possibly under a new album ID.
 */
package com.norvatix.asia.adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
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
import com.norvatix.asia.activities.AlbumSongsActivity;
import com.norvatix.asia.dataloaders.AlbumSongLoader;
import com.norvatix.asia.dialogs.AddPlaylistDialog;
import com.norvatix.asia.dialogs.EditInfoDialog;
import com.norvatix.asia.inter.OnDismissListener;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;
import com.norvatix.asia.widgets.MusicVisualizer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumSongsAdapter extends RecyclerView.Adapter<AlbumSongsAdapter.ItemHolder> {

    /**
     * Owning screen, used as Context for dialogs and playback and called back to refresh its
     * title, artist, song count and time.
     */
    private AlbumSongsActivity mContext;
    private List<Song> arraylist;
    /**
     * IDs of arraylist in the same order, so a row index is also an index into this array; rebuilt
     * whenever the list is replaced through updateDataSet.
     */
    private long[] songIDs;
    /**
     * Album whose songs reloadSongs fetches; it is replaced after a tag edit reports a new album
     * ID.
     */
    private long albumID;
    public int currentlyPlayingPosition = -1;


    public AlbumSongsAdapter(AlbumSongsActivity mContext, List<Song> arraylist, long albumID) {

        this.arraylist = arraylist;
        this.mContext = mContext;
        // arraylist must already be assigned here because getSongIds reads it; with a null list
        // the array comes out empty.
        this.songIDs = getSongIds();
        this.albumID = albumID;
    }

    @Override
    public AlbumSongsAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, null);
        return new AlbumSongsAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlbumSongsAdapter.ItemHolder holder, final int position) {
        final Song localItem = this.arraylist.get(position);

        holder.title.setText(localItem.title);
        holder.artist.setText(localItem.artistName);

        // Integer division by 1000 before formatting drops the remainder, e.g. a duration of
        // 215400 becomes 215.
        holder.trackTimerTextView.setText(Utils.makeShortTimeString(mContext, localItem.duration / 1000));

        // The placeholder is set first so a recycled row does not keep the previous song's art
        // while the loader fetches this one; the same drawable is shown if loading fails.
        holder.albumArt.setImageResource(com.musicplayertrue.norvatix.R.drawable.ic_empty_music2);
        ImageLoader
                .getInstance()
                .displayImage(
                        Utils.getAlbumArtUri(localItem.albumId).toString(), holder.albumArt,
                        new DisplayImageOptions.Builder().cacheInMemory(true)
                                .showImageOnFail(com.musicplayertrue.norvatix.R.drawable.ic_empty_music2).build());

        // Three cases: this track is current and playing (visualizer on, play icon hidden, black
        // background), current but paused, or not current; the last two look the same.
        long currentAudioId = MusicPlayer.getCurrentAudioId();
        if (currentAudioId == localItem.id) {
            if (MusicPlayer.isPlaying()) {
                holder.visualizer.setColor(Color.parseColor("#CE1825"));
                holder.visualizer.setVisibility(View.VISIBLE);
                // The play icon view may be missing from the layout, hence the null checks.
                if (holder.trackItemPlayView != null)
                    holder.trackItemPlayView.setVisibility(View.GONE);
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            } else {
                holder.visualizer.setVisibility(View.GONE);
                if (holder.trackItemPlayView != null)
                    holder.trackItemPlayView.setVisibility(View.VISIBLE);
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.track_bg));
            }
        } else {
            holder.visualizer.setVisibility(View.GONE);
            if (holder.trackItemPlayView != null)
                holder.trackItemPlayView.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.track_bg));
        }

        holder.popupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("menu_position", "" + position);
                // position is the value captured at bind time and picks the song the menu acts on.
                showPopUpDialog(position);

            }
        });
    }

    /**
     * Builds a new dialog each time the menu opens; every action reads the song from arraylist at
     * position when tapped, and all but tag editing close the menu before acting.
     */
    private void showPopUpDialog(final int position) {

        final Dialog dialogPopUpMenu = new Dialog(mContext, R.style.Customs_dialog_theme);
        dialogPopUpMenu.setContentView(R.layout.dialog_menu_options_tracks);

        TextView textView  = (TextView)dialogPopUpMenu.findViewById(R.id.cancelTextView);
        RelativeLayout rootLayout = (RelativeLayout)dialogPopUpMenu.findViewById(R.id.dialog_root_layout);

        LinearLayout play_layout     = (LinearLayout)dialogPopUpMenu.findViewById(R.id.play_layout);
        LinearLayout addplaylist_layout = (LinearLayout)dialogPopUpMenu.findViewById(R.id.addplaylist_layout);
        LinearLayout edittaginfo_layout       = (LinearLayout)dialogPopUpMenu.findViewById(R.id.edittaginfo_layout);
        LinearLayout function_share_layout     = (LinearLayout)dialogPopUpMenu.findViewById(R.id.functionshare_layout);
        LinearLayout delete_layout     = (LinearLayout)dialogPopUpMenu.findViewById(R.id.delete_layout);
        LinearLayout playnext_layout     = (LinearLayout)dialogPopUpMenu.findViewById(R.id.playnext_layout);
        LinearLayout addtoqueue_layout     = (LinearLayout)dialogPopUpMenu.findViewById(R.id.addtoqueue_layout);
        LinearLayout setAsRingtoneLayout = (LinearLayout)dialogPopUpMenu.findViewById(R.id.setAsRingtoneLayout);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();

            }
        });
        // A tap on the root layout outside the option rows closes the menu the same way Cancel
        // does.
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

                // Plays the whole album starting at this row, so the rest of the album follows in
                // the queue.
                MusicPlayer.playAll(mContext, songIDs, position, -1, Utils.IdType.NA, false);
            }
        });

        addplaylist_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();

                Log.i("1.getCurrentAudioId", ""+arraylist.get(position).id);
                Log.i("1.getCurrentAlbumId", ""+arraylist.get(position).albumId);
                Log.i("1.getCurrentArtistId", ""+arraylist.get(position).artistId);
                Log.i("1.getTrackName", ""+arraylist.get(position).title);
                Log.i("1.getArtistName", ""+arraylist.get(position).artistName);
                Log.i("1.getAlbumName", ""+arraylist.get(position).albumName);
                Log.i("1.duration", ""+arraylist.get(position).duration);
                Log.i("1.trackNumber", ""+arraylist.get(position).trackNumber);
                // The playlist dialog receives the full Song object, not just its ID.
                AddPlaylistDialog.newInstance(arraylist.get(position)).show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");

            }
        });
        edittaginfo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("adapter song id", arraylist.get(position).id + "\n" + arraylist.get(position).albumId + "\n" +
                        arraylist.get(position).artistId + "\n" +
                        arraylist.get(position).albumName + "\n" +
                        arraylist.get(position).duration + "\n" +
                        arraylist.get(position).trackNumber);
                // Here the menu is dismissed only after the edit dialog has been shown.
                final EditInfoDialog dialog = EditInfoDialog.newInstance(arraylist.get(position));
                dialog.show(mContext.getSupportFragmentManager(), "EDIT INFO");
                dialogPopUpMenu.dismiss();

                // When editing finishes the listener reports the new album and artist IDs, and the
                // list is reloaded so the edits show up.
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog, long id, long artistId) {
                        Log.i("Song", "onDismiss Called" + id);
                        // -1 means the album id was not changed by the edit
                        if (id != -1) {
                            // Storing the new id makes reloadSongs load the album the track
                            // now belongs to, not the one the screen opened with.
                            albumID = id;
                            Log.i("album_id_new", "" + albumID);
                            AlbumSongsAdapter.this.mContext.updatetitleArtist(id);
                        } else {
                            Log.i("album_id", "not_changed");
                        }
                        // Runs in both branches, so the list is refreshed even when the album did
                        // not change.
                        reloadSongs(position);
                    }
                });
            }
        });

        function_share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();
                Utils.shareTrack(mContext,arraylist.get(position).id);
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();
                // Delete, play next and add to queue all take an ID array, which here holds only
                // this track.
                long idd[]={arraylist.get(position).id};
                Utils.showDeleteDialog(mContext,arraylist.get(position).title,idd,AlbumSongsAdapter.this,position,"Delete Track");
            }
        });
        playnext_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();

                long idd[]={arraylist.get(position).id};
                MusicPlayer.playNext(mContext, idd, -1, Utils.IdType.NA);
            }
        });

        addtoqueue_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();

                long idd[]={arraylist.get(position).id};
                MusicPlayer.addToQueue(mContext, idd, -1, Utils.IdType.NA);

            }
        });
        setAsRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPopUpMenu.dismiss();
                // The ringtone dialog receives the file path looked up for this song's ID, not the
                // ID itself.
                Utils.showSetAsRingtoneDialog(mContext, arraylist.get(position).title, Utils.getSongPath(mContext, arraylist.get(position).id));
            }
        });


        dialogPopUpMenu.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also makes getSongIds return an empty array.
        return (this.arraylist != null ? this.arraylist.size() : 0);
    }

    /**
     * Builds the ID array in list order, e.g. songs with IDs 7, 3 and 9 give [7, 3, 9].
     */
    public long[] getSongIds() {
        long[] ret = new long[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            ret[i] = this.arraylist.get(i).id;
        }
        return ret;
    }

    /**
     * Replaces the ID array without touching the list; row taps index this array by adapter
     * position, so it must match the list in length and order.
     */
    public void setSongIds(long[] songIds) {
        this.songIDs = songIds;
    }

    /**
     * Swaps the list and rebuilds songIDs but does not notify the RecyclerView, so callers must
     * call notifyDataSetChanged, as reloadSongs does.
     */
    public void updateDataSet(List<Song> arraylist) {
        this.arraylist = arraylist;
        this.songIDs = getSongIds();
    }

    /**
     * Queries the songs of the current albumID again and replaces the data with a full refresh;
     * any exception is printed and the old list stays shown.
     */
    public void reloadSongs(int pos) {

        Log.i("reloadAlbumSong", "called");
        try {
            Log.i("album_id_loading", "" + albumID);
            List<Song> albumsongs = AlbumSongLoader.getSongsForAlbum(this.mContext, this.albumID);
            Log.i("new_album_size", "" + albumsongs.size());
            updateDataSet(albumsongs);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public List<Song> getArraylist() {
        return arraylist;
    }

    /**
     * Row views; a tap on the row itself starts playback, while the menu icon is wired in
     * onBindViewHolder.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView title, artist;
        protected ImageView albumArt,popupMenu;
        private MusicVisualizer visualizer;
        protected TextView trackTimerTextView;
        protected ImageView trackItemPlayView;

        public ItemHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.song_title);
            this.artist = (TextView) view.findViewById(R.id.song_artist);
            this.albumArt = (ImageView) view.findViewById(R.id.albumArt);
            this.popupMenu = (ImageView)view.findViewById(R.id.popup_menu);
            this.visualizer = (MusicVisualizer) view
                    .findViewById(R.id.visualizer);
            this.trackTimerTextView = (TextView) view.findViewById(R.id.trackTimerTextView);
            this.trackItemPlayView = (ImageView) view.findViewById(R.id.trackItemPlayView);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The work is posted to the main thread's handler with zero delay, so it runs after
            // the click event returns.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Playback starts from this row only when it is not the current track, or is
                    // current but paused; tapping the track that is already playing does nothing.
                    if (MusicPlayer.getCurrentAudioId() != songIDs[getAdapterPosition()]) {
                        MusicPlayer.playAll(mContext, songIDs,
                                getAdapterPosition(), -1, Utils.IdType.NA,
                                false);
                        // The redraw is posted again so rows rebind after playAll, moving the
                        // visualizer highlight to the row that was tapped.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 0);
                    } else if (!MusicPlayer.isPlaying()) {
                        MusicPlayer.playAll(mContext, songIDs,
                                getAdapterPosition(), -1, Utils.IdType.NA,
                                false);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 0);
                    }

                }
            }, 0);
        }
    }

    /**
     * Asks the owning activity to refresh its song count and total time display.
     */
    public void updateSongCountAndTimer(){
        this.mContext.updateSongCountAndTime();
    }
}
