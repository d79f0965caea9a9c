package com.calbetra.love.poetry.photo.editor.dragListener;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Draws the editor's layers over its image. One finger moves the touched layer; two fingers scale
 * and turn it. Each layer keeps the slot it was added in: an undone slot stays empty until it is
 * filled again, so slots never shift.
 */
public class DraggableImageView extends ImageView {

    private final ArrayList<DraggableBitmap> overlays = new ArrayList<DraggableBitmap>();
    private int activeIndex = -1;
    private float lastX, lastY, lastSpan, lastAngle;

    public DraggableImageView(Context context) {
        super(context);
    }

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a layer on top of the others and returns its slot.
     */
    public int addOverlayBitmap(DraggableBitmap stamp) {
        overlays.add(stamp);
        invalidate();
        return overlays.size() - 1;
    }

    /**
     * Puts stamp into slot where the old layer stood, or refills a slot that undoBitmap emptied.
     */
    public void replaceOverlayBitmap(DraggableBitmap stamp, int slot) {
        if (slot < 0 || slot >= overlays.size()) {
            return;
        }
        stamp.matrix.set(overlays.get(slot).matrix);
        overlays.set(slot, stamp);
        invalidate();
    }

    /**
     * Empties slot; the empty layer keeps its place so that a later replace refills it there.
     */
    public void undoBitmap(int slot) {
        if (slot < 0 || slot >= overlays.size()) {
            return;
        }
        DraggableBitmap emptied = new DraggableBitmap(null);
        emptied.matrix.set(overlays.get(slot).matrix);
        overlays.set(slot, emptied);
        if (activeIndex == slot) {
            activeIndex = -1;
        }
        invalidate();
    }

    public void removeAll() {
        overlays.clear();
        activeIndex = -1;
        invalidate();
    }

    /**
     * The slot last touched, or -1.
     */
    public int getActiveBitmapIndex() {
        return activeIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DraggableBitmap overlay : overlays) {
            if (overlay.bitmap != null) {
                canvas.drawBitmap(overlay.bitmap, overlay.matrix, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeIndex = -1;
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).contains(event.getX(), event.getY())) {
                        activeIndex = i;
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return activeIndex >= 0;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                lastAngle = angle(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeIndex < 0) {
                    return false;
                }
                DraggableBitmap active = overlays.get(activeIndex);
                if (event.getPointerCount() > 1) {
                    float span = span(event), angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    if (lastSpan > 0) {
                        active.matrix.postScale(span / lastSpan, span / lastSpan, midX, midY);
                    }
                    active.matrix.postRotate(angle - lastAngle, midX, midY);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    active.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return activeIndex >= 0;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
