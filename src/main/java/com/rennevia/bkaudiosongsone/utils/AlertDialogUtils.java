/*
 * Builds and shows two alert dialogs: a two-button confirm dialog whose positive button calls back
 * through AlertDialogListener, and a fixed one-button notice for a missing network. Builder.show()
 * displays each at once, so the context passed in must be able to host a dialog, such as an
 * activity.
 */
package com.rennevia.bkaudiosongsone.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtils {

    /**
     * Callback for the positive button only; the negative button takes a plain DialogInterface
     * listener instead.
     */
    public interface AlertDialogListener {
        void onPositiveBtnClick();
    }

    /**
     * A null negativeBtnListener lets the negative button just close the dialog.
     */
    public static void displayAlertDialog(Context context, String title, String message,
            String positiveBtnText, String negativeBtnText,
            DialogInterface.OnClickListener negativeBtnListener,
            final AlertDialogListener alertDialogListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null alertDialogListener would throw here when the positive button is
                        // tapped.
                        alertDialogListener.onPositiveBtnClick();
                    }
                })
                .setNegativeButton(negativeBtnText, negativeBtnListener)
                .show();
    }

    public static void displayNoNetWorkAlertDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Network!")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
