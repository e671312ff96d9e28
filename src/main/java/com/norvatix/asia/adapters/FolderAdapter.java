/*
 * Shows the folders of a File-to-songs map as name and count rows. The row order is copied once
 * from the map's key order in the constructor. Counts are read from the map at each bind. A tap
 * hands the folder's File back to the owning fragment's openFolder.
 */
package com.norvatix.asia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatix.asia.R;
import com.norvatix.asia.fragments.FolderSelectionFragment;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the folder tab: each folder that holds songs, with its song count. Tapping one opens it
 * in the FolderSelectionFragment.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ItemHolder> {

    private FolderSelectionFragment mFragment;
    private Map<File, List<Song>> folders;
    private List<File> arraylist;

    public FolderAdapter(FolderSelectionFragment fragment, Map<File, List<Song>> folders) {
        this.mFragment = fragment;
        this.folders = folders;
        // A snapshot of the keys: folders added to the map later get no row, though their counts
        // would still be read from the map.
        this.arraylist = new ArrayList<>(folders.keySet());
    }

    /**
     * Rounds dp times the screen density. For example, 8 dp at density 2.0 gives 16 px, and 3 dp
     * at density 1.5 gives 4.5, which rounds to 5.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_count, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        File folder = arraylist.get(position);
        // Shows only the last path segment, so two folders with the same name in different places
        // look alike.
        holder.name.setText(folder.getName());
        // Every File in the row list is a key of folders, which is why get here is expected to
        // return a list.
        holder.songCount.setText(Utils.makeLabel(holder.itemView.getContext(), R.plurals.Nsongs, folders.get(folder).size()));
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public List<File> getArraylist() {
        return arraylist;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView name, songCount;

        public ItemHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.item_name);
            this.songCount = (TextView) view.findViewById(R.id.item_song_count);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mFragment.openFolder(arraylist.get(getAdapterPosition()));
        }
    }
}
