/*
 * Shows a dialog that asks for a playlist name, creates the playlist through MusicPlayer and, when
 * song IDs were passed in, adds those songs to it. Each newInstance overload leads into the long[]
 * one, which stores the IDs in the arguments under "songs". onCreateDialog reads them back only
 * when OK is tapped. After a successful create, a parent PlaylistFragment is handed the new row ID
 * through updatePlaylists.
 */
package com.norvatix.asia.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.fragments.PlaylistFragment;
import com.norvatix.asia.models.Song;
import com.norvatix.asia.utils.Utils;

public class CreatePlaylistDialog extends DialogFragment {

    public static CreatePlaylistDialog newInstance() {
        return newInstance((Song) null);
    }

    public static CreatePlaylistDialog newInstance(Song song) {
        // A null song becomes an empty array rather than a null one, so newInstance() and
        // newInstance(null) both mean creating a playlist with no songs.
        return newInstance(song == null ? new long[0] : new long[]{song.id});
    }

    public static CreatePlaylistDialog newInstance(long[] songIds) {

        CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        Bundle bundle = new Bundle();
        // Arguments survive fragment recreation, unlike fields, so the IDs are kept here and read
        // back in the OK handler.
        bundle.putLongArray("songs", songIds);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_playlist);
        dialog.setCanceledOnTouchOutside(true);

        final EditText editText = dialog.findViewById(R.id.editText);
        TextView okTextView = dialog.findViewById(R.id.okTextView);
        ImageView closeImageView = dialog.findViewById(R.id.closeImageView);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(getActivity(), editText);
                dialog.dismiss();

            }
        });
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty name is rejected; a name made of spaces is passed on to
                // createPlaylist.
                if (editText.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter playlist name", Toast.LENGTH_LONG).show();
                } else {
                    long[] insertList = getArguments().getLongArray("songs");
                    long rowId = MusicPlayer.createPlaylist(getActivity(), editText.getText().toString());
                    // -1 is taken as failure. Any other value is the new playlist's row ID and is
                    // used both for addToPlaylist and for updatePlaylists.
                    if (rowId != -1) {
                        // For example, newInstance() stores a length-0 array, so only the hint
                        // toast shows and no songs are added.
                        if (insertList == null || insertList.length == 0) {
                            Toast.makeText(getActivity(), "Newly created playlist appear on the top", Toast.LENGTH_LONG).show();
                            Utils.hideKeyboard(getActivity(), editText);
                            dialog.dismiss();
                        }
                        else {
                            MusicPlayer.addToPlaylist(getActivity(), insertList, rowId);
                            Utils.hideKeyboard(getActivity(), editText);
                            dialog.dismiss();

                        }
                        if (getParentFragment() instanceof PlaylistFragment) {
                            ((PlaylistFragment) getParentFragment()).updatePlaylists(rowId);
                        }

                    } else {
                        Toast.makeText(getActivity(), "Unable to create playlist", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // This later call replaces the true set above, so touching outside does not close the
        // dialog. The transparent background leaves the layout to draw its own edges.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

}
