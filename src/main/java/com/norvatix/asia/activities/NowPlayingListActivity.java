/*
 * Shows the current playback queue as a vertical list scrolled to the playing item, with back and
 * search buttons, and shows a banner ad once the stored open count reaches four unless the in-app
 * purchase flag is set. Music state callbacks keep the list current: metadata changes redraw the
 * existing rows, while restartLoader reads the queue again on a background thread. A failed ad
 * load is retried every two seconds through a handler that onDestroy clears along with the ad
 * view.
 */
package com.norvatix.asia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.adapters.NowPlayingSongListAdapter;
import com.norvatix.asia.dataloaders.QueueLoader;
import com.norvatix.asia.listeners.MusicStateListener;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.PreferencesUtility;
import com.norvatix.asia.widgets.DividerItemDecoration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class NowPlayingListActivity extends BaseActivity implements MusicStateListener {

    ImageView backImageView, searchImageView;
    NowPlayingSongListAdapter mAdapter;
    RecyclerView recyclerView;
    private PreferencesUtility mPreferences;

    AdRequest adRequest;
    RelativeLayout adLayout;
    private AdView mAdView;
    /**
     * The handler is created with the activity, on the main thread, so the retry runnables posted
     * to it also run there. Keeping it in a field lets onDestroy cancel whatever is still pending.
     */
    private final Handler adRetryHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing_list);
        mPreferences = PreferencesUtility.getInstance(this);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        searchImageView = (ImageView) findViewById(R.id.searchImageView);
        recyclerView = (RecyclerView) findViewById(R.id.queue_recyclerview_horizontal);
        adLayout = (RelativeLayout)findViewById(R.id.adLayout);
        // The ad container starts hidden and is shown only in onAdLoaded, so no empty ad space
        // appears when loading fails or ads are skipped.
        adLayout.setVisibility(View.GONE);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent search = new Intent(NowPlayingListActivity.this, SearchActivity.class);
                startActivity(search);
            }
        });
        // The first fill of the queue is read synchronously here, unlike reloadAdapter, which
        // reads it off the main thread.
        setupSlidingQueue();

        SharedPreferences prefs = getSharedPreferences("MY_APP", MODE_PRIVATE);
        // The count defaults to 0 when the key was never written; this activity only reads it. For
        // example, 3 takes the else branch with no ad, and 4 or more goes on to the purchase
        // check.
        int openCount = prefs.getInt("COUNT", 0);
        Log.i("app_count_now_play",""+openCount);
        if (openCount >= 4 ){
            Log.i("open_count_now_play","if");
            // A true purchase flag skips the ad entirely, which leaves mAdView null for onDestroy.
            if (!mPreferences.getInappPurchases()) {


                mAdView = (AdView) findViewById(R.id.adView);
                mAdView.setVisibility(View.VISIBLE);
                adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);


                mAdView.setAdListener(new AdListener() {
                                          @Override
                                          public void onAdLoaded() {
                                              super.onAdLoaded();
                                              Log.i("adLoaded_now_play", "Called");
                                              // The null check guards a load result that arrives
                                              // after the layout field is unset.
                                              if (adLayout != null) adLayout.setVisibility(View.VISIBLE);

                                          }

                                          @Override
                                          public void onAdFailedToLoad(int errorCode) {
                                              super.onAdFailedToLoad(errorCode);

                                              Log.i("onAdFailedToLd_now_play", "Called");

                                              // Retry loading the ad after a short delay
                                              adRetryHandler.postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      // Each attempt builds a fresh request, and each
                                                      // failure queues another attempt 2000 ms later, until
                                                      // onDestroy drops the pending one and the ad view.
                                                      adRequest = new AdRequest.Builder().build();
                                                      mAdView.loadAd(adRequest);
                                                  }
                                              }, 2000);
                                          }
                                      }
                );


            }
        }
        else {
            Log.i("open count","else");
        }


    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, so no queued retry calls loadAd
        // on an ad view that is about to be destroyed.
        adRetryHandler.removeCallbacksAndMessages(null);
        // mAdView is assigned only on the ad branch of onCreate, so it stays null when the count
        // is below four or the purchase flag is set.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    private void setupSlidingQueue() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts from a snapshot of the queue; later changes reach it only through
        // reloadAdapter.
        mAdapter = new NowPlayingSongListAdapter(this, QueueLoader.getQueueSongs(this), false, false);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // This scrolls to the player's current queue index, so the playing song is in view when
        // the screen opens.
        recyclerView.scrollToPosition(MusicPlayer.getQueuePosition());
    }

    @Override
    public void restartLoader() {
        // A queue change is handled by loading the whole list again asynchronously, not by editing
        // single rows.
        reloadAdapter();
    }

    @Override
    public void onPlaylistChanged() {
        /* Nothing to do here*/
    }

    @Override
    public void onMetaChanged() {
        // The adapter is created in onCreate; the check covers a callback arriving before that,
        // and notifyDataSetChanged then rebinds every row from the data already held, without
        // reading the queue again.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the queue off the main thread, then hands it to the list on the main thread.
     */
    public void reloadAdapter() {
        new AsyncTask<Void, Void, List<Song>>() {
            @Override
            protected List<Song> doInBackground(Void... voids) {

                return QueueLoader.getQueueSongs(NowPlayingListActivity.this);
            }

            @Override
            protected void onPostExecute(List<Song> queueList) {
                // The list's data and its change notification must both be on the main thread,
                // which onPostExecute provides.
                mAdapter.updateDataSet(queueList);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
