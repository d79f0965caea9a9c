/*
 * Makes shaders for backgrounds. Each call picks two to four random opaque colours, spread evenly
 * because no positions are given; the linear and radial gradients mirror beyond their ends.
 */
package com.calbetra.love.poetry.photo.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.Random;

/**
 * Random gradients in random colours over a given size. A size of 0, as before layout, is taken
 * as 1 pixel so that every gradient can still be built.
 */
public class GradientManager {

    private final Random mRandom = new Random();
    private final int mWidth, mHeight;

    public GradientManager(Context context, Point size) {
        mWidth = Math.max(1, size.x);
        mHeight = Math.max(1, size.y);
    }

    private int[] getRandomColors() {
        // 2 + nextInt(3) gives 2, 3 or 4 colours.
        int[] colors = new int[2 + mRandom.nextInt(3)];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.rgb(mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256));
        }
        return colors;
    }

    public Shader getRandomLinearGradient() {
        // The end point sits at the full width and a random height from 0 to mHeight inclusive, so
        // the slope ranges from horizontal to the diagonal.
        return new LinearGradient(0, 0, mWidth, mRandom.nextInt(mHeight + 1), getRandomColors(), null,
                Shader.TileMode.MIRROR);
    }

    public Shader getRandomRadialGradient() {
        // The radius is half the longer side, so 1080x1920 gives 960.
        return new RadialGradient(mWidth / 2f, mHeight / 2f, Math.max(mWidth, mHeight) / 2f,
                getRandomColors(), null, Shader.TileMode.MIRROR);
    }

    public Shader getRandomSweepGradient() {
        return new SweepGradient(mWidth / 2f, mHeight / 2f, getRandomColors(), null);
    }
}
