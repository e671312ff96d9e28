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

import com.norvatix.asia.R;
import com.norvatix.asia.adapters.ArtistAdapter;
import com.norvatix.asia.dataloaders.ArtistLoader;
import com.norvatix.asia.models.Artist;
import com.norvatix.asia.widgets.DividerItemDecoration;

import java.util.List;

/**
 * The artists tab: every artist, read off the main thread.
 */
public class ArtistFragment extends Fragment {

    public ArtistAdapter mAdapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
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
        new AsyncTask<Void, Void, List<Artist>>() {
            @Override
            protected List<Artist> doInBackground(Void... voids) {
                return ArtistLoader.getAllArtists(context);
            }

            @Override
            protected void onPostExecute(List<Artist> artists) {
                if (getActivity() == null || recyclerView == null) {
                    return;
                }
                if (mAdapter == null) {
                    mAdapter = new ArtistAdapter((AppCompatActivity) getActivity(), artists);
                    recyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.updateDataSet(artists);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
}
