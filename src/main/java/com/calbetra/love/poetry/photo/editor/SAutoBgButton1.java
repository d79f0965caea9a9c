/*
 * A Button drawn at half opacity while pressed and at full opacity otherwise.
 */
package com.calbetra.love.poetry.photo.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that dims while it is pressed.
 */
public class SAutoBgButton1 extends Button {

    public SAutoBgButton1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on each state change, so the opacity follows every press and release.
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
