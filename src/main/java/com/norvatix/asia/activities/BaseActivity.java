/*
 * Ties each screen to the playback service and turns its broadcasts into onMetaChanged calls,
 * which are forwarded to registered listeners; subclasses override onMetaChanged and restartLoader
 * to refresh. The bind lasts from onCreate to onDestroy, but the receiver is registered only
 * between onStart and onStop, so a screen refreshes again whenever it comes back. QUEUE_CHANGED
 * also triggers restartLoader.
 */
package com.norvatix.asia.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.MusicService;
import com.norvatix.asia.listeners.MusicStateListener;
import com.norvatix.asia.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

/**
 * Binds its screen to the playback service and passes the service's broadcasts on as
 * onMetaChanged, to itself and to every listener it was given.
 */
public class BaseActivity extends AppCompatActivity implements ServiceConnection, MusicStateListener {

    /**
     * Nulls and duplicates are never added; the list is emptied in onDestroy so listeners are not
     * held past the screen.
     */
    private final ArrayList<MusicStateListener> mMusicStateListener = new ArrayList<>();
    private MusicPlayer.ServiceToken mToken;

    private final BroadcastReceiver mPlaybackStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action refreshes the state; only a queue change also reloads lists.
            onMetaChanged();
            if (MusicService.QUEUE_CHANGED.equals(intent.getAction())) {
                restartLoader();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen is its own connection callback, so onServiceConnected below runs after
        // MusicPlayer has set the shared service.
        mToken = MusicPlayer.bindToService(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicService.META_CHANGED);
        filter.addAction(MusicService.PLAYSTATE_CHANGED);
        filter.addAction(MusicService.QUEUE_CHANGED);
        registerReceiver(mPlaybackStatus, filter);
        // Changes made while this screen was hidden were not received.
        if (MusicPlayer.mService != null) {
            onMetaChanged();
            restartLoader();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mPlaybackStatus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the bind failed; unbindFromService ignores it.
        MusicPlayer.unbindFromService(mToken);
        mToken = null;
        mMusicStateListener.clear();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Calls made before this point were dropped by MusicPlayer, so the screen fills in now.
        onMetaChanged();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Empty here; a subclass overrides it to reload on queue changes and when the screen starts.
     */
    @Override
    public void restartLoader() {
    }

    @Override
    public void onPlaylistChanged() {
    }

    @Override
    public void onMetaChanged() {
        for (MusicStateListener listener : mMusicStateListener) {
            if (listener != null) {
                listener.onMetaChanged();
            }
        }
    }

    public void setMusicStateListenerListener(MusicStateListener status) {
        if (status != null && !mMusicStateListener.contains(status)) {
            mMusicStateListener.add(status);
        }
    }

    /**
     * A tap on the view closes this screen.
     */
    protected void finishOnClick(int id) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setPanelSlideListeners(SlidingUpPanelLayout panelLayout) {
        // MainActivity disables sliding, so the panel has no slide to follow.
    }

    /**
     * Its background step does nothing; onPostExecute then calls onMetaChanged on the main thread
     * once the task has passed through the background executor.
     */
    public class initQuickControls extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            onMetaChanged();
        }
    }
}
