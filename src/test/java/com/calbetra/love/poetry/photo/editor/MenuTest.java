/*
 * Checks the main menu's navigation. The menu is built from the manifest's launcher intent, each
 * entry view is clicked in turn, and the intent it starts is matched against the expected screen
 * class. A second test builds the privacy policy screen on its own and checks the start of its
 * text.
 */
package com.calbetra.love.poetry.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void menuOpensFromLauncherAndEachEntryStartsItsScreen() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity menu = Robolectric.buildActivity(MenuClass.class, launcher).setup().get();
        int[] entries = {R.id.startImage, R.id.myWork, R.id.addPoetry, R.id.poetryOfTheDay, R.id.user_defined,
                R.id.Backgroundssss, R.id.privacy_policy, R.id.ivHowToUse};
        Class<?>[] screens = {WorkONIMAGEActivity.class, MySavedWorkGallery.class, RequestUserPost.class,
                PoetryOfTheDay.class, UserDefined.class, OnlyBackgroundsNew.class, PrivacyPolicy.class,
                SlidingIntroduction.class};
        // entries and screens are paired by index, so both arrays must keep the same length and
        // order. getNextStartedActivity removes each intent as it is read, so each click is
        // checked against the intent it started; a click that starts nothing yields null and fails
        // the test.
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void privacyPolicyShowsItsText() {
        Activity policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        String text = ((TextView) policy.findViewById(R.id.tvPrivacyPolicy)).getText().toString();
        // Only the opening words are checked, so the rest of the policy text can change without
        // breaking the test.
        assertTrue(text.startsWith("Privacy Policy"));
    }
}
