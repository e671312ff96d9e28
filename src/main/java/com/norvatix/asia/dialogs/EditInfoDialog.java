/*
 * Shows a full-screen dialog for editing one song's title, album and artist. The fields are
 * prefilled from MediaStore, and the edits are saved both to MediaStore rows and to the ID3 tags
 * of the audio files. onCreateDialog loads the song named by the static editSongId, sets up the
 * views and wires the buttons. Pressing done updates MediaStore on the main thread, starts
 * ChangeTag, and for a changed album or artist also starts ChangeAlbum or ChangeArtist to rewrite
 * file tags in the background. The shared count field gathers one completion from the album step
 * and one from the artist step, and dialogDismissed closes the dialog once both are in.
 */
package com.norvatix.asia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatix.asia.R;
import com.norvatix.asia.dataloaders.AlbumSongLoader;
import com.norvatix.asia.dataloaders.ArtistSongLoader;
import com.norvatix.asia.dataloaders.SongLoader;
import com.norvatix.asia.helpers.ImageFilePath;
import com.norvatix.asia.inter.OnDismissListener;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * A DialogFragment whose Dialog is built entirely in onCreateDialog; instances come from the two
 * newInstance factories.
 */
public class EditInfoDialog extends DialogFragment {

    /**
     * Static, so it is shared by every instance and outlives any one dialog. Only
     * newInstance(Song) sets it, and both onCreateDialog and the save path find the song through
     * it rather than through the "songs" argument; it is -1 until first set.
     */
    static long editSongId = -1;
    public OnDismissListener onDismissListener;
    private long albumId;
    private long artistId;
    private Uri imageUri, albumPath;
    private int RESULT_LOAD_IMG = 1;
    /**
     * File path of the edited song from Utils.getSongPath. An empty value disables saving, so done
     * just closes the dialog; ChangeTag reads this field when it runs, not when it is created.
     */
    String path = "";
    /**
     * JPEG bytes of an image picked through onActivityResult; null until an image is picked.
     */
    byte[] albumImage = null;
    private String srcSample = "";
    /**
     * Ids the edited song has after saving, passed to onDismissListener; they stay -1 if the
     * dialog closes without a save or when the original album's song list was empty.
     */
    long newAlbumId = -1, newArtistId = -1;
    /**
     * MediaStore values captured when the dialog opens; on save, mAlbum and mArtist are compared
     * with the edited text to decide whether the album and artist steps run.
     */
    String title = "", mAlbum = "", mArtist = "", genre = "";
    /**
     * Number of finished save steps. dialogDismissed closes the dialog at 2, one count from the
     * album step and one from the artist step, whether each finished at once or in a background
     * task.
     */
    int count = 0;
    ImageView imgAlbumCover, imgBanner;
    /**
     * Created in onCreateDialog, shown when done is pressed with a valid path, and dismissed only
     * by dialogDismissed.
     */
    ProgressDialog progressDialog;

    /**
     * Records the id in the static editSongId before delegating, because onCreateDialog reads the
     * song from that field.
     */
    public static EditInfoDialog newInstance(Song song) {
        long[] mSongs = {song.id};
        editSongId = song.id;
        return newInstance(mSongs);
    }

    /**
     * Stores the ids under the "songs" argument key. onCreateDialog reads editSongId, not this
     * argument, so the song shown is the one last recorded by newInstance(Song).
     */
    public static EditInfoDialog newInstance(long[] songIds) {
        EditInfoDialog dialog = new EditInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putLongArray("songs", songIds);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Makes the window match its parent in both directions. The Dialog built in onCreateDialog
     * exists by onStart, but getDialog can return null, hence the check.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        progressDialog.setMessage("Updating...");
        // A plain themed Dialog with no title and a transparent window background; touching
        // outside does not close it, so it is left only through cancel, close or a finished save.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_editinfo);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtTitle = dialog.findViewById(R.id.edtTitle);
        final TextInputLayout textinputTitle = dialog.findViewById(R.id.textinputTitle);
        final EditText edtArtist = dialog.findViewById(R.id.edtArtist);
        final TextInputLayout textinputArtist = dialog.findViewById(R.id.textinputArtist);
        final EditText edtAlbum = dialog.findViewById(R.id.edtAlbum);
        final TextInputLayout textinputAlbum = dialog.findViewById(R.id.textinputAlbum);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        imgAlbumCover = dialog.findViewById(R.id.imgAlbumCover);
        imgBanner = dialog.findViewById(R.id.imgBanner);
        ImageView btnClose = dialog.findViewById(R.id.closeImageView);
        ImageView imgDone = dialog.findViewById(R.id.imgDone);

        Log.v("song id", Utils.getSongPath(getActivity(), editSongId));
        path = Utils.getSongPath(getActivity(), editSongId);

        // Loads the song once to seed the text fields and ids; albumId and artistId keep the
        // pre-edit grouping, which the save path uses to find the songs to update.
        Song song = SongLoader.getSongForID(getActivity(), editSongId);
        // albumPath starts as the song's album art URI and is replaced by the picked image's URI
        // in onActivityResult.
        albumPath = Utils.getAlbumArtUri(song.albumId);
        title = song.title;
        mAlbum = song.albumName;
        mArtist = song.artistName;

        albumId = song.albumId;
        artistId = song.artistId;
        // Songs of the original album, captured before any edit. After saving, if this list is not
        // empty, the edited song is re-read to learn the album and artist ids MediaStore now gives it.
        List<Song> song_list = AlbumSongLoader.getSongsForAlbum(getActivity(),albumId);
        Log.v("mAlbum song list",""+song_list.size());

        try {
            Log.i("album_uri","" + albumPath);
            // Art is shown only for a non-empty URI that resolves to a decodable file. A null
            // bitmap, an exception while resolving or decoding, or an empty URI all put the
            // default drawable on the banner and leave the cover view as the layout set it.
            if (albumPath != null && albumPath.toString().length() > 0) {

                Log.v("mAlbum path", "" + Utils.getAlbumArtUri(song.albumId).toString() + "\n" +  ImageFilePath.getPath(getActivity(),albumPath));

                try {
                    Bitmap selectedImage = BitmapFactory.decodeFile(ImageFilePath.getPath(getActivity(),albumPath));
                    if(selectedImage != null){
                        Log.i("if", "1");
                        imgBanner.setImageBitmap(selectedImage);
                        imgAlbumCover.setImageBitmap(selectedImage);
                    }
                    else{
                        Log.i("else", "1");
                        imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imgBanner.setImageResource(R.drawable.default_albums_big);
                    }

                } catch (Exception e) {
                    Log.i("catch", "2");
                    e.printStackTrace();
                    imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imgBanner.setImageResource(R.drawable.default_albums_big);
                }

            } else {
                Log.i("else", "2");
                imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imgBanner.setImageResource(R.drawable.default_albums_big);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgBanner.setImageResource(R.drawable.default_albums_big);
        }

        // With no song path nothing is prefilled and only the toast is shown; the done button then
        // just hides the keyboard and closes.
        if (!path.isEmpty()) {
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
            try {
                Uri uri = Uri.parse(path);
                // The text fields are filled only after setDataSource succeeds; if it throws,
                // control jumps to the outer catch and the fields stay empty with their layout
                // hints.
                metaRetriver.setDataSource(getActivity(), uri);
                // A null or empty MediaStore value leaves the field blank and sets a hint instead,
                // and the same rule holds for artist and title below.
                if (mAlbum != null && !mAlbum.equals("")) {
                    edtAlbum.setText(mAlbum);
                } else {
                    edtAlbum.setHint("Album");
                }
                if (mArtist != null && !mArtist.equals(""))
                    edtArtist.setText(mArtist);
                else {
                    edtArtist.setHint("Artist");
                }
                if (title != null && !title.equals("")) {
                    edtTitle.setText(title);
                } else {
                    edtTitle.setHint("Title");
                }
                srcSample = path;

                File srcFile = new File(srcSample);

                MusicMetadataSet src_set = null;

                try {

                    // Reads the file's ID3 data; an IOException leaves src_set null, which is only
                    // logged.
                    src_set = new MyID3().read(srcFile);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("Second", "Catch");

                }

                if (src_set == null) {

                    Log.i("NULL","NULL");

                } else {

                    try {

                        // The simplified tag values are read into locals here; the text fields
                        // keep the MediaStore values set above.
                        IMusicMetadata metadata = src_set.getSimplified();

                        final String artist_append_new = metadata.getArtist();

                        final String album_new = metadata.getAlbum();

                        final String title_new = metadata.getSongTitle();

                    } catch (Exception e) {

                        Log.i("Third", "Catch");

                        e.printStackTrace();
                    }
                }
                metaRetriver.release();

            } catch (Exception e) {
                Log.i("Fourth", "Catch");
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Not valid path", Toast.LENGTH_SHORT).show();
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Utils.hideKeyboard(getActivity(),null);

            }
        });

        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving needs a song path; without one the click just hides the keyboard and
                // closes the dialog.
                if (!path.isEmpty()) {

                    progressDialog.show();
                    // The Handler is created on the click's thread, so the posted work runs on the
                    // main thread 300 ms later, after show has returned; every MediaStore and
                    // loader call below runs on that thread.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                                String new_title = edtTitle.getText().toString();

                                String new_album = edtAlbum.getText().toString();

                                String new_artist = edtArtist.getText().toString();

                                Log.v("before_change", editSongId + "\t" + new_title + "\t" + new_album+"\t"+new_artist);
                                // MediaStore is updated for the edited song first, then ChangeTag
                                // rewrites its file tag in the background; the album and artist
                                // steps below go on without waiting for ChangeTag.
                                SongLoader.updateSong(editSongId, new_title, new_album,new_artist,getActivity());

                                ChangeTag changeTag = new ChangeTag(new_title,new_album,new_artist);
                                changeTag.execute();

                                // Album step. Example: the album changed and the artist did not;
                                // ChangeAlbum starts, the artist branch below raises count from 0
                                // to 1 and dialogDismissed does nothing, then ChangeAlbum's
                                // onPostExecute raises it to 2 and the dialog closes.
                                if (!mAlbum.equals(new_album)) {

                                    Log.i("Album", "Changing");

                                    Log.i("album_id_old", "" + albumId);

                                    // Songs grouped under the pre-edit albumId; each gets the new
                                    // album name in MediaStore here, and in its file tag later
                                    // through ChangeAlbum.
                                    List<Song> songList = AlbumSongLoader.getSongsForAlbum(getActivity(),albumId);

                                    ContentResolver albumresolver = getActivity().getContentResolver();
                                    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    for (int i = 0; i < songList.size(); i++) {
                                        long songId = songList.get(i).id;
                                        final ContentValues albumvalues = new ContentValues();
                                        albumvalues.put("album", new_album);
                                        // One row per call, selected by _id; the result is the
                                        // number of rows changed and is only logged.
                                        int result = albumresolver.update(uri, albumvalues, "_id=" + songId, null);

                                        Log.v("album_update_result", "" + result);
                                    }


                                    try {

                                        // Re-reads each song after the update to log the ids
                                        // MediaStore now reports; any exception is printed and
                                        // does not stop the save.
                                        if (songList.size() > 0) {

                                                for (int i = 0; i < songList.size(); i++) {

                                                    Song song1 = SongLoader.getSongForID(getActivity(), songList.get(i).id);

                                                    Log.i("TTT_art_id_new", "" + song1.artistId);
                                                    Log.i("TTT_album_id_new", "" + song1.albumId);
                                                }

                                        }


                                    } catch (Exception e) {

                                        e.printStackTrace();

                                    }

                                    ChangeAlbum changeAlbum = new ChangeAlbum(new_album,songList);
                                    changeAlbum.execute();
                                } else {
                                    // An unchanged album counts as a finished step at once.
                                    count++;
                                    Log.i("Album", "not_Changing"+count);
                                    dialogDismissed();
                                }

                                // A changed artist name is applied in MediaStore to every song of
                                // the original artistId, read before the update regroups them.
                                List<Song> artist_song_list = ArtistSongLoader.getSongsForArtist(getActivity(),artistId);
                                if(!mArtist.equals(new_artist)) {
                                    Log.i("artist","Changing");

                                    ContentResolver resolver1 = getActivity().getContentResolver();
                                    Uri uri1 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    Log.v("from", "mArtist" +artist_song_list.size());
                                    for (int i=0; i<artist_song_list.size(); i++) {

                                        long songId = artist_song_list.get(i).id;
                                        ContentValues values = new ContentValues();
                                        values.put("artist", new_artist);
                                        // Same per-row update as for the album, on the artist
                                        // column; a result of 0 shows only in the log.
                                        int result = resolver1.update(uri1, values, "_id=" + songId, null);

                                        Log.v("album_update_result", "" + result);


                                    }

                                }else {

                                    Log.i("artist","not_Changing");
                                }

                                // Reads the edited song after the updates, so the ids reflect any
                                // regrouping MediaStore did. With an empty list, newAlbumId and
                                // newArtistId keep their previous values.
                                if (song_list.size() > 0) {
                                    Song song = SongLoader.getSongForID(getActivity(), editSongId);
                                    Log.i("album_id_new", "" + song.albumId);

                                    newAlbumId = song.albumId;
                                    newArtistId = song.artistId;
                                }

                                // Second artist check. The file tags of the songs updated above
                                // are rewritten in the background.
                                if(!mArtist.equals(new_artist)) {

                                    Log.i("artist","Changing");

                                    ChangeArtist changeArtist = new ChangeArtist(new_artist,artist_song_list);
                                    changeArtist.execute();

                                } else{
                                    // An unchanged artist counts as a finished step at once. With
                                    // the album also unchanged this raises count to 2, and the
                                    // dialog closes here while ChangeTag may still be writing the
                                    // file.
                                    count++;
                                    Log.i("artist", "not_Changing" + count);
                                    dialogDismissed();
                                }



                        }
                    }, 300);
                } else {
                    Utils.hideKeyboard(getActivity(),null);
                    dialog.dismiss();
                }
            }
        });

        // On focus both hints are cleared and the keyboard is forced up. On losing focus the hints
        // stay cleared if there is text; otherwise only the EditText hint is restored, and the
        // TextInputLayout hint stays empty.
        edtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                Log.v("edit text focus", "" + hasFocus);
                if(hasFocus){
                    edtTitle.setHint("");
                    textinputTitle.setHint("");
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtTitle, InputMethodManager.SHOW_FORCED);

                } else {

                    if(edtTitle.getText().toString().length()>0){
                         edtTitle.setHint("");
                         textinputTitle.setHint("");
                    }else{
                        edtTitle.setHint("Title");
                    }

                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        // Same hint and keyboard handling as the title field, for the artist.
        edtArtist.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                Log.v("edit text focus", "" + hasFocus);
                if(hasFocus){
                    edtArtist.setHint("");
                    textinputArtist.setHint("");
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtArtist, InputMethodManager.SHOW_FORCED);

                } else {

                    if(edtArtist.getText().length()>0){
                        edtArtist.setHint("");
                        textinputArtist.setHint("");
                    }else{
                        edtArtist.setHint("Artist");
                    }

                }
            }
        });

        // Same hint and keyboard handling as the title field, for the album.
        edtAlbum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                Log.v("edit text focus", "" + hasFocus);
                if(hasFocus){
                    edtAlbum.setHint("");
                    textinputAlbum.setHint("");
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtAlbum, InputMethodManager.SHOW_FORCED);

                } else {

                    if(edtAlbum.getText().length()>0){
                        edtAlbum.setHint("");
                        textinputAlbum.setHint("");
                    }else{
                        edtAlbum.setHint("Album");
                    }

                }
            }
        });


        return dialog;
    }

    /**
     * Called from both synchronous branches of the save path and from the background tasks'
     * onPostExecute, all on the main thread, so count is never raised from two threads. Below 2 it
     * only logs.
     */
    private void dialogDismissed() {
        Log.i("dialogDismiss","called");
        if(count >=2){

            Log.i("dialogDismiss","greater");
            progressDialog.dismiss();
            // The tasks raise count after their loops whatever errors they printed, so this toast
            // follows any finished run.
            Toast.makeText(getActivity(), "Track updated successfully", Toast.LENGTH_SHORT).show();
            Utils.hideKeyboard(getActivity(),null);
            dismiss();

        }else {
            Log.i("dialogDismiss","lesser");
        }
    }

    /**
     * Joins the thumbnail and image tables on the image id into a seven-column MatrixCursor built
     * inside this method. Both queries sort by the negated id, which gives descending id order.
     */
    private void albumimageId() {

        Cursor thumbCursor = getContext().getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, "(image_id*(-1))");

        Cursor imageCursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "(_id*(-1))");

        // CursorJoiner walks both cursors by the given key columns and reports each step as LEFT
        // (key only in thumbCursor), RIGHT (key only in imageCursor) or BOTH.
        CursorJoiner joiner = new CursorJoiner(thumbCursor, new String[]{MediaStore.Images.Thumbnails.IMAGE_ID}, imageCursor, new String[]{MediaStore.Images.ImageColumns._ID});
        String[] joinCursorColumns = new String[]{
                "thumb_path",
                "ID",
                "title",
                "desc",
                "datetaken",
                "filename",
                "image_path"};

        MatrixCursor joinedCursor = new MatrixCursor(joinCursorColumns);
        try {
            for (CursorJoiner.Result joinerResult : joiner) {

                switch (joinerResult) {
                    case LEFT:
                        // handle case where a row in cursorA is unique
                        Log.v("row cursor left", imageCursor.getLong(1) + "\n" + imageCursor.getString(5) + "\n" + imageCursor.getString(2) + "\n" + imageCursor.getLong(4));
                        // Image values are read by column position 1 to 6, so the provider's
                        // column order decides what lands in each named column; thumb_path is null
                        // in this case.
                        joinedCursor.addRow(new Object[]{
                                null,
                                imageCursor.getLong(1),
                                imageCursor.getString(2),
                                imageCursor.getString(3),
                                imageCursor.getLong(4),
                                imageCursor.getString(5),
                                imageCursor.getString(6),

                        });
                        imageCursor.moveToNext();
                        thumbCursor.moveToPrevious();
                        break;
                    case BOTH:
                        // handle case where a row with the same key is in both cursors

                        Log.v("row cursor both", imageCursor.getLong(1) + "\n" + imageCursor.getString(5) + "\n" + imageCursor.getString(2) + "\n" + imageCursor.getLong(4));
                        // A matched key: column 1 of the thumbnail cursor supplies thumb_path, and
                        // the rest comes from the image cursor as in the LEFT case.
                        joinedCursor.addRow(new Object[]{
                                thumbCursor.getString(1),
                                imageCursor.getLong(1),
                                imageCursor.getString(2),
                                imageCursor.getString(3),
                                imageCursor.getLong(4),
                                imageCursor.getString(5),
                                imageCursor.getString(6),
                        });

                        break;
                    // Only the cursors are moved here; no row is added.
                    case RIGHT:
                        // handle case where a row in cursorB is unique

                        thumbCursor.moveToNext();
                        imageCursor.moveToPrevious();
                        break;

                }
            }
        } catch (Exception e) {
            // Any exception during the walk is logged and ends the join; both cursors are still
            // closed below.
            Log.e("myapp", "JOIN FAILED: " + e);
        }

        thumbCursor.close();
        imageCursor.close();

    }

    /**
     * Handles any request code that returns RESULT_OK. It decodes the picked image, shows it in
     * both views, keeps its URI in albumPath and stores a JPEG copy at quality 100 in albumImage.
     * Only an IOException, such as a stream that cannot be opened, is caught, and it is shown as a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                imageUri = data.getData();
                Log.v("image uri", "" + imageUri);
                albumPath = imageUri;
                final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                imgAlbumCover.setImageBitmap(selectedImage);
                imgBanner.setImageBitmap(selectedImage);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                albumImage = stream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "File not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Reports to the listener after the dialog closes by any route, whether cancel, close or a
     * finished save, passing newAlbumId and newArtistId, which are -1 unless a save re-read them.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog, newAlbumId, newArtistId);
        }
    }

    /**
     * Immutable pair of an int album id and its artwork bitmap.
     */
    public static class ArtworkInfo {
        public final int albumId;
        public final Bitmap artwork;

        public ArtworkInfo(final int album_id, final Bitmap _artwork) {
            this.albumId = album_id;
            this.artwork = _artwork;
        }
    }

    /**
     * Writes the new album name into the ID3 tag of each song in songList, the pre-edit album's
     * list built in the save path.
     */
    public class ChangeAlbum extends AsyncTask<String, String, String> {

        String album = "";
        List<Song> songList;

        ChangeAlbum(String album, List<Song> songList){
            this.album = album;
            this.songList = songList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Each file is read first because MyID3.update is given the existing tag set. A
                // file whose tag cannot be read is skipped, and a write error on one file is
                // printed while the loop goes on to the next.
                for (int i=0; i<songList.size(); i++) {
                    Song song = songList.get(i);
                    File srcFile = new File(Utils.getSongPath(getActivity(),song.id));
                    MusicMetadataSet src_set = null;
                    try {

                        src_set = new MyID3().read(srcFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (src_set == null) {
                        Log.i("NULL", "NULL");
                    } else {
                        // Only the album is set on the metadata passed to update.
                        MusicMetadata metadata = new MusicMetadata("");
                        metadata.setAlbum(album);
                        try {
                            new MyID3().update(srcFile, src_set, metadata);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (ID3WriteException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the loop; it counts the album step as done and lets
         * dialogDismissed decide whether to close.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                count++;
                Log.i("count_ChangeAlbum",""+count);
                dialogDismissed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Background task that rewrites the title, album and artist in the tag of the edited song's
     * file only. It takes no part in count.
     */
    public class ChangeTag extends AsyncTask<String, String, String> {

        String artist = "";
        String album = "";
        String title = "";

        ChangeTag(String title,String album,String artist){
            this.title = title;
            this.album =  album;
            this.artist = artist;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Uses the outer path field as it is when the task runs; an unreadable tag is only logged
         * and nothing is written.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                File srcFile = new File(path);
                MusicMetadataSet src_set = null;
                try {

                    src_set = new MyID3().read(srcFile);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (src_set == null) {
                    Log.i("NULL", "NULL");
                } else {
                    // The title is also given to the MusicMetadata constructor.
                    MusicMetadata metadata = new MusicMetadata(title);
                    metadata.setArtist(artist);
                    metadata.setAlbum(album);
                    metadata.setSongTitle(title);
                    try {
                        new MyID3().update(srcFile, src_set, metadata);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (ID3WriteException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Writes the new artist name into the ID3 tag of each song in songList, the pre-edit artist's
     * songs from artist_song_list, skipping unreadable tags just as ChangeAlbum does.
     */
    public class ChangeArtist extends AsyncTask<String, String, String> {

        String artist = "";
        List<Song> songList;

        ChangeArtist(String artist, List<Song> songList){
            this.artist = artist;
            this.songList = songList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                for (int i=0; i<songList.size(); i++) {
                    Song song = songList.get(i);
                    File srcFile = new File(Utils.getSongPath(getActivity(),song.id));
                    MusicMetadataSet src_set = null;
                    try {

                        src_set = new MyID3().read(srcFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (src_set == null) {
                        Log.i("NULL", "NULL");
                    } else {
                        // Only the artist is set on the metadata passed to update.
                        MusicMetadata metadata = new MusicMetadata("");
                        metadata.setArtist(artist);
                        try {
                            new MyID3().update(srcFile, src_set, metadata);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (ID3WriteException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Counts the artist step as done on the main thread; if the album step is already counted,
         * this closes the dialog.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                count++;
                Log.i("count_changeArtist",""+count);
                dialogDismissed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
