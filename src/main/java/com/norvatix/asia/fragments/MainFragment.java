/*
 * Builds the main screen: a five-tab pager of songs, albums, artists, folders and playlists above
 * a now-playing card with title, artist, album art, a progress bar and a play/pause toggle.
 * onCreateView inflates the layout, fills the pager through setupViewPager and the nested Adapter,
 * and registers the fragment with BaseActivity as its MusicStateListener. Each onMetaChanged
 * callback runs updateNowplayingCard, which sets the text, loads the art and starts the
 * mUpdateProgress loop, and then updateState, which syncs the button. Selecting a page refreshes
 * that child, and checkChildFragment passes a back step to the folder tab. The host activity must
 * implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.norvatix.asia.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;
import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.activities.BaseActivity;
import com.norvatix.asia.activities.NowPlayingActivity;
import com.norvatix.asia.dataloaders.SongLoader;
import com.norvatix.asia.listeners.MusicStateListener;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Helpers;
import com.norvatix.asia.utils.NavigationUtils;
import com.norvatix.asia.utils.PreferencesUtility;
import com.norvatix.asia.utils.Utils;
import com.norvatix.asia.widgets.PlayPauseButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements MusicStateListener, FolderSelectionFragment.OnChildFragmentInteractionListener, SongsFragment.OnChildFragmentInteractionListener {
    /**
     * Page index passed to showInterstitialAd in onPageSelected; setupViewPager adds five tabs
     * with indices 0 to 4, so 4 is the playlists tab.
     */
    private static final int SHOW_INTERSTITIAL_AT_PAGE_NUM = 4;
    ImageView searchImageView;
    ImageView shuffleImageView;
    /**
     * Static, so every instance shares it; each onCreate overwrites it with that instance's
     * activity.
     */
    public static Context context;
    private ImageView mAlbumArt;
    private TextView mTitle, mArtist;
    /**
     * Public and static; onCreateView assigns it the card container of the most recently inflated
     * layout.
     */
    public static View topContainer;
    private View playPauseWrapper;
    private boolean duetoplaypause = false;
    private ProgressBar mProgress;
    private ImageView playPauseImageView;
    private OnFragmentInteractionListener mListener;
    private PlayPauseButton mPlayPause;
    PreferencesUtility mPreferences;
    Adapter adapter;
    /**
     * True between onPause and onResume; mUpdateProgress reads it and stops reposting itself while
     * it is set.
     */
    private boolean fragmentPaused = false;

    private View rootView;
    /**
     * Static and public so other classes can reach the pager; reassigned on each onCreateView and
     * read by onResume and checkChildFragment.
     */
    public static ViewPager viewPager;
    /**
     * Starts at 0. A run of mUpdateProgress that reposts leaves it unchanged, and a run that finds
     * playback stopped lowers it by one.
     */
    int overflowcounter = 0;

    public MainFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = PreferencesUtility.getInstance(getActivity());
        context = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupViewPager(viewPager);
            // With five tabs, a limit of 5 keeps every other page alive on either side of the
            // current one, so swiping never tears down a tab's view.
            viewPager.setOffscreenPageLimit(5);
        }


        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Creates one tab per adapter page, titled by Adapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        searchImageView = (ImageView) rootView.findViewById(R.id.searchImageView);
        shuffleImageView = (ImageView) rootView.findViewById(R.id.shuffleImageView);
        playPauseImageView = (ImageView) rootView.findViewById(R.id.playPauseImageView);
        mPlayPause = (PlayPauseButton) rootView.findViewById(R.id.play_pause);
        playPauseWrapper = rootView.findViewById(R.id.play_pause_wrapper);
        // The click target is the wrapper, not mPlayPause itself. mPlayPauseListener animates the
        // button and icon before it toggles the player.
        playPauseWrapper.setOnClickListener(mPlayPauseListener);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mArtist = (TextView) rootView.findViewById(R.id.artist);
        mAlbumArt = (ImageView) rootView.findViewById(R.id.album_art_nowplayingcard);
        topContainer = rootView.findViewById(R.id.topContainer);
        mProgress = (ProgressBar) rootView.findViewById(R.id.song_progress_normal);
        // Tints the button with the accent color for the theme key that Helpers returns for this
        // activity.
        mPlayPause.setColor(Config.accentColor(getActivity(), Helpers.getATEKey(getActivity())));

        ((BaseActivity) getActivity())
                .setMusicStateListenerListener(MainFragment.this);


        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.navigateToSearch(getActivity());
            }
        });

        shuffleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra key and value are plain strings, so any code that reads them must use
                // exactly the same spelling.
                Intent intent = new Intent(getActivity(), NowPlayingActivity.class);
                intent.putExtra("FROM", "SUDDEN_SHUFFLE");
                getActivity().startActivity(intent);
                // The new screen slides in from the bottom while the current one stays put during
                // the transition.
                getActivity().overridePendingTransition(R.anim.my_slide_in_from_bottom, R.anim.my_slide_stay);
                Toast.makeText(getActivity(), "Sudden shuffle turned on", Toast.LENGTH_LONG).show();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("page_selected", position + "");
                if(position == (SHOW_INTERSTITIAL_AT_PAGE_NUM))
                {
                    showInterstitialAd();
                }
                // An exception from any child refresh is logged and swallowed, so a page change
                // cannot crash the pager.
                try {
                    if (adapter != null) {
                        final Fragment fragment = adapter.getItem(position);
                        if (fragment != null) {
                            if (fragment instanceof SongsFragment) {
                                Log.i("SongFragment", "Found");
                                SongsFragment songsFragment = (SongsFragment) fragment;
                                // Reloads only when the list exists and has items. For example, a
                                // library with zero songs, or a list that has not loaded yet, is
                                // skipped here.
                                if (songsFragment.mAdapter != null && songsFragment.mAdapter.getArraylist().size() > 0) {
                                    Log.i("song_if_OnPag", "Called");
                                    songsFragment.reloadAdapter();
                                }

                            } else if (fragment instanceof AlbumFragment) {
                                Log.i("AlbumFragment", "Found");
                                AlbumFragment albumFragment = (AlbumFragment) fragment;
                                if (albumFragment.mAdapter != null && albumFragment.mAdapter.getArraylist().size() > 0) {
                                    albumFragment.reloadAdapter();
                                }
                            } else if (fragment instanceof ArtistFragment) {
                                Log.i("ArtistFragment", "Found");
                                ArtistFragment artistFragment = (ArtistFragment) fragment;
                                if (artistFragment.mAdapter != null && artistFragment.mAdapter.getArraylist().size() > 0) {
                                    Log.i("artist_if_OnPag", "Called");
                                    artistFragment.reloadAdapter();
                                }
                            } else if (fragment instanceof FolderSelectionFragment) {
                                Log.i("FolderSelectionFragment", "Found");
                                FolderSelectionFragment folderSelectionFragment = (FolderSelectionFragment) fragment;
                                // Unlike the other tabs, the folder tab is resumed without
                                // checking its adapter first.
                                folderSelectionFragment.myResume();
                            } else if (fragment instanceof PlaylistFragment) {
                                Log.i("PlaylistFragment", "Found");
                                PlaylistFragment playlistFragment = (PlaylistFragment) fragment;
                                if (playlistFragment.mAdapter != null && playlistFragment.mAdapter.getArraylist().size() > 0) {
                                    // The playlists tab is refreshed through myResume rather than
                                    // reloadAdapter, but only when it already has items.
                                    playlistFragment.myResume();
                                }
                            }
                        } else {
                            Log.i("fragment_onPageChange", "null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("onPageChange", "excep");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Insertion order fixes the page indices: 0 songs, 1 albums, 2 artists, 3 folders, 4
        // playlists. checkChildFragment depends on folders being index 3. The child fragment
        // manager nests the pages under this fragment.
        adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(new SongsFragment(), getString(R.string.songs));
        adapter.addFragment(new AlbumFragment(), getString(R.string.albums));
        adapter.addFragment(new ArtistFragment(), getString(R.string.artists));
        adapter.addFragment(new FolderSelectionFragment(), getString(R.string.folder));
        adapter.addFragment(new PlaylistFragment(), getString(R.string.playlists));
        viewPager.setAdapter(adapter);
    }

    public static void showInterstitialAd(){
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops mUpdateProgress from posting its next tick.
        fragmentPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("onResume_MainFragment", "Called");
        try {
            if (viewPager == null) {
                Log.i("viewpager", "null");
            } else {
                Log.i("viewpager_pos", "" + viewPager.getCurrentItem());

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("viewpager", "exception");
        }
        fragmentPaused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onMetaChanged() {
        updateNowplayingCard();
        updateState();

    }


    /**
     * Three stages. Title and artist come from the song record when the audio id is not -1, or
     * from the player's names, with "Track Name" and "Artist Name" for null or empty values. Empty
     * text is then filled from the player. Finally the art loads and the progress loop is posted.
     */
    public void updateNowplayingCard() {
        try {
            Log.i("try", "Called");
            if (MusicPlayer.getCurrentAudioId() != -1) {
                final Song song = SongLoader.getSongForID(getActivity(), MusicPlayer.getCurrentAudioId());
                // If getSongForID returns null, reading song.title throws, and the catch falls
                // back to the player's names.
                Log.i("getTrackName_new", song.title);
                mTitle.setText(song.title);
                mArtist.setText(song.artistName);
            } else {
                Log.i("else", "Called -1");
                if (MusicPlayer.getTrackName() == null || MusicPlayer.getTrackName().equals("")) {
                    mTitle.setText("Track Name");
                } else {
                    mTitle.setText(MusicPlayer.getTrackName());
                }

                if (MusicPlayer.getArtistName() == null || MusicPlayer.getArtistName().equals("")) {
                    mArtist.setText("Artist Name");
                } else {
                    mArtist.setText(MusicPlayer.getArtistName());
                }
            }
        } catch (Exception e) {
            Log.i("catch", "Called");
            e.printStackTrace();
            if (MusicPlayer.getTrackName() == null || MusicPlayer.getTrackName().equals("")) {
                mTitle.setText("Track Name");
            } else {
                mTitle.setText(MusicPlayer.getTrackName());
            }

            if (MusicPlayer.getArtistName() == null || MusicPlayer.getArtistName().equals("")) {
                mArtist.setText("Artist Name");
            } else {
                mArtist.setText(MusicPlayer.getArtistName());
            }
        }
        // Covers a song record that has an empty title or artist, which the first block writes as
        // it is.
        try {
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
        loadImage();
        duetoplaypause = false;
        // The bar's max is the duration and its progress is the position, both cast to int, so the
        // two values must share one unit.
        mProgress.setMax((int) MusicPlayer.duration());
        // A 10 ms delay starts the loop almost at once. Every call posts another chain;
        // removeCallbacks in mUpdateProgress clears all of them once playback stops.
        mProgress.postDelayed(mUpdateProgress, 10);

    }

    /**
     * Loads the art for the current album id through Universal Image Loader, with in-memory
     * caching and a fallback drawable when loading fails.
     */
    public void loadImage() {
        try {
            ImageLoader.getInstance().displayImage(
                    Utils.getAlbumArtUri(MusicPlayer.getCurrentAlbumId()).toString(),
                    mAlbumArt,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnFail(com.musicplayertrue.norvatix.R.drawable.ic_empty_music2)
                            .build(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Retry loading the album art shortly after a failure
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadImage();
                                }
                            }, 50);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } catch (Exception e) {
            // Covers exceptions from building the URI or starting the load; no retry is scheduled
            // from this path.
            Log.i("load_image", "catch");
            e.printStackTrace();
        }
    }

    /**
     * Animates only when the button's shown state differs from the player's, so repeated calls
     * with no change do nothing visible.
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

    private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks the toggle as started from this click; updateNowplayingCard resets the flag to
            // false.
            duetoplaypause = true;
            // The button and icon flip at once, based on the button's own state, before the player
            // is told. updateState and mUpdateProgress later resync them with the real player
            // state.
            if (!mPlayPause.isPlayed()) {
                mPlayPause.setPlayed(true);
                mPlayPause.startAnimation();
                playPauseImageView.setImageResource(R.drawable.icon_pause);
            } else {
                mPlayPause.setPlayed(false);
                mPlayPause.startAnimation();
                playPauseImageView.setImageResource(R.drawable.icon_play);
            }
            // A 0 ms post runs playOrPause only after this click handler returns, so the animation
            // starts before the player is toggled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MusicPlayer.playOrPause();
                    // Refresh the mute state a few times after toggling playback
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayer.updateMuteState();
                        }
                    }, 200);
                    // The three delays are measured from the same moment and are not chained, so
                    // the refreshes run 200, 400 and 600 ms after playOrPause.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayer.updateMuteState();
                        }
                    }, 400);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayer.updateMuteState();
                        }
                    }, 600);
                }
            }, 0);
        }
    };

    /**
     * Uses the same title and artist fallback as the first stage of updateNowplayingCard, but
     * without the empty-text pass, the art load or the progress restart.
     */
    public void updateTitleArtist() {
        Log.i("updateTitleArtist", "Called");
        try {
            Log.i("try", "Called");
            if (MusicPlayer.getCurrentAudioId() != -1) {
                final Song song = SongLoader.getSongForID(getActivity(), MusicPlayer.getCurrentAudioId());
                Log.i("getTrackName_new", song.title);
                mTitle.setText(song.title);
                mArtist.setText(song.artistName);
            } else {
                Log.i("else", "Called -1");
                if (MusicPlayer.getTrackName() == null || MusicPlayer.getTrackName().equals("")) {
                    mTitle.setText("Track Name");
                } else {
                    mTitle.setText(MusicPlayer.getTrackName());
                }

                if (MusicPlayer.getArtistName() == null || MusicPlayer.getArtistName().equals("")) {
                    mArtist.setText("Artist Name");
                } else {
                    mArtist.setText(MusicPlayer.getArtistName());
                }
            }
        } catch (Exception e) {
            Log.i("catch", "Called");
            e.printStackTrace();
            if (MusicPlayer.getTrackName() == null || MusicPlayer.getTrackName().equals("")) {
                mTitle.setText("Track Name");
            } else {
                mTitle.setText(MusicPlayer.getTrackName());
            }

            if (MusicPlayer.getArtistName() == null || MusicPlayer.getArtistName().equals("")) {
                mArtist.setText("Artist Name");
            } else {
                mArtist.setText(MusicPlayer.getArtistName());
            }
        }
    }

    /**
     * Progress loop, posted by updateNowplayingCard. Each run decrements overflowcounter and
     * reposts only if the counter is then negative and the fragment is not paused. The increment
     * before reposting restores the counter, so a repost leaves it unchanged. Once fragmentPaused is
     * set or playback stops, the chain ends until updateNowplayingCard posts it again.
     */
    public Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            final long position = MusicPlayer.position();
            // Uses the same int cast as the max set from the duration in updateNowplayingCard.
            mProgress.setProgress((int) position);
            overflowcounter--;
            if (MusicPlayer.isPlaying()) {
                // Aims the next tick half a second past the next whole second. For example, position
                // 2300 gives 2300 % 1000 = 300 and a delay of 1200. For a non-negative position
                // the delay stays between 501 and 1500.
                int delay = (int) (1500 - position % 1000);
                if (overflowcounter < 0 && !fragmentPaused) {
                    overflowcounter++;
                    mProgress.postDelayed(mUpdateProgress, (delay));
                }
                // While playing, the icon is set to pause on every tick, whether or not a repost
                // happens, which also corrects it after a click.
                playPauseImageView.setImageResource(R.drawable.icon_pause);
            }
            else {
                // Drops every pending post of this runnable on the bar, including chains queued by
                // earlier updateNowplayingCard calls.
                mProgress.removeCallbacks(this);
                playPauseImageView.setImageResource(R.drawable.icon_play);
            }
        }
    };

    @Override
    public void restartLoader() {

    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so mListener is null whenever the fragment is detached.
        mListener = null;
    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void messageFromParentFragmentToActivity(String strValue);
    }

    @Override
    public void messageFromChildToParent(String strValue) {
        Log.i("TAG", strValue);
        updateTitleArtist();
    }

    /**
     * Returns true only when the folders tab is current and its backFolder returns true. Every
     * other case returns false, including a null pager or adapter.
     */
    public boolean checkChildFragment() {
        if (viewPager == null) {
            Log.i("ViewPager", "Null");
            return false;
        } else {
            // 3 is the folder tab's index from the order in setupViewPager; reordering the tabs
            // there changes which page this checks.
            if (viewPager.getCurrentItem() == 3) {
                if (adapter != null) {
                    Log.i("3rdFragment", "Found");
                    Fragment thirdFragment = adapter.getItem(3);
                    if (thirdFragment instanceof FolderSelectionFragment) {
                        Log.i("FolderSelectionFragment", "Found");
                        FolderSelectionFragment folderSelectionFragment = (FolderSelectionFragment) thirdFragment;
                        return folderSelectionFragment.backFolder();

                    } else {
                        return false;
                    }
                } else {
                    Log.i("FolderFragment", "Not Found");
                    return false;
                }
            } else {
                Log.i("OtherFragment", "Found");
                return false;
            }
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i of each belongs to the same
     * tab. setupViewPager adds every page before setAdapter, and getItem returns the stored
     * instance rather than creating a new one.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {

            // A position outside the list throws IndexOutOfBoundsException.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the number of addFragment calls; with setupViewPager that is 5.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

}
