/*
 * Shows one album's songs under a header with its art, title, artist, song count and total time.
 * The header reads the album straight from the loader, while the adapter keeps its own list;
 * updateSongCountAndTime recounts from that list, and every service broadcast redraws its rows.
 */
package com.norvatix.asia.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatix.asia.R;
import com.norvatix.asia.adapters.AlbumSongsAdapter;
import com.norvatix.asia.dataloaders.AlbumSongLoader;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;

import java.util.List;

/**
 * One album: a header with its art, title, artist, song count and total time, and its songs in
 * track order. Started with the extra "album_id".
 */
public class AlbumSongsActivity extends BaseActivity {

    private AlbumSongsAdapter mAdapter;
    private ImageView albumArt;
    private TextView albumTitle, albumArtist, songCount, totalTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_songs);

        // -1 when the extra is missing; the loader is then asked for album -1.
        long albumId = getIntent().getLongExtra("album_id", -1);

        albumArt = (ImageView) findViewById(R.id.albumArt);
        albumTitle = (TextView) findViewById(R.id.albumTitle);
        albumArtist = (TextView) findViewById(R.id.albumArtist);
        songCount = (TextView) findViewById(R.id.songCount);
        totalTime = (TextView) findViewById(R.id.totalTime);

        finishOnClick(R.id.backImageView);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AlbumSongsAdapter(this, AlbumSongLoader.getSongsForAlbum(this, albumId), albumId);
        recyclerView.setAdapter(mAdapter);

        updatetitleArtist(albumId);
    }

    /**
     * Shows the given album in the header. The adapter calls it with the new album id after a tag
     * edit moved the songs, before it reloads its own list, so the header reads that album itself.
     */
    public void updatetitleArtist(long albumId) {
        List<Song> songs = AlbumSongLoader.getSongsForAlbum(this, albumId);
        // With no songs the title and artist keep their earlier text, while the art, count and
        // time still change.
        if (!songs.isEmpty()) {
            albumTitle.setText(songs.get(0).albumName);
            albumArtist.setText(songs.get(0).artistName);
        }
        Utils.showAlbumArt(albumArt, albumId, R.drawable.default_albums_big);
        showCountAndTime(songs);
    }

    public void updateSongCountAndTime() {
        // Counts what the adapter holds now rather than querying the album again.
        showCountAndTime(mAdapter.getArraylist());
    }

    private void showCountAndTime(List<Song> songs) {
        long totalMs = 0;
        for (Song song : songs) {
            totalMs += song.duration;
        }
        songCount.setText(Utils.makeLabel(this, R.plurals.Nsongs, songs.size()));
        // Durations are summed in ms and passed as seconds: songs of 180,000 and 240,000 ms give
        // 420.
        totalTime.setText(Utils.makeShortTimeString(this, totalMs / 1000));
    }

    @Override
    public void onMetaChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
