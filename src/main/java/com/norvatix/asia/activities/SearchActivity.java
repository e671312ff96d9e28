/*
 * Runs a new search on every text edit and gives SearchAdapter one flat list that mixes header
 * Strings with Song, Album and Artist objects. search rebuilds the whole list each time, and each
 * group's header is added only when that group has matches. refreshAdapter reruns the search with
 * the text now in the field.
 */
package com.norvatix.asia.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norvatix.asia.R;
import com.norvatix.asia.adapters.SearchAdapter;
import com.norvatix.asia.dataloaders.AlbumLoader;
import com.norvatix.asia.dataloaders.ArtistLoader;
import com.norvatix.asia.dataloaders.SongLoader;
import com.norvatix.asia.models.Album;
import com.norvatix.asia.models.Artist;
import com.norvatix.asia.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches songs, albums and artists as the text changes. Each group that has matches comes under
 * its header String, the rows SearchAdapter shows as section headers.
 */
public class SearchActivity extends BaseActivity {

    private SearchAdapter adapter;
    private EditText searchEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        finishOnClick(R.id.backImageView);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(this);
        recyclerView.setAdapter(adapter);

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The three loaders are called right here, on the thread that delivers text
                // changes, once per edit.
                search(s.toString());
            }
        });
    }

    private void search(String query) {
        List<Object> results = new ArrayList<>();
        // Whitespace-only input counts as empty, so the results are cleared.
        String q = query.trim();
        if (q.length() > 0) {
            // Caps the results: at most 10 songs, then 7 albums and 7 artists.
            List<Song> songs = SongLoader.searchSongs(this, q, 10);
            if (!songs.isEmpty()) {
                // Headers appear in a fixed order. For example, 3 songs, no albums and 2 artists
                // give ["Songs", s1, s2, s3, "Artists", a1, a2].
                results.add("Songs");
                results.addAll(songs);
            }
            List<Album> albums = AlbumLoader.getAlbums(this, q, 7);
            if (!albums.isEmpty()) {
                results.add("Albums");
                results.addAll(albums);
            }
            List<Artist> artists = ArtistLoader.getArtists(this, q, 7);
            if (!artists.isEmpty()) {
                results.add("Artists");
                results.addAll(artists);
            }
        }
        // Runs even when the list is empty, so clearing the field clears the list.
        adapter.updateSearchResults(results);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs the current search again, so the results show what an edit or a delete changed.
     */
    public void refreshAdapter() {
        search(searchEditText.getText().toString());
    }

    /**
     * Track changes leave the results alone, since nothing shown depends on the current song.
     */
    @Override
    public void onMetaChanged() {
    }
}
