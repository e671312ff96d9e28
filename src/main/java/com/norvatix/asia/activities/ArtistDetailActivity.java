/*
 * Shows one artist's songs under a header with the name, album and song counts and total time. The
 * adapter's list starts with a placeholder row, so counts from it always skip index 0. The header
 * is read straight from the loaders for the current artistId field, updateSongCountAndTime
 * recounts from the adapter's list, and every service broadcast redraws the rows.
 */
package com.norvatix.asia.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvatix.asia.R;
import com.norvatix.asia.adapters.ArtistSongAdapter;
import com.norvatix.asia.dataloaders.ArtistAlbumLoader;
import com.norvatix.asia.dataloaders.ArtistSongLoader;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One artist: a header with the name, album and song counts and total time, then the list of
 * ArtistSongAdapter (its first row is the strip of the artist's albums). Started with the extra
 * "artist_id".
 */
public class ArtistDetailActivity extends BaseActivity {

    private ArtistSongAdapter mAdapter;
    private long artistId;
    private TextView artistName, albumSongCount, totalTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_detail);

        artistId = getIntent().getLongExtra("artist_id", -1);

        artistName = (TextView) findViewById(R.id.artistName);
        albumSongCount = (TextView) findViewById(R.id.albumSongCount);
        totalTime = (TextView) findViewById(R.id.totalTime);

        finishOnClick(R.id.backImageView);

        // Index 0 is the placeholder for the album strip row, as ArtistSongAdapter.reloadSongs
        // builds it.
        List<Song> songs = new ArrayList<>();
        // The placeholder's values are never counted, since updateSongCountAndTime skips index 0
        // and the header reads the loader.
        songs.add(new Song(-1, -1, -1, "dummy", "dummy", "dummy", -1, -1));
        songs.addAll(ArtistSongLoader.getSongsForArtist(this, artistId));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ArtistSongAdapter(this, songs, artistId);
        recyclerView.setAdapter(mAdapter);

        updatetitleArtist(artistId);
    }

    /**
     * Shows the given artist in the header. The adapter calls it with the new artist id after a
     * tag edit, before it reloads its own list, so the header reads that artist itself.
     */
    public void updatetitleArtist(long artistId) {
        // Stored first, because showCountsAndTime counts albums for the field, not for the
        // argument.
        this.artistId = artistId;
        List<Song> songs = ArtistSongLoader.getSongsForArtist(this, artistId);
        if (!songs.isEmpty()) {
            artistName.setText(songs.get(0).artistName);
        }
        showCountsAndTime(songs);
    }

    /**
     * Counts the adapter's songs, leaving out the placeholder at index 0.
     */
    public void updateSongCountAndTime() {
        List<Song> rows = mAdapter.getArraylist();
        // subList needs at least the placeholder row; with only that row the header shows zero
        // songs and a total of 0 seconds.
        showCountsAndTime(rows.subList(1, rows.size()));
    }

    private void showCountsAndTime(List<Song> songs) {
        long totalMs = 0;
        for (Song song : songs) {
            totalMs += song.duration;
        }
        // The album count is a fresh query on every call, while the song count comes from the list
        // passed in.
        int albums = ArtistAlbumLoader.getAlbumsForArtist(this, artistId).size();
        albumSongCount.setText(Utils.makeLabel(this, R.plurals.Nalbums, albums) + " | "
                + Utils.makeLabel(this, R.plurals.Nsongs, songs.size()));
        // Whole seconds only: a total of 125,500 ms passes 125.
        totalTime.setText(Utils.makeShortTimeString(this, totalMs / 1000));
    }

    @Override
    public void onMetaChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
