/*
 * Passes every touch to a ScaleGestureDetector and turns pinches into a uniform view scale,
 * clamped between 1 and 4.
 */
package com.calbetra.love.poetry.photo.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that the user zooms with two fingers, from its own size up to four times.
 */
public class TouchImageView extends ImageView {

    private final ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new factor multiplies the current scale; 3.5 times 1.5 gives 5.25, which is
                // clamped to 4.
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Returning true claims the whole gesture, so the second finger's events keep arriving.
        return true;
    }
}
