package com.calbetra.love.poetry.photo.editor.TabView;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The category position picked in the poetry and background picker, kept across runs.
 */
public class PreferenceData {

    private static final String KEY_CATEGORY_POS = "category_pos";

    /**
     * 0 when no category has been picked yet.
     */
    public static int getCategoryPos(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_CATEGORY_POS, 0);
    }

    public static void setCategoryPos(Context context, int categoryPos) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_CATEGORY_POS, categoryPos).apply();
    }
}
