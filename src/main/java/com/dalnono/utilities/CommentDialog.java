package com.dalnono.utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialogs of the screens' own layouts, and comment and error messages.
 */
public class CommentDialog {

    /**
     * A dialog without title showing the layout, centred; the caller looks up its views and shows
     * it.
     */
    public static Dialog createDialogNoTitleCenter(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * A message under a title, closed with OK.
     */
    public static void showErrorDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(Utilities.localizedOrDefault(context, "OK", "OK"), null)
                .show();
    }
}
