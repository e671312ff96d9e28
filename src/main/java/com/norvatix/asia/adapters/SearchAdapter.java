/*
 * Shows a mixed list of search results (songs, albums, artists and header strings) in a
 * RecyclerView. getItemViewType picks a layout from each element's class, and onBindViewHolder
 * fills the matching views. Tapping a row plays a song or opens the album or artist page. Each
 * row's more button opens an options dialog built from one shared layout and wired for that kind
 * of item by showPopUpDialogForTracks, showPopUpDialogForAlbum or showPopUpDialogForArtist. Those
 * dialogs store the chosen item in adapter fields that their listeners read when tapped, and edit
 * actions ask the SearchActivity to refresh once the edit dialog closes.
 */
package com.norvatix.asia.adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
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
import com.norvatix.asia.activities.SearchActivity;
import com.norvatix.asia.dataloaders.AlbumSongLoader;
import com.norvatix.asia.dataloaders.ArtistSongLoader;
import com.norvatix.asia.dialogs.AddPlaylistDialog;
import com.norvatix.asia.dialogs.EditAlbumTagInfoDIalog;
import com.norvatix.asia.dialogs.EditArtistTagInfoDialog;
import com.norvatix.asia.dialogs.EditInfoDialog;
import com.norvatix.asia.inter.OnDismissListener;
import com.norvatix.asia.models.Album;
import com.norvatix.asia.models.Artist;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.NavigationUtils;
import com.norvatix.asia.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter to the {@link RecyclerView} in {@link SearchActivity} that loads
 * different types of items based on Type of search result (Song, Album, Artist
 * and section headers).
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ItemHolder> {

    /**
     * Holds elements of any class. getItemViewType decides the row kind from each element's
     * runtime class, so Song, Album, Artist and String are shown and anything else gets type 3. It
     * starts as an immutable empty list, so getItemCount is 0 until updateSearchResults supplies a
     * list.
     */
    private List searchResults = Collections.emptyList();
    private SearchActivity mContext;
    /**
     * One-slot id array reused by the song options dialog; slot 0 is overwritten with the chosen
     * song's id each time that dialog opens.
     */
    long trackSongIDs[] = new long[1];
    /**
     * Song, album and artist of the most recently opened options dialog. The dialog listeners read
     * these fields at the moment they are tapped, not when the dialog is built.
     */
    Song trackSong = new Song();
    Album album = new Album();
    Artist artist = new Artist();

    public SearchAdapter(SearchActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Maps the view type from getItemViewType to a layout: 0 song, 1 album, 2 artist, 10 section
     * header. Any other value, such as the fallback type 3, reuses the song layout. Inflating with
     * a null parent means the inflater does not apply the root element's layout_ attributes.
     */
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, null);
                return new ItemHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_search, null);
                return new ItemHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, null);
                return new ItemHolder(view);
            case 10:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_section_header, null);
                return new ItemHolder(view);

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, null);
                return new ItemHolder(view);
        }


    }

    /**
     * Derives the view type again from the element at position and casts the element to the
     * matching class, so the list must not change between getItemViewType and this call. The click
     * listeners capture the position as bound and are set again every time a holder is rebound.
     */
    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                Song song = (Song) searchResults.get(position);
                holder.title.setText(song.title);
                holder.songartist.setText(song.albumName);
                // Integer division drops the remainder; for example, a duration of 215999 passes
                // 215.
                holder.trackTimerTextView.setText(Utils.makeShortTimeString(mContext,song.duration / 1000));
                // Sets the placeholder before the asynchronous load starts, so a recycled holder
                // shows it instead of the previous row's cover until the new image arrives. The
                // same image is used when loading fails.
                holder.trackImage.setImageResource(com.musicplayertrue.norvatix.R.drawable.ic_empty_music2);
                // Load the album cover async and with caching
                ImageLoader.getInstance().displayImage(Utils.getAlbumArtUri(song.albumId).toString(), holder.trackImage,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnFail(com.musicplayertrue.norvatix.R.drawable.ic_empty_music2)
                                .build());
                // Only the more button opens the options dialog; a tap elsewhere on the row is
                // handled by ItemHolder.onClick.
                holder.popupMenu .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopUpDialogForTracks(position);
                    }
                });
                break;
            case 1:
                Album album = (Album) searchResults.get(position);
                holder.albumtitle.setText(album.title);
                holder.albumartist.setText(album.artistName);
                // Concatenating with an empty string turns the int count into text; passing the
                // int on its own would make setText treat it as a string resource id.
                holder.songCountTextView.setText(album.songCount+"");
                holder.albumArt.setImageResource(com.musicplayertrue.norvatix.R.drawable.default_albums);
                // Load the album cover async and with caching
                ImageLoader.getInstance().displayImage(Utils.getAlbumArtUri(album.id).toString(), holder.albumArt,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnFail(com.musicplayertrue.norvatix.R.drawable.default_albums)
                                .build());
                holder.moreImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopUpDialogForAlbum(position);
                    }
                });
                break;
            case 2:
                Artist artist = (Artist) searchResults.get(position);
                holder.artisttitle.setText(artist.name);
                // Picks the singular or plural album label from the count through the plurals
                // resource.
                final String albumString = Utils.makeLabel(mContext, R.plurals.Nalbums, artist.albumCount);
                holder.albumsongcount.setText(albumString);

                holder.songCountTextView.setText(artist.songCount+"");
                // The count is passed twice: once to select the plural form and once as the format
                // argument for the text.
                String songsString =mContext.getResources().getQuantityString(R.plurals.Newsongs,artist.songCount,artist.songCount);
                holder.songsTextView.setText(songsString);
                // Artist rows get only the fixed placeholder; no image load is started for them.
                holder.artistImage.setImageResource(com.musicplayertrue.norvatix.R.drawable.default_artists);
                holder.moreImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopUpDialogForArtist(position);
                    }
                });
                break;
            // Type 3 covers elements of any other class and leaves the views as inflated.
            case 3:
                break;
            case 10:
                // Section headers are plain strings stored in the same list as the results.
                holder.sectionHeader.setText((String) searchResults.get(position));
                break;
        }
    }

    @Override
    public void onViewRecycled(ItemHolder holder) {

    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }



    /**
     * Attaches a PopupMenu to the holder's menu view. The menu actions treat the element at the
     * captured position as a Song and read it again from searchResults when an item is picked.
     */
    private void setOnPopupMenuListener(final ItemHolder holder, final int position) {
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(mContext, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Wraps the single song id in an array because the MusicPlayer calls take
                        // an array of ids.
                        long[] songs = new long[]{ ((Song)searchResults.get(position)).id};
                        switch (item.getItemId()) {
                            case R.id.popup_song_play:
                                MusicPlayer.playAll(mContext, songs, 0, -1, Utils.IdType.NA, false);
                                break;
                            case R.id.popup_song_addto_queue:
                                MusicPlayer.addToQueue(mContext, songs, -1, Utils.IdType.NA);
                                break;
                            case R.id.popup_song_play_next:
                                MusicPlayer.playNext(mContext, songs, -1, Utils.IdType.NA);
                                break;
                            case R.id.popup_song_goto_album:
                                NavigationUtils.navigateToAlbum(mContext, ((Song)searchResults.get(position)).albumId,null);
                                break;
                            case R.id.popup_song_goto_artist:
                                NavigationUtils.navigateToArtist(mContext, ((Song)searchResults.get(position)).artistId);
                                break;
                            case R.id.popup_song_addto_playlist:
                                AddPlaylistDialog f1 = AddPlaylistDialog.newInstance((Song) searchResults.get(position));
                                f1.show(mContext.getSupportFragmentManager(),"ADD_PLAYLIST");
                                break;

                        }

                        // Returning false reports the click as not consumed; the chosen action has
                        // already run above.
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.popup_song);
                popupMenu.show();
            }
        });
    }

    /**
     * Checks classes in the order Song, Album, Artist, String. The returned numbers are the keys
     * used by onCreateViewHolder, onBindViewHolder and ItemHolder.onClick, so all four must stay
     * in step. For example, a String element yields 10 and is bound as a section header.
     */
    @Override
    public int getItemViewType(int position) {
        if (searchResults.get(position) instanceof Song) {
            return 0;
        } else if (searchResults.get(position) instanceof Album) {
            return 1;
        } else if (searchResults.get(position) instanceof Artist) {
            return 2;
        } else if (searchResults.get(position) instanceof String) {
            return 10;
        }
        return 3;
    }

    /**
     * Only replaces the list reference; the RecyclerView is not notified here, so rows change only
     * when a notify method on this adapter is called. The caller's list is kept rather than
     * copied, so changes the caller makes to it later show through.
     */
    public void updateSearchResults(List searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * Looks up every view id used by any of the row layouts. findViewById returns null for ids the
     * inflated layout lacks, so only the fields for the row's own kind are set, and
     * onBindViewHolder touches only those.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView title, songartist, albumsongcount, artisttitle, albumtitle, albumartist, sectionHeader;
        protected ImageView albumArt, menu, popupMenu, trackImage,artistImage,moreImageView;
        protected TextView trackTimerTextView,songCountTextView,songsTextView;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.song_title);
            trackTimerTextView = (TextView) itemView.findViewById(R.id.trackTimerTextView);
            songartist = (TextView) itemView.findViewById(R.id.song_artist);
            albumsongcount = (TextView) itemView.findViewById(R.id.album_song_count);
            artisttitle = (TextView) itemView.findViewById(R.id.artist_name);
            albumtitle = (TextView) itemView.findViewById(R.id.album_title);
            albumartist = (TextView) itemView.findViewById(R.id.album_artist);
            albumArt = (ImageView) itemView.findViewById(R.id.album_art);
            trackImage = (ImageView) itemView.findViewById(R.id.albumArt);
            artistImage = (ImageView) itemView.findViewById(R.id.artistImage);
            // menu and popupMenu both look up the same id, so in the song layout they refer to the
            // same view.
            menu = (ImageView) itemView.findViewById(R.id.popup_menu);
            sectionHeader = (TextView) itemView.findViewById(R.id.section_header);
            songCountTextView = (TextView) itemView.findViewById(R.id.songCountTextView);
            songsTextView = (TextView) itemView.findViewById(R.id.songsTextView);
            moreImageView = (ImageView) itemView.findViewById(R.id.moreImageView);
            popupMenu = (ImageView) itemView.findViewById(R.id.popup_menu);
            // The whole row is the tap target; the more buttons get their own listeners in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        /**
         * Switches on the type fixed when the holder was created, and reads the element at the
         * holder's current adapter position rather than the position it was bound at.
         */
        @Override
        public void onClick(View view) {
            switch (getItemViewType()) {
                case 0:
                    // Posting with zero delay runs the playback block after this click handler
                    // returns, so the now-playing screen is requested first and the element lookup
                    // happens later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long[] songs = new long[]{((Song)searchResults.get(getAdapterPosition())).id};
                            // Starts playback when another track is current, or when this track is
                            // current but not playing. If this track is already playing, nothing
                            // is restarted.
                            if (MusicPlayer.getCurrentAudioId() != songs[0]) {
                                MusicPlayer.playAll(mContext, songs, 0,-1, Utils.IdType.NA, false);
                            } else {
                                if (!MusicPlayer.isPlaying())
                                    MusicPlayer.playAll(mContext, songs, 0,-1, Utils.IdType.NA, false);
                            }
                        }
                    }, 0);
                    NavigationUtils.navigateToNowplaying(mContext,false);
                    break;
                case 1:
                    NavigationUtils.goToAlbum(mContext,((Album)searchResults.get(getAdapterPosition())).id);
                    break;
                case 2:
                    NavigationUtils.navigateToArtist(mContext, ((Artist)searchResults.get(getAdapterPosition())).id);
                    break;
                // Types 3 and 4, and section headers of type 10, which have no case here, do
                // nothing when tapped.
                case 3:
                    break;
                case 4:
                    break;
            }
        }
    }
    /**
     * Copies each song id into a new array of the same length, in list order; for example, songs
     * with ids 7, 3 and 9 give {7, 3, 9}, and an empty list gives an empty array.
     */
    public long[] getSongIds(ArrayList<Song> songs)
    {
        long id[]=new long[songs.size()];
        for (int i=0;i<songs.size();i++)
        {
            id[i]=songs.get(i).id;
        }
        return id;
    }
    /**
     * Builds the shared options dialog for the song at position. It stores that song in trackSong
     * and its id in trackSongIDs before wiring the listeners, so every action works on that song.
     * Each action dismisses the dialog first and then runs.
     */
    private void showPopUpDialogForTracks(final int position)
    {
        // A new Dialog is created on every call. setContentView must come before the findViewById
        // calls, or they find nothing.
        final Dialog dialogPopUpMenu = new Dialog(mContext, R.style.Customs_dialog_theme);
        dialogPopUpMenu.setContentView(R.layout.dialog_menu_options);
        trackSong=((Song)searchResults.get(position));
        trackSongIDs[0]=trackSong.id;
        TextView cancelTextView = (TextView) dialogPopUpMenu.findViewById(R.id.cancelTextView);
        RelativeLayout dialogRootLayout = (RelativeLayout) dialogPopUpMenu.findViewById(R.id.dialog_root_layout);
        LinearLayout playLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.play_layout);
        LinearLayout addToPlaylistLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.addplaylist_layout);
        LinearLayout editTagInfoLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.edittaginfo_layout);
        LinearLayout shareLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.functionshare_layout);
        LinearLayout deleteLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.delete_layout);
        final LinearLayout playNextLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.playnext_layout);
        final LinearLayout addToQueueLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.addtoqueue_layout);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
            }
        });

        // Tapping any part of the root layout not covered by an option closes the dialog, the same
        // as cancel.
        dialogRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                // trackSongIDs holds only the selected song, so play from its first entry
                MusicPlayer.playAll(mContext, trackSongIDs, 0, -1, Utils.IdType.NA, false);
            }
        });

        addToPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                // Logs the song's fields, then opens the playlist dialog with the whole Song
                // object rather than only its id.
                Log.i("1.getCurrentAudioId", "" + trackSong.id);
                Log.i("1.getCurrentAlbumId", "" + trackSong.albumId);
                Log.i("1.getCurrentArtistId", "" + trackSong.artistId);
                Log.i("1.getTrackName", "" + trackSong.title);
                Log.i("1.getArtistName", "" + trackSong.artistName);
                Log.i("1.getAlbumName", "" + trackSong.albumName);
                Log.i("1.duration", "" + trackSong.duration);
                Log.i("1.trackNumber", "" + trackSong.trackNumber);
                AddPlaylistDialog f1 = AddPlaylistDialog.newInstance(trackSong);
                f1.show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");
            }
        });

        editTagInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("adapter song id", trackSong.id + "\n" + trackSong.albumId + "\n" + trackSong.artistId + "\n" + trackSong.albumName + "\n" + trackSong.duration + "\n" + trackSong.trackNumber);
                // The dismiss listener is attached after show and after the options dialog is
                // closed. When the edit dialog closes, the activity runs the search again so edited
                // tags appear.
                EditInfoDialog editInfoDialog = EditInfoDialog.newInstance(trackSong);
                editInfoDialog.show(mContext.getSupportFragmentManager(), "EDIT INFO");
                dialogPopUpMenu.dismiss();
                editInfoDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog, long albumId, long artistId) {
                        Log.i("Song", "onDismiss Called");
                        mContext.refreshAdapter();
                    }
                });
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                // Shares a single track by id, unlike the album and artist dialogs, which share an
                // id array.
                Utils.shareTrack(mContext, trackSong.id);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                // The delete helper takes an id array, so the single id is wrapped. This adapter,
                // the row position and a title string are passed along with it.
                long[] songIds = {trackSong.id};
                Utils.showDeleteDialog(mContext, trackSong.title, songIds, SearchAdapter.this,position,"Delete Track");
            }
        });

        // Play next and add to queue build a new one-element array from trackSong instead of
        // reusing trackSongIDs.
        playNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                long[] songs = new long[]{trackSong.id};

                MusicPlayer.playNext(mContext, songs, -1, Utils.IdType.NA);
            }
        });

        addToQueueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                long[] songs = new long[]{trackSong.id};
                MusicPlayer.addToQueue(mContext, songs, -1, Utils.IdType.NA);
            }
        });

        // The dialog is shown only after all of its listeners are attached.
        dialogPopUpMenu.show();
    }


    /**
     * Uses the same dialog as for songs, but the actions apply to the album's songs. The album is
     * stored in the album field, and its songs are loaded once when the dialog opens.
     */
    private void showPopUpDialogForAlbum(final int position)
    {
        final Dialog dialogPopUpMenu = new Dialog(mContext, R.style.Customs_dialog_theme);
        dialogPopUpMenu.setContentView(R.layout.dialog_menu_options);
        album=((Album)searchResults.get(position));
        TextView cancelTextView = (TextView) dialogPopUpMenu.findViewById(R.id.cancelTextView);
        RelativeLayout dialogRootLayout = (RelativeLayout) dialogPopUpMenu.findViewById(R.id.dialog_root_layout);
        LinearLayout playLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.play_layout);
        LinearLayout addToPlaylistLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.addplaylist_layout);
        LinearLayout editTagInfoLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.edittaginfo_layout);
        LinearLayout shareLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.functionshare_layout);
        LinearLayout deleteLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.delete_layout);
        final LinearLayout playNextLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.playnext_layout);
        final LinearLayout addToQueueLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.addtoqueue_layout);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
            }
        });
        // The song list is loaded on the calling thread before the dialog is shown. The resulting
        // ids are a snapshot used by playlist, share, delete, play next and queue; an album with
        // no songs yields an empty array.
        final List<Song> songlist =  AlbumSongLoader.getSongsForAlbum(mContext,album.id);

        final long[] songIds = new long[songlist.size()];
        for(int i=0;i<songlist.size();i++){
            songIds[i] = songlist.get(i).id;
            Log.i("Song_id", ""+songlist.get(i).id);
        }

        dialogRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                // Play passes the album id to playAlbum rather than using the loaded id snapshot.
                MusicPlayer.playAlbum(mContext, album.id, 0, false);

            }
        });

        addToPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                AddPlaylistDialog f1 = AddPlaylistDialog.newInstance(songIds);
                f1.show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");

            }
        });

        editTagInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                // Edits are keyed by album title and id. The dismiss listener is set after show
                // and makes the activity run the search again so changed tags appear.
                EditAlbumTagInfoDIalog dialog = EditAlbumTagInfoDIalog.newInstance(album.title,album.id);
                dialog.show(mContext.getSupportFragmentManager(), "Edit Album");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mContext.refreshAdapter();
                    }

                });

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                Utils.shareTracks(mContext, songIds);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                // Delete receives every song id of the album, with the album title passed as the
                // name.
                Utils.showDeleteDialog(mContext, album.title, songIds,SearchAdapter.this,position,"Delete Album");
            }
        });

        playNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                MusicPlayer.playNext(mContext, songIds, -1, Utils.IdType.NA);
            }
        });

        addToQueueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                MusicPlayer.addToQueue(mContext, songIds, -1, Utils.IdType.NA);
            }
        });

        dialogPopUpMenu.show();
    }

    /**
     * Mirrors the album dialog for an artist. It stores the artist in the artist field, loads all
     * of the artist's songs once, and applies the queue, playlist, share and delete actions to
     * those ids.
     */
    private void showPopUpDialogForArtist(final int position)
    {
        final Dialog dialogPopUpMenu = new Dialog(mContext, R.style.Customs_dialog_theme);
        dialogPopUpMenu.setContentView(R.layout.dialog_menu_options);
        artist=((Artist)searchResults.get(position));
        TextView cancelTextView = (TextView) dialogPopUpMenu.findViewById(R.id.cancelTextView);
        RelativeLayout dialogRootLayout = (RelativeLayout) dialogPopUpMenu.findViewById(R.id.dialog_root_layout);
        LinearLayout playLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.play_layout);
        LinearLayout addToPlaylistLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.addplaylist_layout);
        LinearLayout editTagInfoLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.edittaginfo_layout);
        LinearLayout shareLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.functionshare_layout);
        LinearLayout deleteLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.delete_layout);
        final LinearLayout playNextLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.playnext_layout);
        final LinearLayout addToQueueLayout = (LinearLayout) dialogPopUpMenu.findViewById(R.id.addtoqueue_layout);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
            }
        });
        // Loaded on the calling thread before the dialog appears; an artist with no songs gives an
        // empty id array.
        final List<Song> songlist =  ArtistSongLoader.getSongsForArtist(mContext,artist.id);

        final long[] songIds = new long[songlist.size()];
        for(int i=0;i<songlist.size();i++){
            songIds[i] = songlist.get(i).id;
            Log.i("Song_id", ""+songlist.get(i).id);
        }


        dialogRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                // Play goes through playArtist with the artist id, not through the id snapshot.
                MusicPlayer.playArtist(mContext, artist.id, 0,false);

            }
        });


        addToPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                AddPlaylistDialog f1 = AddPlaylistDialog.newInstance(songIds);
                f1.show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");

            }
        });

        editTagInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                // Unlike the album editor, the artist editor receives the song ids along with the
                // name. The search is refreshed when it is dismissed.
                EditArtistTagInfoDialog dialog = EditArtistTagInfoDialog.newInstance(artist.name,songIds);
                dialog.show(mContext.getSupportFragmentManager(), "Edit Artist");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mContext.refreshAdapter();
                    }

                });
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                Utils.shareTracks(mContext, songIds);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                Utils.showDeleteDialog(mContext, artist.name, songIds,SearchAdapter.this,position,"Delete Artist");
            }
        });

        playNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                MusicPlayer.playNext(mContext, songIds, -1, Utils.IdType.NA);
            }
        });

        addToQueueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopUpMenu.dismiss();
                MusicPlayer.addToQueue(mContext, songIds, -1, Utils.IdType.NA);
            }
        });

        // Shown only once every option has its listener.
        dialogPopUpMenu.show();
    }
}
