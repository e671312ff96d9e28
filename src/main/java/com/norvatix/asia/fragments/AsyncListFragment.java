/*
 * Base for list pages whose data is slow to read. onCreateView builds the RecyclerView and then
 * calls reloadAdapter, which runs load on a background thread and passes the result to show on the
 * main thread. recyclerView and titleTextView are set before load first runs.
 */
package com.norvatix.asia.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatix.asia.R;
import com.norvatix.asia.widgets.DividerItemDecoration;

/**
 * A list read off the main thread: load reads it, show puts it in the list while the page is
 * still open. reloadAdapter reads it again.
 */
public abstract class AsyncListFragment<T> extends Fragment {

    protected RecyclerView recyclerView;
    protected TextView titleTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createList(inflater, container, R.layout.fragment_recyclerview);
        // The list view exists before the first load starts, so show always has a recyclerView to
        // fill.
        reloadAdapter();
        return rootView;
    }

    protected View createList(LayoutInflater inflater, ViewGroup container, int layout) {
        View rootView = inflater.inflate(layout, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // titleTextView stays null when the layout has no detail_title view.
        titleTextView = (TextView) rootView.findViewById(R.id.detail_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        return rootView;
    }

    public void reloadAdapter() {
        // A fragment not attached to an activity has no context to read with, so nothing is
        // loaded.
        if (getActivity() == null) {
            return;
        }
        // load receives the application context, which outlives the activity.
        final Context context = getActivity().getApplicationContext();
        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... voids) {
                // This runs off the main thread, so load must not touch views.
                return load(context);
            }

            @Override
            protected void onPostExecute(T result) {
                // The page may have been closed while the list was read.
                if (getActivity() == null || recyclerView == null) {
                    return;
                }
                show(result);
            }
        }.execute();
    }

    protected abstract T load(Context context);

    /**
     * Called on the main thread with load's result, and only while the fragment is attached and
     * has its list.
     */
    protected abstract void show(T result);
}
