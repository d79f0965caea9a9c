package com.calbetra.love.poetry.photo.editor.dragListener;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One layer of the editor: a bitmap and where the user moved, turned and scaled it.
 */
public class DraggableBitmap {

    Bitmap bitmap;
    final Matrix matrix = new Matrix();

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * True when the point (x, y) of the view lies on this layer.
     */
    boolean contains(float x, float y) {
        if (bitmap == null) {
            return false;
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds.contains(x, y);
    }

}
