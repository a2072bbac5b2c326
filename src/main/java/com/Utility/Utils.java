/*
 * Static helpers: one cuts the extension off a file name, the other shows a titled alert whose OK
 * button only closes it.
 */
package com.Utility;

import android.app.Activity;
import android.app.AlertDialog;

public class Utils {

    /**
     * Returns the extension with its dot, "a.mp3" gives ".mp3", or "" when the name has none.
     */
    public static String getExt(String fileName) {
        // The last dot counts, so "a.b.mp3" gives ".mp3".
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    public static void showAlertOK(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
