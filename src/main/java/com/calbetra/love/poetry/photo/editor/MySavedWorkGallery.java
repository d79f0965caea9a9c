/*
 * Lists the files in SaveToStorageUtil.getFolder, sorts them by last-modified time, and shows each
 * decoded at reduced size in a grid. The tvEmpty view stands in when the list is empty.
 */
package com.calbetra.love.poetry.photo.editor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calbetra.love.poetry.photo.editor.constant.SaveToStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shows the pictures saved in the PoetryEditor folder, newest first, or says that there are none.
 */
public class MySavedWorkGallery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_saved_work);
        File[] files = SaveToStorageUtil.getFolder(this).listFiles();
        // listFiles gives null when the folder cannot be listed. An empty array then leads to the
        // empty view.
        ArrayList<File> pictures = new ArrayList<File>(Arrays.asList(files == null ? new File[0] : files));
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a puts the newest file first. Long.compare also avoids the
                // overflow that subtracting the times could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setEmptyView(findViewById(R.id.tvEmpty));
        gridView.setAdapter(new ArrayAdapter<File>(this, R.layout.image_gridview_adapter, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Recycled cells are reused, and only a new cell is inflated.
                    convertView = getLayoutInflater().inflate(R.layout.image_gridview_adapter, parent, false);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of each side, so 2000x1600 becomes 500x400, one sixteenth
                // of the pixels. A file that cannot be decoded gives null and an empty cell.
                options.inSampleSize = 4;
                ((ImageView) convertView.findViewById(R.id.image))
                        .setImageBitmap(BitmapFactory.decodeFile(getItem(position).getAbsolutePath(), options));
                return convertView;
            }
        });
    }
}
