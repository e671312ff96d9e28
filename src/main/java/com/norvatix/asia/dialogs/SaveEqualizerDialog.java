/*
 * Name prompt for saving an equalizer preset. The five band values are captured in the arguments
 * when newInstance runs, so the preset holds those values, not any later slider change.
 */
package com.norvatix.asia.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatix.asia.R;
import com.norvatix.asia.helpers.DBAccessHelper;
import com.norvatix.asia.utils.Utils;

/**
 * Asks for a name and saves the five slider offsets under it as an equalizer preset.
 */
public class SaveEqualizerDialog extends BaseDialogFragment {

    public static SaveEqualizerDialog newInstance(int band1, int band2, int band3, int band4, int band5) {
        SaveEqualizerDialog dialog = new SaveEqualizerDialog();
        Bundle bundle = new Bundle();
        // The array keeps band order, indexes 0 to 4, and onCreateDialog passes the values to
        // saveEQPreset in that order.
        bundle.putIntArray("bands", new int[]{band1, band2, band3, band4, band5});
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] bands = getArguments().getIntArray("bands");
        // The add-playlist layout is reused, with a different hint on its text field.
        final Dialog dialog = createDialog(R.layout.dialog_add_playlist);

        final EditText editText = dialog.findViewById(R.id.editText);
        TextView okTextView = dialog.findViewById(R.id.okTextView);
        ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
        editText.setHint("Preset name");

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
                String name = editText.getText().toString();
                // Only the exact empty string is rejected, and the dialog stays open for a name to
                // be typed.
                if (name.equals("")) {
                    Toast.makeText(getActivity(), "Please enter preset name", Toast.LENGTH_LONG).show();
                } else {
                    // Saving, the toast and closing happen only for a non-empty name.
                    DBAccessHelper.getInstance(getActivity()).saveEQPreset(name, bands[0], bands[1], bands[2], bands[3], bands[4]);
                    Toast.makeText(getActivity(), "Preset saved", Toast.LENGTH_SHORT).show();
                    Utils.hideKeyboard(getActivity(), editText);
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }
}
