package com.photo.common;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user that a picture could not be loaded.
 */
public class PhotoConstant {

    public static void errorAlert(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage("The picture could not be loaded.")
                .setPositiveButton("OK", null)
                .show();
    }
}
