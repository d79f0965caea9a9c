package com.calbetra.love.poetry.photo.editor.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores finished pictures in the PoetryEditor folder that the editor and the downloads use.
 */
public class SaveToStorageUtil {

    /**
     * PoetryEditor in the shared Pictures, where the background downloads go, when the external
     * storage is mounted; else in the app's own files, as WorkONIMAGEActivity.saveImage chooses.
     */
    public static File getFolder(Context context) {
        File folder = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PoetryEditor")
                : new File(context.getFilesDir(), "PoetryEditor");
        folder.mkdirs();
        return folder;
    }

    /**
     * Writes bitmap as a new PNG named after the time and tells the media scanner, so the gallery
     * finds it. Returns the file, or null when it could not be written.
     */
    public static File saveReal(Bitmap bitmap, Context context) {
        File file = new File(getFolder(context), "Poetry_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file;
    }
}
