/*
 * Shows an artist's detail list in which adapter position 0 is a header row holding a horizontal
 * strip of that artist's albums, and every later position is a song row. The backing list keeps a
 * placeholder Song at index 0 so list indices equal adapter positions, while songIDs holds only
 * the real song ids, so adapter position p maps to songIDs[p - 1]. Tapping a row starts playback
 * of songIDs as an artist queue, and each row's menu button opens a dialog of per-song actions.
 * reloadSongs and updateDataSet rebuild songIDs whenever the list is replaced, and a tag edit that
 * changes the artist swaps artistID before reloading.
 */
package com.norvatix.asia.adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.activities.ArtistDetailActivity;
import com.norvatix.asia.dataloaders.ArtistAlbumLoader;
import com.norvatix.asia.dataloaders.ArtistSongLoader;
import com.norvatix.asia.dialogs.AddPlaylistDialog;
import com.norvatix.asia.dialogs.EditInfoDialog;
import com.norvatix.asia.inter.OnDismissListener;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.NavigationUtils;
import com.norvatix.asia.utils.Utils;
import com.norvatix.asia.widgets.MusicVisualizer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ArtistSongAdapter extends RecyclerView.Adapter<ArtistSongAdapter.ItemHolder> {

    /**
     * Index 0 is the header placeholder; songs start at index 1.
     */
    private List<Song> arraylist;
    private ArtistDetailActivity mContext;
    private long artistID;
    /**
     * Ids of the songs only, without the placeholder at index 0, used as the play queue;
     * getSongIds rebuilds it from arraylist.
     */
    private long[] songIDs;

    public ArtistSongAdapter(ArtistDetailActivity mContext, List<Song> arraylist, long artistID) {
        this.arraylist = arraylist;
        this.mContext = mContext;
        this.artistID = artistID;

        // Computed at once, so the list passed in must be non-null and already hold the
        // placeholder at index 0.
        songIDs = getSongIds();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // View type 0 is the album-strip header and any other type is a song row; see
      // getItemViewType.
      if (viewType == 0) {

        // The header is inflated against the parent with attach set to false, so its layout
        // parameters come from the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_detail_albums_header, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;

      } else {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, null);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
      }
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
      // The header gets a fresh layout manager, decoration and album adapter on every bind.
      if (getItemViewType(position) == 0) {
        setUpAlbums(holder.albumsRecyclerView);
      } else {
        final Song localItem = arraylist.get(position);
        holder.title.setText(localItem.title);
        holder.album.setText(localItem.albumName);
        // Duration is stored in milliseconds and shown in seconds; for example, 215000 becomes 215
        // before formatting.
        holder.trackTimerTextView.setText(Utils.makeShortTimeString(mContext, localItem.duration / 1000));
        holder.albumArt.setImageResource(com.musicplayertrue.norvatix.R.drawable.ic_empty_music2);
        ImageLoader.getInstance().displayImage(Utils.getAlbumArtUri(localItem.albumId).toString(), holder.albumArt,
            new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnFail(com.musicplayertrue.norvatix.R.drawable.ic_empty_music2)
                .build());

      // Each branch sets the visualizer, the play icon and the background, so a recycled row never
      // keeps the look of the song it showed before. Only the current song, and only while it is
      // playing, gets the red visualizer and the black background. A paused current song and every
      // other song get the plain track look.
      if (MusicPlayer.getCurrentAudioId() == localItem.id) {
        if (MusicPlayer.isPlaying()) {
          holder.visualizer.setColor(Color.parseColor("#CE1825"));
          holder.visualizer.setVisibility(View.VISIBLE);
          if (holder.trackItemPlayView != null) {
            holder.trackItemPlayView.setVisibility(View.GONE);
          }
          holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        } else {
          holder.visualizer.setVisibility(View.GONE);
          if (holder.trackItemPlayView != null) {
            holder.trackItemPlayView.setVisibility(View.VISIBLE);
          }
          holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.track_bg));
        }
      } else {
        holder.visualizer.setVisibility(View.GONE);
        if (holder.trackItemPlayView != null) {
          holder.trackItemPlayView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.track_bg));
      }

      holder.popupMenu.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // position is the one captured at bind time. It indexes arraylist directly because the
          // placeholder occupies index 0.
          showPopUpDialog(position);
        }
      });
    }
  }

  @Override
  public void onViewRecycled(ItemHolder holder) {
    // setUpAlbums adds a positive-spacing decoration on each bind, and decorations are never
    // removed. RecyclerView sums the offsets of all decorations, so adding an equal negative one
    // here cancels it. With a spacing of 8 px, a bind adds +8 and a recycle adds -8, which brings
    // the net left offset back to 0 before the next bind adds +8 again.
    if (holder.getItemViewType() == 0) {
      clearExtraSpacingBetweenCards(holder.albumsRecyclerView);
    }
  }

  @Override
  public int getItemCount() {
    // The placeholder is counted too, so a list of one placeholder and 5 songs gives 6 rows.
    return arraylist != null ? arraylist.size() : 0;
  }

  private void setOnPopupMenuListener(final ItemHolder holder, final int position) {
    holder.menu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PopupMenu popup = new PopupMenu(mContext, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

          @Override
          public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {

              case R.id.popup_song_goto_album:
                NavigationUtils.goToAlbum(mContext, arraylist.get(position + 1).albumId);
                break;
              case R.id.popup_song_play_next:
                long[] id = {arraylist.get(position + 1).id};
                MusicPlayer.playNext(mContext, id, -1, Utils.IdType.NA);
                break;
              case R.id.popup_song_goto_artist:
                NavigationUtils.goToArtist(mContext, arraylist.get(position + 1).artistId);
                break;
              case R.id.popup_song_addto_queue:
                long[] mid = {arraylist.get(position + 1).id};
                MusicPlayer.addToQueue(mContext, mid, -1, Utils.IdType.NA);
                break;
              case R.id.popup_song_addto_playlist:
                AddPlaylistDialog.newInstance(arraylist.get(position + 1)).show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");
                break;
              case R.id.popup_song_play:
                MusicPlayer.playAll(mContext, songIDs, position, -1, Utils.IdType.NA, false);
                break;
              case R.id.popup_song_delete:
                long[] deleteId = {arraylist.get(position).id};
                Utils.showDeleteDialog(mContext, arraylist.get(position).title, deleteId, ArtistSongAdapter.this, position, "Delete Track");
                break;
              case R.id.popup_song_share:
                Utils.shareTrack(mContext, arraylist.get(position).id);
                break;
              default:
                break;
            }
            return false;
          }
        });
        popup.inflate(R.menu.popup_song);
        popup.show();
      }
    });
  }

  /**
   * Albums are loaded for the current artistID on every call, so after artistID changes the next
   * bind shows the new artist's albums. Nested scrolling is turned off for this inner sideways
   * list.
   */
  private void setUpAlbums(RecyclerView view) {
    view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    int padding = mContext.getResources().getDimensionPixelSize(R.dimen.spacing_card);
    view.addItemDecoration(new SpacesItemDecoration(padding));
    view.setNestedScrollingEnabled(false);
    view.setAdapter(new ArtistAlbumAdapter(mContext, ArtistAlbumLoader.getAlbumsForArtist(mContext, artistID)));
  }

  private void clearExtraSpacingBetweenCards(RecyclerView view) {
    // This is the negative of the card spacing, used by onViewRecycled to undo the offset added in
    // setUpAlbums.
    int padding = -mContext.getResources().getDimensionPixelSize(R.dimen.spacing_card);
    view.addItemDecoration(new SpacesItemDecoration(padding));
  }

  public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
      this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Only the left edge gets the space, which separates cards along the horizontal strip; a
      // negative value pulls items to the left.
      outRect.left = space;
    }
  }

  public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Found only in the header layout, so it is null in a song row; likewise the song views are
     * null in the header.
     */
    protected RecyclerView albumsRecyclerView;
    protected TextView title;
    protected TextView album;
    protected ImageView albumArt;
    protected ImageView menu;
    protected ImageView popupMenu;
    private MusicVisualizer visualizer;
    protected TextView trackTimerTextView;
    protected ImageView trackItemPlayView;

    public ItemHolder(View view) {
      super(view);
      albumsRecyclerView = view.findViewById(R.id.recycler_view_album);
      this.title = view.findViewById(R.id.song_title);
      this.album = view.findViewById(R.id.song_artist);
      this.albumArt = view.findViewById(R.id.albumArt);
      // menu and popupMenu both point at the same popup_menu view; onBindViewHolder attaches its
      // listener through popupMenu.
      this.menu = view.findViewById(R.id.popup_menu);
      this.popupMenu = view.findViewById(R.id.popup_menu);
      this.visualizer = view.findViewById(R.id.visualizer);
      this.trackTimerTextView = view.findViewById(R.id.trackTimerTextView);
      // This can be null when the layout lacks the view, which is why onBindViewHolder checks it
      // before use.
      this.trackItemPlayView = view.findViewById(R.id.trackItemPlayView);
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // The album strip's header row has no song to play.
      if (getAdapterPosition() == 0) {
        return;
      }

      // The Handler is bound to the thread running this click, and the first branch posts through
      // it with no delay. Tapping position 3 compares against songIDs[2], which is
      // arraylist.get(3).id.
      Handler handler = new Handler();

      // if different song is played then start that
      if (MusicPlayer.getCurrentAudioId() != songIDs[getAdapterPosition() - 1]) {
        // Posting with zero delay runs playback after the current click handling returns.
        // getAdapterPosition is read again when the runnable runs.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Passing artistID with IdType.Artist tags the queue with this artist.
            // notifyDataSetChanged then redraws the rows so the highlight follows the new song.
            MusicPlayer.playAll(mContext, songIDs, getAdapterPosition() - 1, artistID, Utils.IdType.Artist, false);
            NavigationUtils.navigateToNowplaying(mContext, true);
            notifyDataSetChanged();
          }
        }, 0);
      } else {
        // same song is played, check if songs are paused, then play
        if (!MusicPlayer.isPlaying()) {
          // A paused current song goes through the same playAll call as a new song, at its own
          // index.
          MusicPlayer.playAll(mContext, songIDs, getAdapterPosition() - 1, artistID, Utils.IdType.Artist, false);
          NavigationUtils.navigateToNowplaying(mContext, true);
          notifyDataSetChanged();
        } else {
          // same song is played and is running, then navigate to playing activity
          NavigationUtils.navigateToNowplaying(mContext, true);
        }
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Only the first position is the header, whatever the list holds.
    if (position == 0) {
      return 0;
    } else {
      return 1;
    }
  }

  public long[] getSongIds() {
    // Works on a copy, so removing the placeholder leaves arraylist untouched. remove(0) throws on
    // an empty list, so the list must hold at least the placeholder. A placeholder followed by
    // songs with ids 11, 12 and 13 yields [11, 12, 13].
    List<Song> songs = new ArrayList<>(arraylist);
    songs.remove(0);
    long[] ret = new long[songs.size()];
    for (int i = 0; i < songs.size(); i++) {
      ret[i] = songs.get(i).id;
    }
    return ret;
  }

  private void showPopUpDialog(int position) {
    // A new themed dialog is built on every tap. Each option below dismisses it before acting, and
    // taps on the root layout or on cancel only dismiss it.
    final Dialog dialogPopUpMenu = new Dialog(mContext, R.style.Customs_dialog_theme);
    dialogPopUpMenu.setContentView(R.layout.dialog_menu_options_tracks);

    TextView cancelTextView;
    RelativeLayout dialog_root_layout;
    LinearLayout play_layout, addplaylist_layout, edittaginfo_layout, functionshare_layout, delete_layout,playnext_layout,addtoqueue_layout,setAsRingtoneLayout;

    cancelTextView = dialogPopUpMenu.findViewById(R.id.cancelTextView);
    dialog_root_layout = dialogPopUpMenu.findViewById(R.id.dialog_root_layout);
    play_layout = dialogPopUpMenu.findViewById(R.id.play_layout);
    addplaylist_layout = dialogPopUpMenu.findViewById(R.id.addplaylist_layout);
    edittaginfo_layout = dialogPopUpMenu.findViewById(R.id.edittaginfo_layout);
    functionshare_layout = dialogPopUpMenu.findViewById(R.id.functionshare_layout);
    delete_layout = dialogPopUpMenu.findViewById(R.id.delete_layout);
    playnext_layout = dialogPopUpMenu.findViewById(R.id.playnext_layout);
    addtoqueue_layout = dialogPopUpMenu.findViewById(R.id.addtoqueue_layout);
    setAsRingtoneLayout = dialogPopUpMenu.findViewById(R.id.setAsRingtoneLayout);

    cancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogPopUpMenu.dismiss();
      }
    });

    dialog_root_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogPopUpMenu.dismiss();
      }
    });

    // For a row at position 3 this starts the queue at songIDs[2]; unlike a row tap, it passes -1
    // and IdType.NA instead of the artist.
    play_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogPopUpMenu.dismiss();
        // songIDs skips the header row, so the list position is one ahead
        MusicPlayer.playAll(mContext, songIDs, position - 1, -1, Utils.IdType.NA, false);
      }
    });

    // The remaining options pass position straight to arraylist, since the placeholder keeps list
    // indices equal to adapter positions.
    addplaylist_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogPopUpMenu.dismiss();
        Log.i("1.getCurrentAudioId", arraylist.get(position).id + "");
        Log.i("1.getCurrentAlbumId", arraylist.get(position).albumId + "");
        Log.i("1.getCurrentArtistId", arraylist.get(position).artistId + "");
        Log.i("1.getTrackName", arraylist.get(position).title + "");
        Log.i("1.getArtistName", arraylist.get(position).artistName + "");
        Log.i("1.getAlbumName", arraylist.get(position).albumName + "");
        Log.i("1.duration", arraylist.get(position).duration + "");
        Log.i("1.trackNumber", arraylist.get(position).trackNumber + "");

        AddPlaylistDialog.newInstance(arraylist.get(position)).show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");
      }
    });

    edittaginfo_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.v("adapter song id", arraylist.get(position).id + "\n"
            + arraylist.get(position).albumId + "\n"
            + arraylist.get(position).artistId + "\n"
            + arraylist.get(position).albumName + "\n"
            + arraylist.get(position).duration + "\n"
            + arraylist.get(position).trackNumber);

        // The menu dialog is dismissed after the edit dialog is shown, and the dismiss listener is
        // attached after that. The listener treats an artist id of -1 as unchanged.
        EditInfoDialog dialog = EditInfoDialog.newInstance(arraylist.get(position));
        dialog.show(mContext.getSupportFragmentManager(), "EDIT INFO");
        dialogPopUpMenu.dismiss();

        dialog.setOnDismissListener(new OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog, long newAlbumId, final long newArtistId) {
            Log.i("Song", "onDismiss Called");
            // When the song has moved to another artist, this adapter follows it: artistID is
            // replaced and the activity title is updated. reloadSongs then lists the new artist's
            // songs, and the next header bind shows that artist's albums.
            if (newArtistId != -1) {
              artistID = newArtistId;
              Log.i("artist_id_new", artistID + "");
              mContext.updatetitleArtist(newArtistId);
            } else {
              Log.i("artist_id", "not_changed");
            }
            // The reload runs in both cases, so edited titles or albums show up.
            reloadSongs(position);
          }
        });

      }
    });

    functionshare_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogPopUpMenu.dismiss();
        Utils.shareTrack(mContext, arraylist.get(position).id);
      }
    });

    delete_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogPopUpMenu.dismiss();
        long[] deleteId = {arraylist.get(position).id};
        // The adapter and the position are handed over together with the id and the title shown in
        // the confirmation.
        Utils.showDeleteDialog(mContext, arraylist.get(position).title, deleteId,  ArtistSongAdapter.this, position, "Delete Track");
      }
    });

    playnext_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogPopUpMenu.dismiss();

        long[] id = {arraylist.get(position).id};
        // Play next and add to queue both pass a one-element id array with -1 and IdType.NA,
        // unlike row taps, which pass the artist.
        MusicPlayer.playNext(mContext, id, -1, Utils.IdType.NA);

      }
    });

    addtoqueue_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogPopUpMenu.dismiss();
        long[] mid = {arraylist.get(position).id};
        MusicPlayer.addToQueue(mContext, mid, -1, Utils.IdType.NA);
      }
    });

    setAsRingtoneLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogPopUpMenu.dismiss();

        // The file path is looked up from the song id when this option is chosen.
        Utils.showSetAsRingtoneDialog(mContext, arraylist.get(position).title, Utils.getSongPath(mContext,arraylist.get(position).id));

      }
    });

    dialogPopUpMenu.show();
  }

  public void reloadSongs(int position) {

    // Clearing empties the old list object in place, so any other holder of that same list sees it
    // emptied too.
    if (arraylist != null) {
      arraylist.clear();
    }
    arraylist = new ArrayList<>();
    // The placeholder's -1 ids and "dummy" text are never bound to a view; it only reserves
    // position 0 for the header row.
    arraylist.add(0, new Song(-1, -1, -1, "dummy", "dummy", "dummy", -1, -1));
    // The loader's songs for the current artistID follow, and songIDs is rebuilt before the redraw
    // so taps index the new list.
    arraylist.addAll(ArtistSongLoader.getSongsForArtist(mContext, artistID));
    songIDs = getSongIds();
    notifyDataSetChanged();
  }

  /**
   * Returns the live list, placeholder included.
   */
  public List<Song> getArraylist() {
    return arraylist;
  }

  /**
   * Replaces the queue as given; nothing checks that it matches arraylist without the placeholder.
   */
  public void setSongIds(long[] songIDs) {
    this.songIDs = songIDs;
  }

  /**
   * Forwards to the activity's updateSongCountAndTime.
   */
  public void updateSongCountAndTimer() {
    mContext.updateSongCountAndTime();
  }

  /**
   * Recomputes songIDs from the new list but does not notify RecyclerView, so the caller must call
   * a notify method afterwards. The new list must also start with the placeholder.
   */
  public void updateDataSet(List<Song> arraylist) {
    this.arraylist = arraylist;
    this.songIDs = getSongIds();
  }
}
