package com.calbetra.love.poetry.photo.editor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows NestedTabsFragment: poetry and backgrounds of the saved category in two tabs. A pick is
 * returned to the caller as a result.
 */
public class NestedTabsActivity extends AppCompatActivity {

    /**
     * True while the poetry pane is the one in use; the pickers read it to know what was picked.
     */
    public static boolean bolPoetrySelected = true;

    /**
     * Indexed by category position. The JSON keys are these names plus " Poetry" or
     * " Background"; 6, 20 and 22 also have sub-categories.
     */
    public static String[] categoriesNames = {"Romantic", "Love", "Friendship", "General", "Mother", "Sad",
            "Islamic", "Life", "Dua", "Weather", "Funny", "Forgiveness", "English", "Birthday", "Eid", "Father",
            "Rain", "Marriage", "Quotes", "Anso", "Jokes", "Ghazal", "Authors & Poets", "Nazm", "Sufi", "Wisdom",
            "Night", "Memories", "Hope"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new NestedTabsFragment()).commit();
        }
    }
}
