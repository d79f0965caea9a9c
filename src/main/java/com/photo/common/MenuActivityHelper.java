package com.photo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks the gallery (result 201) or the camera (result 200) for a picture. The camera and the crop
 * screen write into one temporary file, handed on as a file:// Uri.
 */
public class MenuActivityHelper {

    public static final int REQUEST_CAMERA = 200;
    public static final int REQUEST_GALLERY = 201;

    private static File cameraTempFile;

    public static void callGalleryApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void callCameraApp(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile(activity));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The temporary picture in the app's cache, as a file:// Uri.
     */
    public static Uri getCameraTempFile(Context context) {
        cameraTempFile = new File(context.getCacheDir(), "camera_temp.jpg");
        return Uri.fromFile(cameraTempFile);
    }

    public static void clearCameraTempFile() {
        if (cameraTempFile != null) {
            cameraTempFile.delete();
        }
    }
}
