/*
 * Full-screen editor for one artist name across a set of songs. The name and song ids arrive in
 * the arguments. Done writes the new name to each song's MediaStore row and then into that audio
 * file's own tag with jaudiotagger, one song at a time. Cancel and close share one listener, which
 * only hides the keyboard and dismisses.
 */
package com.norvatix.asia.dialogs;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatix.asia.R;
import com.norvatix.asia.utils.Utils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;

/**
 * Dialog that renames the artist of the given songs, both in MediaStore and in each file's own
 * tag, as EditAlbumTagInfoDIalog does for an album.
 */
public class EditArtistTagInfoDialog extends BaseDialogFragment {

    public static EditArtistTagInfoDialog newInstance(String name, long[] songIds) {
        EditArtistTagInfoDialog dialog = new EditArtistTagInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putLongArray("songs", songIds);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The size is set in onStart, once the dialog's window exists. getDialog can be null
            // when the fragment runs without a dialog.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long[] songIds = getArguments().getLongArray("songs");
        // The album editing layout is reused; below, its title field is relabelled and filled with
        // the artist name.
        final Dialog dialog = createDialog(R.layout.dialog_album_editinfo);

        final EditText edtTitle = dialog.findViewById(R.id.edtTitle);
        TextInputLayout textinputTitle = dialog.findViewById(R.id.textinputTitle);
        ImageView imgBanner = dialog.findViewById(R.id.imgBanner);
        TextView cancelButton = dialog.findViewById(R.id.btnCancel);
        ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
        ImageView doneImageView = dialog.findViewById(R.id.imgDone);

        textinputTitle.setHint("Artist");
        imgBanner.setImageResource(R.drawable.default_artists);
        edtTitle.setText(getArguments().getString("name"));

        // One listener serves both cancel and close, so the two buttons behave the same and
        // nothing is written.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(getActivity(), null);
                dialog.dismiss();
            }
        };
        cancelButton.setOnClickListener(close);
        closeImageView.setOnClickListener(close);

        doneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String artist = edtTitle.getText().toString();
                // Only an empty name is refused, and the dialog stays open. Whitespace passes and
                // is written as typed.
                if (artist.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter artist name.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ContentResolver res = getActivity().getContentResolver();
                for (long songId : songIds) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.ARTIST, artist);
                    // Each row is matched by its own _ID, so an id with no row changes nothing and
                    // the loop goes on.
                    res.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                            MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(songId)});
                    // A file whose tag cannot be written keeps its old tag; the others still go on.
                    try {
                        // The path comes from Utils.getSongPath for the id.
                        // getTagOrCreateAndSetDefault supplies a new tag for a file without one,
                        // so commit writes a tag in either case.
                        AudioFile musicFile = AudioFileIO.read(new File(Utils.getSongPath(getActivity(), songId)));
                        Tag tag = musicFile.getTagOrCreateAndSetDefault();
                        tag.setField(FieldKey.ARTIST, artist);
                        musicFile.commit();
                    } catch (Exception e) {
                        Log.v("Artist", "tag not written for " + songId, e);
                    }
                }
                // The success message shows even when some tag writes failed, since those failures
                // are only logged. By this point the MediaStore update has run for every id.
                Toast.makeText(getActivity(), "Artist Updated Successfully", Toast.LENGTH_SHORT).show();
                Utils.hideKeyboard(getActivity(), null);
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
