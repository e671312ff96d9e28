/*
 * Mirrors the player's current state on screen and turns each tap into a MusicPlayer call, so
 * playback state lives in MusicPlayer rather than here. onCreate wires the views and listeners,
 * then draws once with updateViews. Each onMetaChanged redraws the screen. updateViews ends by
 * running mUpdateProgress, which polls the position every 500 ms while playing and stops reposting
 * when paused. The sudden-shuffle flag is decided only on a fresh start and is used up on the
 * first onServiceConnected, before the base class handles the connection.
 */
package com.norvatix.asia.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.MusicService;
import com.norvatix.asia.R;
import com.norvatix.asia.dataloaders.SongLoader;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The full player: art, title, artist, position and length, the transport controls, shuffle,
 * repeat, and the ways to the queue and the equalizer. Started with FROM=SUDDEN_SHUFFLE it plays
 * every song in shuffled order once the service is bound.
 */
public class NowPlayingActivity extends BaseActivity {

    private ImageView mArt, mPlayPause, mShuffle, mRepeat;
    private TextView mTitle, mArtist, mElapsed, mDuration, mModes;
    private SeekBar mSeekBar;
    /**
     * Set only on a fresh start launched with FROM=SUDDEN_SHUFFLE, and cleared once used, so a
     * later reconnect never reshuffles.
     */
    private boolean mSuddenShuffle;
    /**
     * Created with the activity on the main thread, so mUpdateProgress runs on the thread that
     * owns the views.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            // Positions are in milliseconds, the same unit as the seek bar's max. The label shows
            // whole seconds: 83500 ms becomes 83 s.
            long position = MusicPlayer.position();
            mSeekBar.setProgress((int) position);
            mElapsed.setText(Utils.makeShortTimeString(NowPlayingActivity.this, position / 1000));
            // Clearing any pending post first keeps a single polling loop. updateViews calls run()
            // directly on every meta change, and without this each call would start another loop.
            mHandler.removeCallbacks(this);
            // When paused nothing is reposted; the next updateViews, on the next meta change,
            // starts polling again.
            if (MusicPlayer.isPlaying()) {
                mHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        // A recreated activity still carries the same intent, so without the savedInstanceState
        // check a rotation would shuffle the library again.
        mSuddenShuffle = savedInstanceState == null
                && "SUDDEN_SHUFFLE".equals(getIntent().getStringExtra("FROM"));
        mArt = (ImageView) findViewById(R.id.nowPlayingArt);
        mTitle = (TextView) findViewById(R.id.nowPlayingTitle);
        mArtist = (TextView) findViewById(R.id.nowPlayingArtist);
        mElapsed = (TextView) findViewById(R.id.nowPlayingElapsed);
        mDuration = (TextView) findViewById(R.id.nowPlayingDuration);
        mModes = (TextView) findViewById(R.id.nowPlayingModes);
        mSeekBar = (SeekBar) findViewById(R.id.nowPlayingSeekBar);
        mPlayPause = (ImageView) findViewById(R.id.nowPlayingPlayPause);
        mShuffle = (ImageView) findViewById(R.id.nowPlayingShuffle);
        mRepeat = (ImageView) findViewById(R.id.nowPlayingRepeat);

        finishOnClick(R.id.nowPlayingBack);
        findViewById(R.id.nowPlayingQueue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NowPlayingActivity.this, NowPlayingListActivity.class));
            }
        });
        findViewById(R.id.nowPlayingEqualizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NowPlayingActivity.this, EqualizerActivity.class));
            }
        });
        findViewById(R.id.nowPlayingPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.previous();
            }
        });
        findViewById(R.id.nowPlayingNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.next();
            }
        });
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.playOrPause();
            }
        });
        mShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.cycleShuffle();
            }
        });
        mRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.cycleRepeat();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in mUpdateProgress also fires this callback. Only user drags seek;
                // otherwise every tick would seek to where playback already is.
                if (fromUser) {
                    // Seeks on every move while dragging, not only on release.
                    MusicPlayer.seek(progress);
                    mElapsed.setText(Utils.makeShortTimeString(NowPlayingActivity.this, progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Draws whatever MusicPlayer reports now; the next onMetaChanged redraws with fresher
        // state.
        updateViews();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The new queue is set before super runs, so the base class handles the connection after
        // the shuffle has started.
        if (mSuddenShuffle) {
            mSuddenShuffle = false;
            List<Song> songs = SongLoader.getAllSongs(this);
            long[] ids = new long[songs.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = songs.get(i).id;
            }
            // An empty library starts nothing. The empty ids array is never handed to playAll.
            if (ids.length > 0) {
                // Starts at index 0. The -1 id and IdType.NA tie the queue to no album or
                // playlist, as SongsListAdapter also passes.
                MusicPlayer.playAll(this, ids, 0, -1, Utils.IdType.NA, true);
            }
        }
        super.onServiceConnected(name, service);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending poll so it cannot update views after the activity is gone.
        mHandler.removeCallbacks(mUpdateProgress);
        super.onDestroy();
    }

    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        updateViews();
    }

    /**
     * Redraws everything from MusicPlayer, from text and art to the seek bar range, play icon and
     * mode indicators, then restarts progress polling.
     */
    private void updateViews() {
        String title = MusicPlayer.getTrackName();
        String artist = MusicPlayer.getArtistName();
        // A null or empty name shows the fixed placeholder text instead of a blank line.
        mTitle.setText(title == null || title.equals("") ? "Track Name" : title);
        mArtist.setText(artist == null || artist.equals("") ? "Artist Name" : artist);
        ImageLoader.getInstance().displayImage(
                Utils.getAlbumArtUri(MusicPlayer.getCurrentAlbumId()).toString(), mArt,
                new DisplayImageOptions.Builder().cacheInMemory(true)
                        .showImageOnLoading(R.drawable.default_albums_big)
                        .showImageOnFail(R.drawable.default_albums_big).build());
        long duration = MusicPlayer.duration();
        // The max is set in milliseconds so progress, seek and position all share one unit.
        mSeekBar.setMax((int) duration);
        mDuration.setText(Utils.makeShortTimeString(this, duration / 1000));
        mPlayPause.setImageResource(MusicPlayer.isPlaying() ? R.drawable.icon_pause : R.drawable.icon_play);

        // Only SHUFFLE_NORMAL counts as on; any other shuffle mode is shown as off.
        boolean shuffle = MusicPlayer.getShuffleMode() == MusicService.SHUFFLE_NORMAL;
        int repeat = MusicPlayer.getRepeatMode();
        mShuffle.setAlpha(shuffle ? 1f : 0.4f);
        // Only REPEAT_NONE is dimmed. The label below names REPEAT_ALL and REPEAT_CURRENT, and any
        // other value reads as none.
        mRepeat.setAlpha(repeat == MusicService.REPEAT_NONE ? 0.4f : 1f);
        mModes.setText(getString(shuffle ? R.string.shuffle_on : R.string.shuffle_off) + " / "
                + getString(repeat == MusicService.REPEAT_ALL ? R.string.repeat_all
                : repeat == MusicService.REPEAT_CURRENT ? R.string.repeat_current : R.string.repeat_none));
        // Runs the poll at once so the bar matches the new track, and polling resumes if it is
        // playing.
        mUpdateProgress.run();
    }
}
