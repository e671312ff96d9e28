/*
 * Shows a full-screen dialog that renames an album: it fills the title field from the arguments,
 * shows the album art when a file can be decoded, and on the done icon writes the new name to
 * every song of the album. For each song it first updates the MediaStore row through the
 * ContentResolver, then sets the ALBUM field of the file's tag with jaudiotagger, counting the
 * files whose write throws. A progress dialog covers the work, which runs 200 ms later on the main
 * thread through a Handler. An image returned to onActivityResult replaces the banner, and a
 * listener passed to setOnDismissListener is called when the fragment is dismissed.
 */
package com.norvatix.asia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatix.asia.R;
import com.norvatix.asia.dataloaders.AlbumSongLoader;
import com.norvatix.asia.helpers.ImageFilePath;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class EditAlbumTagInfoDIalog extends DialogFragment {
    private Uri albumUri;

    public static class ArtworkInfo {
        public final int albumId;

        public final Bitmap artwork;

        public ArtworkInfo(int albumId, Bitmap artwork) {
            this.albumId = albumId;
            this.artwork = artwork;
        }
    }

    private int RESULT_LOAD_IMG = 1;
    private String path = "";
    private String album = "";
    private long songId;
    ImageView imgBanner;
    /**
     * Static, so every instance of this dialog shares one value. It is overwritten from the
     * arguments each time onCreateDialog runs and is read later by the delayed rename runnable.
     */
    static long albumId = -1;

    public static EditAlbumTagInfoDIalog newInstance(String title, long albumId) {
        EditAlbumTagInfoDIalog dialog = new EditAlbumTagInfoDIalog();
        Bundle bundle = new Bundle();
        bundle.putLong("albumid", albumId);
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs in onStart, after the dialog exists, so the match-parent size replaces the size
            // the dialog theme would give the window.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    String currentTitle;
    ProgressDialog progressDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Built up front so the done handler can show it and the delayed runnable can dismiss the
        // same instance.
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        progressDialog.setMessage("Updating...");
        albumId = getArguments().getLong("albumid");
        currentTitle = getArguments().getString("title");
        Log.v("album id", albumId + "\t" + currentTitle);
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_album_editinfo);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        final EditText edtTitle = dialog.findViewById(R.id.edtTitle);
        final TextInputLayout textinputTitle = dialog.findViewById(R.id.textinputTitle);
        imgBanner = dialog.findViewById(R.id.imgBanner);
        TextView cancelButton = dialog.findViewById(R.id.btnCancel);
        ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
        ImageView doneImageView = dialog.findViewById(R.id.imgDone);

        edtTitle.setText(currentTitle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Utils.hideKeyboard(getActivity(), null);
            }
        });
        // The outer try catches failures from getAlbumArtUri itself, and the inner try catches
        // failures in path lookup or decoding. Any path that yields no bitmap leaves the layout's
        // image with FIT_CENTER scaling.
        try {
            Uri artworkUri = Utils.getAlbumArtUri(albumId);
            if (artworkUri.toString().length() > 0 && artworkUri != null) {
                try {
                    Bitmap artwork = BitmapFactory.decodeFile(ImageFilePath.getPath(getActivity(), artworkUri));

                    if (artwork != null) {
                        Log.i("if", "1");

                        imgBanner.setImageBitmap(artwork);
                    } else {
                        Log.i("else", "1");
                        imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                } catch (Exception e) {
                    Log.i("catch", "2");
                    e.printStackTrace();
                    imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            } else {
                Log.i("else", "2");
                imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        doneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                album = edtTitle.getText().toString();

                // An empty title gets a toast. A title of only spaces passes this check, still
                // renames the MediaStore rows, but the trim check below keeps it out of the file
                // tags.
                if (album.length() > 0) {


                    Utils.hideKeyboard(getActivity(), null);
                    // The runnable runs on this same thread and blocks it until the loop ends, so
                    // the 200 ms delay gives the progress dialog a chance to appear first.
                    progressDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ContentResolver res = getActivity().getContentResolver();
                            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            String[] cursor_cols = {
                                    MediaStore.Audio.Media._ID,
                                    MediaStore.Audio.Media.TITLE,
                                    MediaStore.Audio.Media.ARTIST,
                                    MediaStore.Audio.Media.ALBUM,
                                    MediaStore.Audio.Media.DURATION,
                                    MediaStore.Audio.Media.TRACK,
                                    MediaStore.Audio.Media.ARTIST_ID,
                                    MediaStore.Audio.Media.ALBUM_ID,

                            };

                            // Example with three songs where one file can't be read: all three
                            // MediaStore rows get the new name, failed ends at 1, and the toast
                            // reads "Album tag not written to 1 of 3 files".
                            List<Song> songs = AlbumSongLoader.getSongsForAlbum(getActivity(), albumId);
                            // Counts the files whose tag write threw. With no songs it stays 0, so
                            // the success toast shows although nothing changed.
                            int failed = 0;
                            for (int i = 0; i < songs.size(); i++) {

                                songId = songs.get(i).id;
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Audio.Media._ID, songId);
                                values.put(MediaStore.Audio.Media.ALBUM, album);
                                // The where clause matches the single row with this ID. x is the
                                // count of changed rows and is only logged, so a 0 is not counted
                                // as a failure.
                                int x = res.update(uri, values, MediaStore.Audio.Media._ID + "=" + songId, null);
                                // The file path is looked up by the same ID for the tag write that
                                // follows.
                                path = Utils.getSongPath(getActivity(), songId);
                                Log.v("album update", "" + x);


                                // A failure on one file is logged and counted, and the loop moves
                                // on to the next song. That song's MediaStore row has already been
                                // changed. A file with no tag gets one.
                                try {

                                    AudioFile musicFile = AudioFileIO.read(new File(path));
                                    Tag tag = musicFile.getTagOrCreateAndSetDefault();
                                    if (album != null && album.trim().length() > 0) {
                                        tag.setField(FieldKey.ALBUM, album);
                                    }
                                    musicFile.commit();
                                    Log.v("Album", "success");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.v("Album", "failed");
                                    failed++;
                                }
                            }


                            // Shown once the loop ends; success only when every file tag was written.
                            Toast.makeText(getActivity(), failed == 0 ? "Album Updated Successfully"
                                    : "Album tag not written to " + failed + " of " + songs.size() + " files", Toast.LENGTH_SHORT).show();
                            // The progress dialog closes before the edit dialog, and both close
                            // whatever the failure count.
                            progressDialog.dismiss();
                            Utils.hideKeyboard(getActivity(), null);
                            dialog.dismiss();
                        }
                    }, 200);


                } else {
                    Toast.makeText(getActivity(), "Please enter album name.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Both hints are cleared while the field has focus or holds text. An empty field that
        // loses focus gets the inner hint "Album" back, while the TextInputLayout hint stays
        // cleared.
        edtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View textt, boolean hasFocus) {
                Log.v("edit text focus", "" + hasFocus);
                if (hasFocus) {
                    edtTitle.setHint("");
                    textinputTitle.setHint("");
                } else {
                    if (edtTitle.getText().toString().length() > 0) {
                        edtTitle.setHint("");
                        textinputTitle.setHint("");
                    } else {
                        edtTitle.setHint("Album");
                    }
                }
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        return dialog;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result with image data replaces the banner.
        // The bitmap is only displayed here.
        if (resultCode == Activity.RESULT_OK) {
            try {
                final Uri imageUri = data.getData();
                final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                // The stream is closed after decoding. An IOException from opening or closing it
                // shows the toast instead.
                imageStream.close();
                imgBanner.setImageBitmap(selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "File not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sets the album in the ID3 tag of each given path with MyID3, writing back to the same path.
     * Both the paths and the album come from the constructor, not from the arguments given to
     * execute.
     */
    class ChangeTag extends AsyncTask<String, String, String> {
        String album;
        ArrayList<String> paths;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        ChangeTag(ArrayList<String> paths, String album) {
            this.album = album;
            this.paths = paths;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {


                for (int i = 0; i < paths.size(); i++) {

                    File origMP3 = new File(paths.get(i));

                    // Read any existing tags from the original mp3 file
                    MusicMetadataSet src_set = null;
                    try {
                        src_set = new MyID3().read(origMP3);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A file whose tags can't be read is skipped, so only files with a read tag
                    // set get the new album.
                    if (src_set == null) {
                        Log.i("NULL", "NULL");
                    } else {
                        Log.i("Not NULL", "NOT NULL");
                        File newMP3 = new File(paths.get(i));

                        // Each file gets its own metadata object, labelled by its index ("album0",
                        // "album1", …), that carries only the new album name.
                        MusicMetadata metadata = new MusicMetadata("album" + i);
                        metadata.setAlbum(album);

                        try {
                            new MyID3().write(origMP3, newMP3, src_set, metadata);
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

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread after the loop, so dismissing the fragment and
            // showing the toast happen there. The toast text is fixed and does not depend on
            // errors caught in the loop.
            dismiss();
            Toast.makeText(getContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();
            Utils.hideKeyboard(getActivity(), null);
        }
    }

    private DialogInterface.OnDismissListener onDismissListener;


    public void setOnDismissListener(DialogInterface.OnDismissListener ls) {
        onDismissListener = ls;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (onDismissListener != null) onDismissListener.onDismiss(dialogInterface);
    }
}
