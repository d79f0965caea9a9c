/*
 * Loads the picture named by the launching Intent's data Uri into one Bitmap and lets Rotate and
 * Square replace it with a new Bitmap made from the current one, so the edits stack in click
 * order. The view is refreshed after each edit.
 */
package com.calbetra.love.poetry.photo.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.photo.common.MenuActivityHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture of the Intent's data. Rotate turns it a quarter to the right, Square crops
 * its centre square, and Done writes it to the temporary file and returns RESULT_OK. Back returns
 * nothing.
 */
public class CropRotateActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The current working picture. It is never null once onCreate has passed the load check,
     * because a failed load finishes the activity.
     */
    private Bitmap picture;
    private ImageView cropImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_rotate);
        cropImage = (ImageView) findViewById(R.id.cropImage);
        // The stream is closed by try-with-resources. Any exception while opening or decoding is
        // printed and leaves picture null, which the next check handles.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (picture == null) {
            Toast.makeText(this, "The picture could not be loaded", Toast.LENGTH_LONG).show();
            finish();
            // Returning here keeps the click listeners from being set when there is no picture to
            // edit.
            return;
        }
        cropImage.setImageBitmap(picture);
        findViewById(R.id.btnRotate).setOnClickListener(this);
        findViewById(R.id.btnCrop).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRotate:
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // The rotated copy swaps the sides, so a 400x300 picture becomes 300x400.
                picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
                break;
            case R.id.btnCrop:
                int side = Math.min(picture.getWidth(), picture.getHeight());
                // For 400x300, side is 300, so the crop starts at x 50, y 0.
                picture = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
                break;
            case R.id.btnDone:
                // The path is the temporary file in the cache. RESULT_OK is set only when no
                // IOException occurred; otherwise the caller gets the default cancelled result.
                try (FileOutputStream out = new FileOutputStream(MenuActivityHelper.getCameraTempFile(this).getPath())) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
                // Returning skips the refresh below, since the activity is finishing.
                return;
        }
        cropImage.setImageBitmap(picture);
    }
}
