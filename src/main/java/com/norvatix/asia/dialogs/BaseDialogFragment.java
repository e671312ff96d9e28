/*
 * Base for this app's custom dialogs. Subclasses build their Dialog with createDialog, and callers
 * may register a dismiss listener that onDismiss calls after the fragment's own handling.
 */
package com.norvatix.asia.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * A dialog on a layout of its own, with no title and a clear background, that tells its dismiss
 * listener when it closes.
 */
public class BaseDialogFragment extends DialogFragment {

    private DialogInterface.OnDismissListener onDismissListener;

    protected Dialog createDialog(int layout) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Touches outside the window do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener ls) {
        onDismissListener = ls;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // super runs first so the fragment handles the dismiss before the listener hears of it.
        // With no listener set, nothing more happens.
        super.onDismiss(dialogInterface);
        if (onDismissListener != null) onDismissListener.onDismiss(dialogInterface);
    }
}
