package com.norvatix.asia.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatix.asia.R;
import com.norvatix.asia.adapters.SongsListAdapter;
import com.norvatix.asia.dataloaders.SongLoader;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.widgets.DividerItemDecoration;

import java.util.List;

/**
 * The songs tab: every song, read off the main thread. Subclasses show another list of songs
 * under a title (loadSongs, getTitle).
 */
public class SongsFragment extends Fragment {

    public SongsListAdapter mAdapter;
    private RecyclerView recyclerView;
    private TextView titleTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        titleTextView = (TextView) rootView.findViewById(R.id.detail_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        reloadAdapter();
        return rootView;
    }

    public void reloadAdapter() {
        if (getActivity() == null) {
            return;
        }
        final Context context = getActivity().getApplicationContext();
        new AsyncTask<Void, Void, List<Song>>() {
            @Override
            protected List<Song> doInBackground(Void... voids) {
                return loadSongs(context);
            }

            @Override
            protected void onPostExecute(List<Song> songs) {
                // The page may have been closed while the songs were read.
                if (getActivity() == null || recyclerView == null) {
                    return;
                }
                if (mAdapter == null) {
                    mAdapter = new SongsListAdapter((AppCompatActivity) getActivity(), songs);
                    // The parent MainFragment refreshes its now-playing card on a tap.
                    if (getParentFragment() instanceof OnChildFragmentInteractionListener) {
                        mAdapter.setPlayListener((OnChildFragmentInteractionListener) getParentFragment());
                    }
                    recyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.updateDataSet(songs);
                    mAdapter.notifyDataSetChanged();
                }
                String title = getTitle(songs);
                if (title != null) {
                    titleTextView.setText(title);
                    titleTextView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    protected List<Song> loadSongs(Context context) {
        return SongLoader.getAllSongs(context);
    }

    /**
     * The text above the list, or null for none.
     */
    protected String getTitle(List<Song> songs) {
        return null;
    }

    public interface OnChildFragmentInteractionListener {
        void messageFromChildToParent(String strValue);
    }
}
