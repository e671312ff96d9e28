/*
 * Shows the songs of one playlist, chosen by the launching intent's action, together with a
 * now-playing card, a drag-to-reorder list and an optional banner ad. onCreate maps each known
 * action string to a Runnable that starts an AsyncTask; that task builds a PlaylistSongAdapter in
 * the background, and its onPostExecute attaches the adapter to the RecyclerView. Player callbacks
 * (onMetaChanged) refresh the card's title, artist, art and progress. mUpdateProgress reposts
 * itself to keep the progress bar moving while music plays. The options menu offers deletion for
 * user-created playlists and clearing for the automatic ones, and each path ends by setting
 * RESULT_OK and finishing.
 */
package com.norvatix.asia.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.customizers.ATEToolbarCustomizer;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.adapters.PlaylistSongAdapter;
import com.norvatix.asia.dataloaders.LastAddedLoader;
import com.norvatix.asia.dataloaders.PlaylistLoader;
import com.norvatix.asia.dataloaders.PlaylistSongLoader;
import com.norvatix.asia.dataloaders.SongLoader;
import com.norvatix.asia.dataloaders.TopTracksLoader;
import com.norvatix.asia.listeners.SimplelTransitionListener;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.NavigationUtils;
import com.norvatix.asia.utils.PreferencesUtility;
import com.norvatix.asia.utils.Utils;
import com.norvatix.asia.widgets.DividerItemDecoration;
import com.norvatix.asia.widgets.DragSortRecycler;
import com.norvatix.asia.widgets.PlayPauseButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaylistDetailActivity extends BaseActivity implements ATEToolbarCustomizer {

    private RecyclerView recyclerView;
    /**
     * Holds this activity so the inner tasks and listeners can pass it wherever a Context is
     * needed.
     */
    private AppCompatActivity mContext = this;
    private PlaylistSongAdapter mAdapter;
    private ImageView blurFrame;
    private TextView playlistname;
    private View foreground;
    ImageView backImageView, searchImageView;

    private TextView mTitle;
    private PreferencesUtility mPreferences;
    private TextView mArtist;
    private ImageView mAlbumArt; // Album Art
    private ProgressBar mProgress;
    private ImageView playPauseImageView;
    private PlayPauseButton mPlayPause;
    private View playPauseWrapper;
    /**
     * Set by the play/pause click and cleared at the end of updateNowplayingCard, so only the
     * first refresh after a click skips reloading the album art.
     */
    private boolean duetoplaypause = false;
    /**
     * While true, mUpdateProgress stops rescheduling itself.
     */
    private boolean fragmentPaused = false;
    public static View topContainer;
    /**
     * MediaStore playlist id; only loadUserCreatedPlaylist assigns it, from the "playlist_id"
     * extra, and it is used for reordering, deletion and the adapters.
     */
    long playlistID;
    /**
     * Intent action that selects which song list loads and which menu items are shown.
     */
    String action;
    /**
     * Decremented on every progress tick and raised back by one whenever that tick reschedules, so
     * a tick reposts only when the count has just gone negative.
     */
    int overflowcounter = 0;
    private AdView mAdView;
    RelativeLayout adLayout;
    AdRequest adRequest;

    /**
     * Keys are intent action strings and values are the Runnables declared further down, each
     * starting one loader task.
     */
    HashMap<String, Runnable> playlistsMap = new HashMap<>();

    /**
     * The pending ad-retry handler and its Runnable are kept as fields so a new failure or onStop
     * can cancel the earlier retry.
     */
    public Handler adHandler;
    public Runnable adRunnable;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playlist_detail);
        mPreferences = PreferencesUtility.getInstance(this);

        // Read once here; setUpSongs, the menu callbacks and clearAutoPlaylists all branch on it.
        action = getIntent().getAction();

        adLayout = (RelativeLayout) findViewById(R.id.adLayout);
        // Hidden until an ad actually loads, so an empty ad slot never takes space.
        adLayout.setVisibility(View.GONE);

        // Lookup is by exact string: an action outside these four keys loads no songs.
        playlistsMap.put("navigate_playlist_lastadded", playlistLastAdded);
        playlistsMap.put("navigate_playlist_recent", playlistRecents);
        playlistsMap.put("navigate_playlist_toptracks", playlistToptracks);
        playlistsMap.put("navigate_playlist", playlistUsercreated);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        searchImageView = (ImageView) findViewById(R.id.searchImageView);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaylistDetailActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        blurFrame = (ImageView) findViewById(R.id.blurFrame);
        playlistname = (TextView) findViewById(R.id.name);
        foreground = findViewById(R.id.foreground);

        mTitle = (TextView) findViewById(R.id.title);
        mArtist = (TextView) findViewById(R.id.artist);
        mAlbumArt = (ImageView) findViewById(R.id.album_art_nowplayingcard);
        topContainer = findViewById(R.id.topContainer);
        mProgress = (ProgressBar) findViewById(R.id.song_progress_normal);
        playPauseImageView = (ImageView) findViewById(R.id.playPauseImageView);
        mPlayPause = (PlayPauseButton) findViewById(R.id.play_pause);
        playPauseWrapper = findViewById(R.id.play_pause_wrapper);
        // mPlayPauseListener is a field initializer, so it already exists when onCreate attaches
        // it here.
        playPauseWrapper.setOnClickListener(mPlayPauseListener);
        topContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.navigateToNowplaying(PlaylistDetailActivity.this, false);
            }
        });

        // Setup the linearlayoutmanager for the recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        setPlaylistName();
        // The layout manager is set first, so the adapter attached later by the loader task
        // already has one.
        setUpSongs();

        // Ads depend on a counter stored under "COUNT" in the private "MY_APP" preferences,
        // defaulting to 0 when absent; for example, a stored 3 shows no ad, while 4 or more
        // requests one unless getInappPurchases reports true.
        SharedPreferences prnc = getSharedPreferences("MY_APP", MODE_PRIVATE);
        int countno = prnc.getInt("COUNT", 0);

        Log.i("app_count_now_play", "" + countno);

        if (countno >= 4) {
            Log.i("open_count_now_play", "if");

            if (!mPreferences.getInappPurchases()) {

                mAdView = (AdView) findViewById(R.id.adView);

                adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                mAdView.setVisibility(View.VISIBLE);
                // The listener only shows adLayout on success and, on failure, schedules another
                // load of the same AdView.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        Log.i("adLoaded_playlist", "Called");

                        if (adLayout != null) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        Log.i("onAdFailedToLd_playlist", "Called");

                        // Any retry still pending from an earlier failure is cancelled first, so
                        // at most one scheduled reload exists at a time.
                        if (adHandler != null) {
                            adHandler.removeCallbacks(adRunnable);
                            adHandler = null;
                        }

                        adHandler = new Handler();
                        adRunnable = new Runnable() {
                            @Override
                            public void run() {
                                adRequest = new AdRequest.Builder().build();
                                // A fresh request is built for each attempt; if it fails again
                                // this listener runs once more, giving a reload every 2000 ms
                                // until one succeeds or onStop cancels it.
                                mAdView.loadAd(adRequest);
                            }
                        };

                        adHandler.postDelayed(adRunnable, 2 * 1000);

                    }
                });

            }

        } else {
            Log.i("open count", "else");
        }
    }

    @Override
    protected void onStop() {
        // Cancelling here stops the retry loop while the activity is not visible, and nulling
        // adHandler lets the next failure start a fresh one.
        super.onStop();

        if (adHandler != null) {
            Log.i("call_handler", "removed");
            adHandler.removeCallbacks(adRunnable);
            adHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        // mAdView is assigned only when an ad was requested in onCreate, hence the null check.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Loads the songs once an enter transition finishes, by calling setUpSongs.
     */
    private class EnterTransitionListener extends SimplelTransitionListener {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onTransitionEnd(Transition transition) {
            setUpSongs();
        }

        @Override
        public void onTransitionStart(Transition transition) {
        }
    }

    private void setPlaylistName() {
        // Expects the launching intent to carry extras with "playlist_name"; the same text later
        // feeds the clear-menu title and the delete dialog.
        playlistname.setText(getIntent().getExtras().getString("playlist_name"));
    }

    /**
     * Refreshes the now-playing card in order: title and artist, a fill-in for any text still
     * empty, album art unless the refresh follows a play/pause click, the progress bar, then the
     * song list.
     */
    public void updateNowplayingCard() {

        try {
            Log.i("try", "Called");

            // An id other than -1 is resolved through SongLoader; otherwise, or if the lookup
            // throws, the names reported by MusicPlayer are used, with "Track Name" and "Artist
            // Name" as placeholders when those are null or empty.
            if (MusicPlayer.getCurrentAudioId() != -1) {
                Song localSong = SongLoader.getSongForID(this, MusicPlayer.getCurrentAudioId());
                Log.i("getTrackName_new", localSong.title);

                mTitle.setText(localSong.title);
                mArtist.setText(localSong.artistName);

            } else {
                Log.i("else", "Called -1");
                if (MusicPlayer.getTrackName() != null && !MusicPlayer.getTrackName().equals("")) {
                    mTitle.setText(MusicPlayer.getTrackName());
                } else {
                    mTitle.setText("Track Name");
                }

                if (MusicPlayer.getArtistName() != null && !MusicPlayer.getArtistName().equals("")) {
                    mArtist.setText(MusicPlayer.getArtistName());
                } else {
                    mArtist.setText("Artist Name");
                }
            }

        } catch (Exception e) {

            Log.i("catch", "Called");
            e.printStackTrace();

            if (MusicPlayer.getTrackName() != null && !MusicPlayer.getTrackName().equals("")) {
                mTitle.setText(MusicPlayer.getTrackName());
            } else {
                mTitle.setText("Track Name");
            }

            if (MusicPlayer.getArtistName() != null && !MusicPlayer.getArtistName().equals("")) {
                mArtist.setText(MusicPlayer.getArtistName());
            } else {
                mArtist.setText("Artist Name");
            }
        }

        try {

            // Second pass: a title or artist that is still empty, such as a looked-up Song with an
            // empty title, is filled from MusicPlayer; any error here is only printed.
            if (mTitle.getText().toString().equals("")) {
                mTitle.setText(MusicPlayer.getTrackName());

                Log.i("Track_name", mTitle.getText().toString());
            }

            if (mArtist.getText().toString().equals("")) {
                mArtist.setText(MusicPlayer.getArtistName());

                Log.i("Artist_name", mArtist.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The album art comes from the current album id, is cached in memory and falls back to a
        // placeholder drawable if loading fails.
        if (!duetoplaypause) {

            ImageLoader.getInstance().displayImage(Utils.getAlbumArtUri(MusicPlayer.getCurrentAlbumId()).toString()
                    , mAlbumArt, new DisplayImageOptions.Builder().cacheInMemory(true)
                            .showImageOnFail(com.musicplayertrue.norvatix.R.drawable.ic_empty_music2)
                            .build(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    }
            );
        }
        // Reset unconditionally so only one refresh skips the art; the lines below then size the
        // progress bar to MusicPlayer.duration(), truncated to int, and start mUpdateProgress 10
        // ms later.
        duetoplaypause = false;

        // Set the progressbar
        mProgress.setMax((int) MusicPlayer.duration());

        // Update the progressbar
        mProgress.postDelayed(mUpdateProgress, 10);

        // mAdapter stays null until a loader task has finished, so an early metadata change only
        // skips the redraw of all rows.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Animates the button only when its state disagrees with the player's, so repeated calls while
     * already in sync change nothing.
     */
    public void updateState() {
        if (MusicPlayer.isPlaying()) {
            if (!mPlayPause.isPlayed()) {
                mPlayPause.setPlayed(true);
                mPlayPause.startAnimation();
            }
        } else {
            if (mPlayPause.isPlayed()) {
                mPlayPause.setPlayed(false);
                mPlayPause.startAnimation();
            }
        }
    }

    /**
     * Sets up the songs according to the calling fragment
     */
    private void setUpSongs() {
        Log.i("playlist_action", "" + action);

        // The drag-sort handler is attached only when the action matches a loader; unknown actions
        // leave the list empty.
        Runnable playlistAction = playlistsMap.get(action);
        if (playlistAction != null) {
            playlistAction.run();

            DragSortRecycler dragSortRecycler = new DragSortRecycler();
            // A drag starts only from the row child with id reorder.
            dragSortRecycler.setViewHandleId(R.id.reorder);

            dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {
                @Override
                public void onItemMoved(final int from, final int to) {
                    Log.d("playlist", "onItemMoved " + from + " to " + to);

                    // The adapter list is updated first (remove, then insert at the target index)
                    // so the rows show the new order, then MediaStore moves the same member inside
                    // playlistID; for example, dragging from 2 to 0 makes the third song first in
                    // both.
                    Song s = mAdapter.getSongAt(from);
                    mAdapter.removeSongAt(from);
                    mAdapter.addSongTo(to, s);
                    mAdapter.notifyDataSetChanged();

                    MediaStore.Audio.Playlists.Members.moveItem(getContentResolver(), playlistID, from, to);
                }

            });

            recyclerView.addItemDecoration(dragSortRecycler);
            recyclerView.addOnItemTouchListener(dragSortRecycler);
            recyclerView.addOnScrollListener(dragSortRecycler.getScrollListener());
        } else {
            Log.d("PlaylistDetail", "mo action specified");
        }

    }

    /**
     * Each Runnable creates a new task per run, since an AsyncTask instance can be executed only
     * once.
     */
    Runnable playlistLastAdded = new Runnable() {
        @Override
        public void run() {
            new loadLastAdded().execute("");
        }
    };

    Runnable playlistRecents = new Runnable() {
        @Override
        public void run() {
            new loadRecentlyPlayed().execute("");
        }
    };

    Runnable playlistToptracks = new Runnable() {
        @Override
        public void run() {
            new loadTopTracks().execute("");
        }
    };

    Runnable playlistUsercreated = new Runnable() {
        @Override
        public void run() {
            new loadUserCreatedPlaylist().execute("");
        }
    };


    /**
     * The four loader tasks share one shape: doInBackground fetches songs and builds mAdapter off
     * the main thread, and onPostExecute attaches it on the main thread. They differ in the song
     * source and in the last adapter argument (0, -1, -2, -3).
     */
    private class loadUserCreatedPlaylist extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("playlist_usercreated", "pre");
        }

        @Override
        protected String doInBackground(String... p1) {

            // Only this task sets playlistID; the other three pass whatever value the field
            // already holds, which is 0 unless it was set earlier.
            playlistID = getIntent().getExtras().getLong("playlist_id");

            List<Song> songs = PlaylistSongLoader.getSongsInPlaylist(mContext, playlistID);

            mAdapter = new PlaylistSongAdapter(PlaylistDetailActivity.this, songs, false, false, 0);
            mAdapter.setPlaylistId(playlistID);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            setRecyclerViewAapter();
            Log.i("playlist_usercreated", "post");
        }
    }

    private class loadTopTracks extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("playlist_topTracks", "pre");
        }

        @Override
        protected String doInBackground(String... p1) {

            // The instance is discarded; getCursor is static and takes no arguments, so the query
            // type given to the constructor is the only input that separates this cursor from the
            // one in loadRecentlyPlayed.
            new TopTracksLoader(mContext, TopTracksLoader.QueryType.TopTracks);
            Cursor songCursor = TopTracksLoader.getCursor();

            ArrayList<Song> songs = SongLoader.getSongsForCursor(songCursor);

            mAdapter = new PlaylistSongAdapter(PlaylistDetailActivity.this, songs, false, false, -1);
            mAdapter.setPlaylistId(playlistID);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            setRecyclerViewAapter();
            Log.i("playlist_topTracks", "post");
        }
    }

    private class loadRecentlyPlayed extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("playlist_recentPlayed", "pre");
        }

        @Override
        protected String doInBackground(String... p1) {

            // Same pattern as loadTopTracks, with RecentSongs as the query type.
            new TopTracksLoader(mContext, TopTracksLoader.QueryType.RecentSongs);
            Cursor songCursor = TopTracksLoader.getCursor();

            ArrayList<Song> songs = SongLoader.getSongsForCursor(songCursor);

            mAdapter = new PlaylistSongAdapter(PlaylistDetailActivity.this, songs, false, false, -2);
            mAdapter.setPlaylistId(playlistID);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            setRecyclerViewAapter();
            Log.i("playlist_recentPlayed", "post");
        }
    }

    private class loadLastAdded extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("playlist_lastAdded", "pre");
        }

        @Override
        protected String doInBackground(String... p1) {

            // The songs come straight from LastAddedLoader, with no cursor step.
            List<Song> songs = LastAddedLoader.getLastAddedSongs(mContext);

            mAdapter = new PlaylistSongAdapter(PlaylistDetailActivity.this, songs, false, false, -3);
            mAdapter.setPlaylistId(playlistID);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            setRecyclerViewAapter();
            Log.i("playlist_lastAdded", "post");
        }
    }

    // Loading Bitmap : for blurFrame ImageView
    private void loadBitmap(String url) {
        ImageLoader.getInstance().displayImage(url, blurFrame, new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).build());
    }

    /**
     * Runs from each task's onPostExecute and adds a white divider decoration on top of the
     * default one added in onCreate.
     */
    private void setRecyclerViewAapter() {
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, R.drawable.item_divider_white));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_playlist_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // User playlists (action "navigate_playlist") get the delete item; automatic ones hide it
        // and retitle the clear item, e.g. a name of "Top Tracks" gives "Clear Top Tracks".
        if (action.equals("navigate_playlist")) {
            menu.findItem(R.id.action_delete_playlist).setVisible(true);
            menu.findItem(R.id.action_clear_auto_playlist).setVisible(false);
        } else {
            menu.findItem(R.id.action_delete_playlist).setVisible(false);
            menu.findItem(R.id.action_clear_auto_playlist).setTitle("Clear " + playlistname.getText().toString());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Clear and delete fall through to super, which supplies the return value, while home goes
        // back and reports the item handled.
        switch (item.getItemId()) {
            case R.id.action_clear_auto_playlist:
                clearAutoPlaylists();
                break;
            case R.id.action_delete_playlist:
                showDeletePlaylistDialog();
                break;
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showDeletePlaylistDialog() {
        new MaterialDialog.Builder(this)
                .title("Delete playlist?")
                .content("Are you sure you want to delete playlist " + playlistname.getText().toString() + " ?")
                .positiveText("Delete")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Deletion happens only after confirmation; RESULT_OK with an empty intent
                        // is returned to a caller that started this activity for a result.
                        PlaylistLoader.deletePlaylists(PlaylistDetailActivity.this, playlistID);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void clearAutoPlaylists() {
        // Only the three automatic actions clear anything; for "navigate_playlist" no case
        // matches, yet the result is still set and the activity finishes.
        switch (action) {
            case "navigate_playlist_recent":
                Utils.clearRecent(PlaylistDetailActivity.this);
                break;
            case "navigate_playlist_lastadded":
                Utils.clearLastAdded(PlaylistDetailActivity.this);
                break;
            case "navigate_playlist_toptracks":
                Utils.clearTopTracks(PlaylistDetailActivity.this);
                break;
        }

        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * restartLoader and onPlaylistChanged have empty bodies here; among these callbacks only
     * onMetaChanged reacts.
     */
    @Override
    public void restartLoader() {

    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onMetaChanged() {
        // Each metadata change refreshes both the card content and the play/pause button state.
        Log.i("AlbumSong", "OnMetaChanged");
        updateNowplayingCard();
        updateState();
    }

    /**
     * Same title and artist logic as the first step of updateNowplayingCard, without the fill-in
     * pass, art, progress or list refresh.
     */
    public void updatetitleArtist() {

        try {
            Log.i("try", "Called");

            if (MusicPlayer.getCurrentAudioId() != -1) {
                Song localSong = SongLoader.getSongForID(this, MusicPlayer.getCurrentAudioId());
                Log.i("getTrackName_new", localSong.title);

                mTitle.setText(localSong.title);
                mArtist.setText(localSong.artistName);

            } else {
                Log.i("else", "Called -1");
                if (MusicPlayer.getTrackName() != null && !MusicPlayer.getTrackName().equals("")) {
                    mTitle.setText(MusicPlayer.getTrackName());
                } else {
                    mTitle.setText("Track Name");
                }

                if (MusicPlayer.getArtistName() != null && !MusicPlayer.getArtistName().equals("")) {
                    mArtist.setText(MusicPlayer.getArtistName());
                } else {
                    mArtist.setText("Artist Name");
                }
            }

        } catch (Exception e) {
            Log.i("catch", "Called");
            e.printStackTrace();

            if (MusicPlayer.getTrackName() != null && !MusicPlayer.getTrackName().equals("")) {
                mTitle.setText(MusicPlayer.getTrackName());
            } else {
                mTitle.setText("Track Name");
            }

            if (MusicPlayer.getArtistName() != null && !MusicPlayer.getArtistName().equals("")) {
                mArtist.setText(MusicPlayer.getArtistName());
            } else {
                mArtist.setText("Artist Name");
            }
        }
    }

    private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Makes the next updateNowplayingCard skip the album-art reload, since a play/pause
            // does not change the track.
            duetoplaypause = true;

            // The button and icon flip at once from the button's own state, before the player
            // responds.
            if (!mPlayPause.isPlayed()) {
                mPlayPause.setPlayed(true);
                mPlayPause.startAnimation();

                playPauseImageView.setImageResource(R.drawable.icon_pause);

            } else {
                mPlayPause.setPlayed(false);
                mPlayPause.startAnimation();

                playPauseImageView.setImageResource(R.drawable.icon_play);
            }

            // playOrPause is posted with zero delay, so it runs on a later pass of the main
            // looper, after this click handler and the animation start have returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MusicPlayer.playOrPause();
                }
            }, 0);

        }
    };

    /**
     * Used to update the current duration.
     */
    public Runnable mUpdateProgress = new Runnable() {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {

            long position = MusicPlayer.position();

            // The position goes to the bar unscaled, so it must share units with the duration used
            // as the bar's max.
            mProgress.setProgress((int) position);
            overflowcounter--;
            if (MusicPlayer.isPlaying()) {
                // The delay is 1500 - position % 1000, which ranges from 501 to 1500; for example,
                // at position 12300 it is 1200, so the next tick lands near 13500, half a second
                // past a whole second.
                int delay = (int) (1500 - position % 1000);

                // overflowcounter was just decremented; the repost happens only while it is
                // negative and the flag is unset, and the increment restores the count.
                if (overflowcounter < 0 && !fragmentPaused) {
                    overflowcounter++;
                    mProgress.postDelayed(mUpdateProgress, delay);
                }

                playPauseImageView.setImageResource(R.drawable.icon_pause);

            } else {
                // When playback has stopped, pending ticks are removed and the icon shows play;
                // the next updateNowplayingCard posts a tick again.
                mProgress.removeCallbacks(this);

                playPauseImageView.setImageResource(R.drawable.icon_play);
            }
        }
    };

    /**
     * Both values are fixed constants returned through the ATEToolbarCustomizer interface.
     */
    @Override
    public int getLightToolbarMode() {
        return 2;
    }

    @Override
    public int getToolbarColor() {
        return 0;
    }

}
