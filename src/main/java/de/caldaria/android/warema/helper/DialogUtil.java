/*
 * Builds and immediately shows framework AlertDialogs with fixed English button labels. In the
 * OK/Cancel variant, Cancel has no listener, so it only dismisses the dialog. Also declares a
 * callback that passes a text value along with the dialog and the button.
 */
package de.caldaria.android.warema.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * The single-button variant; the dialog can still be dismissed the way the platform allows.
     */
    public static void showMessageOK(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    public interface OnClickListener {
        void onClick(DialogInterface dialog, int which, String text);
    }
}
