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
import com.norvatix.asia.adapters.AlbumAdapter;
import com.norvatix.asia.dataloaders.AlbumLoader;
import com.norvatix.asia.models.Album;
import com.norvatix.asia.widgets.DividerItemDecoration;

import java.util.List;

/**
 * The albums tab: every album, read off the main thread.
 */
public class AlbumFragment extends Fragment {

    public AlbumAdapter mAdapter;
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
        new AsyncTask<Void, Void, List<Album>>() {
            @Override
            protected List<Album> doInBackground(Void... voids) {
                return AlbumLoader.getAllAlbums(context);
            }

            @Override
            protected void onPostExecute(List<Album> albums) {
                if (getActivity() == null || recyclerView == null) {
                    return;
                }
                if (mAdapter == null) {
                    mAdapter = new AlbumAdapter((AppCompatActivity) getActivity(), albums);
                    recyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.updateDataSet(albums);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
}
