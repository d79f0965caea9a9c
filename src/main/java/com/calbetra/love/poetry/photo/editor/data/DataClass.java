/*
 * Pairs an integer index with a bitmap in two public, mutable fields.
 */
package com.calbetra.love.poetry.photo.editor.data;

import android.graphics.Bitmap;

public class DataClass {

	public int hashIndex;
	public Bitmap hashBitmap;

	public DataClass(int index, Bitmap bitmap) {
		hashIndex = index;
		hashBitmap = bitmap;
	}

}
