/*
 * Folder browser over MediaStore songs. load groups every music row by the parent folder of its
 * file path into a TreeMap. show stores that map in folders and then reopens currentFolder or
 * lists the folders. openFolder and backFolder switch the one RecyclerView between the two levels,
 * and currentFolder records which level is showing. A song tap sends the adapter's message on to
 * the parent fragment and to the activity.
 */
package com.norvatix.asia.fragments;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norvatix.asia.adapters.FolderAdapter;
import com.norvatix.asia.adapters.SongsListAdapter;
import com.norvatix.asia.models.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The folder tab: the folders that hold songs (the parent folders of MediaStore's file paths)
 * and, in one, its songs; tapping a song plays that folder's songs from it. backFolder returns
 * from a folder to the list.
 */
public class FolderSelectionFragment extends AsyncListFragment<Map<File, List<Song>>> {

    /**
     * Index order matters: load reads 0 to 7 into Song's constructor and reads 8, the file path,
     * to find the folder.
     */
    private static final String[] PROJECTION = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.DATA};

    public FolderAdapter mAdapter;
    /**
     * A TreeMap keyed by File keeps folders in path order. It is empty until the first load
     * finishes.
     */
    private Map<File, List<Song>> folders = new TreeMap<>();
    /**
     * The folder whose songs are shown, or null on the folder list.
     */
    private File currentFolder;

    /**
     * Reads the folders again and shows the same level as before: the open folder while it still
     * holds songs, else the folder list.
     */
    public void myResume() {
        reloadAdapter();
    }

    /**
     * Every music file's song, grouped by its folder; folders by path, songs by title.
     */
    @Override
    protected Map<File, List<Song>> load(Context context) {
        Map<File, List<Song>> result = new TreeMap<>();
        // Rows come sorted by title, so each folder's songs stay in title order as they are
        // appended.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, "is_music=1 AND title != ''", null, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return result;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(8);
            // A row with no path, or with a path that has no parent such as a bare file name, is
            // skipped.
            if (path == null || new File(path).getParentFile() == null) {
                continue;
            }
            File folder = new File(path).getParentFile();
            // The first song in a folder creates its list and later ones append to it, so /a/x.mp3
            // and /a/y.mp3 both land under /a.
            if (!result.containsKey(folder)) {
                result.put(folder, new ArrayList<Song>());
            }
            result.get(folder).add(new Song(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7)));
        }
        cursor.close();
        return result;
    }

    @Override
    protected void show(Map<File, List<Song>> result) {
        folders = result;
        // TreeMap lookups compare File paths, so a new File for the same path still matches. A
        // folder that no longer holds songs falls back to the folder list.
        if (currentFolder != null && folders.containsKey(currentFolder)) {
            openFolder(currentFolder);
        } else {
            showFolders();
        }
    }

    private void showFolders() {
        // Clearing currentFolder here is what makes the next backFolder call return false.
        currentFolder = null;
        titleTextView.setVisibility(View.GONE);
        // Each call builds a new adapter over the current map. FolderAdapter receives this
        // fragment, so a row tap can call openFolder.
        mAdapter = new FolderAdapter(this, folders);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows the folder's songs, called by a tap on a FolderAdapter row.
     */
    public void openFolder(File folder) {
        currentFolder = folder;
        titleTextView.setText(folder.getPath());
        titleTextView.setVisibility(View.VISIBLE);
        // folders.get(folder) is the song list that the last load built for that path.
        SongsListAdapter songsAdapter = new SongsListAdapter((AppCompatActivity) getActivity(), folders.get(folder));
        songsAdapter.setPlayListener(new SongsFragment.OnChildFragmentInteractionListener() {
            @Override
            public void messageFromChildToParent(String strValue) {
                // The message goes to the parent fragment and to the activity, each only if it
                // implements the matching interface, and both may receive it.
                if (getParentFragment() instanceof OnChildFragmentInteractionListener) {
                    ((OnChildFragmentInteractionListener) getParentFragment()).messageFromChildToParent(strValue);
                }
                if (getActivity() instanceof OnChildFragmentToActivityInteractionListener) {
                    ((OnChildFragmentToActivityInteractionListener) getActivity()).messageFromChildFragmentToActivity(strValue);
                }
            }
        });
        recyclerView.setAdapter(songsAdapter);
    }

    /**
     * Returns true when it went back from a folder's songs to the folder list, false when the
     * list was already showing.
     */
    public boolean backFolder() {
        if (currentFolder == null) {
            return false;
        }
        showFolders();
        return true;
    }

    public interface OnChildFragmentInteractionListener {
        void messageFromChildToParent(String strValue);
    }

    public interface OnChildFragmentToActivityInteractionListener {
        void messageFromChildFragmentToActivity(String strValue);
    }
}
