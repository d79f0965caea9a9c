/*
 * Checks the poetry and background pickers and how they hand picks back to the editor. openPicker
 * clicks the editor's poetry button, takes the start-for-result request it recorded and builds the
 * picker from that same intent. returnPick passes the picker's result code and intent back to the
 * editor, as the framework would on return. Tests switch between the offline built-in lists and
 * the stub server through TestSupport. Backgrounds are compared by reading pixel (5, 5) from both
 * the drawable resource and the editor's image view.
 */
package com.calbetra.love.poetry.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetra.love.poetry.photo.editor.TabView.PreferenceData;
import com.calbetra.love.poetry.photo.editor.adapters.GridViewJSONModelAdapter;
import com.calbetra.love.poetry.photo.editor.adapters.ListviewJSONModelAdapter;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.model.ImageObject;
import com.calbetra.love.poetry.photo.editor.model.TextPoetryObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import stubserver.PoetryStubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {

    /**
     * Decodes the drawable resource and reads pixel (5, 5), the same point the tests read from the
     * editor's background. A throwaway activity supplies the resources.
     */
    private static int pixel(int drawable) {
        return BitmapFactory.decodeResource(Robolectric.setupActivity(Activity.class).getResources(), drawable).getPixel(5, 5);
    }

    /** Opens the picker from the editor's poetry button, as the editor does. */
    private static NestedTabsButtonsActivity openPicker(WorkONIMAGEActivity editor) {
        editor.findViewById(R.id.petoryBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Checks that the poetry button asks for a result under the editor's picker request code.
        assertEquals(WorkONIMAGEActivity.REQUEST_CODE_NESTED_TABS_ACTIVITY, request.requestCode);
        return Robolectric.buildActivity(NestedTabsButtonsActivity.class, request.intent).setup().get();
    }

    private static void returnPick(WorkONIMAGEActivity editor, Activity picker) {
        // A pick counts only once the picker has finished with its result set.
        assertTrue(picker.isFinishing());
        // receiveResult hands the picker's own result code and data to the editor's result
        // handling.
        shadowOf(editor).receiveResult(new Intent(editor, NestedTabsButtonsActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void offlinePickerShowsBuiltInsKeepsTheCategoryAndReturnsToTheEditor() {
        // Offline, the lists shown match the built-in arrays in Constant.
        TestSupport.goOffline();
        WorkONIMAGEActivity editor = Robolectric.buildActivity(WorkONIMAGEActivity.class).setup().get();
        NestedTabsButtonsActivity picker = openPicker(editor);
        // The third category tab maps to index 2 of the offline arrays. After
        // TestSupport.advance(1000) its list has one row per entry, and row 1 holds entry [2][1].
        picker.findViewById(R.id.tvCat3).performClick();
        TestSupport.advance(1000);
        ListView list = picker.findViewById(R.id.listView);
        assertEquals(Constant.offlineTextpoetryCategories[2].length, list.getAdapter().getCount());
        assertEquals(Constant.offlineTextpoetryCategories[2][1], list.getAdapter().getItem(1));
        // Picking row 1 returns to the editor, which opens the text popup with that entry already
        // in the text field.
        list.performItemClick(null, 1, 1);
        returnPick(editor, picker);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.popup).getVisibility());
        assertEquals(Constant.offlineTextpoetryCategories[2][1], ((EditText) editor.findViewById(R.id.editTxt)).getText().toString());

        picker = openPicker(editor);
        // Reopening shows that the category survives between pickers: index 2 is read back from
        // PreferenceData, and the third tab carries the accent colour.
        assertEquals(2, PreferenceData.getCategoryPos(picker));
        assertEquals(ContextCompat.getColor(picker, R.color.colorAccent),
                ((ColorDrawable) picker.findViewById(R.id.tvCat3).getBackground()).getColor());
        picker.findViewById(R.id.tvBgTabBtn).performClick();
        TestSupport.advance(1000);
        GridView grid = picker.findViewById(R.id.gridView);
        assertEquals(Constant.offlineBackgroundCategories[2].length, grid.getAdapter().getCount());
        // Grid item 3 of category 2 becomes the editor's background, checked by pixel against that
        // drawable.
        grid.performItemClick(null, 3, 3);
        returnPick(editor, picker);
        assertEquals(pixel(Constant.offlineBackgroundCategories[2][3]),
                TestSupport.bitmapOf((ImageView) editor.findViewById(R.id.iveditPhoto)).getPixel(5, 5));
    }

    @Test
    public void tabbedPickerReturnsAPickFromEitherTab() throws Exception {
        // The stub server runs for this test and is stopped in finally, even when an assertion
        // fails.
        PoetryStubServer server = TestSupport.startServer();
        try {
            ActivityController<NestedTabsActivity> tabs = Robolectric.buildActivity(NestedTabsActivity.class).setup().visible();
            assertEquals(2, ((TabLayout) tabs.get().findViewById(R.id.innertabs)).getTabCount());
            // The tabbed picker opens with two tabs and the poetry flag set.
            assertTrue(NestedTabsActivity.bolPoetrySelected);
            // The clock moves 5000 ms before the test waits for the stub's two rows to be bound.
            TestSupport.advance(5000);
            ListView list = tabs.get().findViewById(R.id.listView);
            TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            list.performItemClick(null, 0, 0);
            assertTrue(tabs.get().isFinishing());
            // Row 0 finishes the activity with result "0" and a non-null poetry URL.
            assertEquals("0", shadowOf(tabs.get()).getResultIntent().getStringExtra("result"));
            assertNotNull(shadowOf(tabs.get()).getResultIntent().getStringExtra("picked_poetry_url"));

            tabs = Robolectric.buildActivity(NestedTabsActivity.class).setup().visible();
            ((TabLayout) tabs.get().findViewById(R.id.innertabs)).getTabAt(1).select();
            TestSupport.advance(5000);
            GridView grid = tabs.get().findViewById(R.id.gridView);
            TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
            // Item 1 of the background tab returns an image URL ending in /images/bg_2.png.
            grid.performItemClick(null, 1, 1);
            assertTrue(tabs.get().isFinishing());
            assertTrue(shadowOf(tabs.get()).getResultIntent().getStringExtra("picked_img_url").endsWith("/images/bg_2.png"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void leavingTheTabbedPickerBeforeItsLoadsEndIsQuiet() throws Exception {
        PoetryStubServer server = TestSupport.startServer();
        try {
            // Left within the pages' delay before they load.
            Robolectric.buildActivity(NestedTabsActivity.class).setup().visible().pause().stop().destroy();
            TestSupport.advance(5000);

            // Left while the server's failing reply is on its way.
            Constant.baseAPIUrl = server.baseUrl() + "missing/";
            ActivityController<NestedTabsActivity> tabs = Robolectric.buildActivity(NestedTabsActivity.class).setup().visible();
            TestSupport.advance(5000);
            Thread.sleep(1000);
            tabs.pause().stop().destroy();
            TestSupport.advance(0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void rowsShownBeforeTheNetworkChangesAreNeitherOverrunNorPickedEmpty() throws Exception {
        // Nine online rows, more than the offline ones, bound and copied after the network drops.
        Activity screen = Robolectric.setupActivity(Activity.class);
        // Row index 8 is bound online and bound again offline, with the same row view reused as
        // convertView.
        ArrayList<TextPoetryObject> poems = new ArrayList<>();
        ArrayList<ImageObject> pictures = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            poems.add(new TextPoetryObject(new JSONObject().put("object_id", i).put("post_content", "poem " + i)));
            pictures.add(new ImageObject(new JSONObject().put("ID", i).put("URL", "http://127.0.0.1/" + i + ".png")));
        }
        ListviewJSONModelAdapter list = new ListviewJSONModelAdapter(screen, poems);
        ListView listView = new ListView(screen);
        View row = list.getView(8, null, listView);
        TestSupport.goOffline();
        list.getView(8, row, listView).findViewById(R.id.ivCopyPoetry).performClick();
        // The reused row still shows poem 8 after the copy tap.
        assertEquals("poem 8", ((TextView) row.findViewById(R.id.tvPoetry)).getText().toString());
        // Grid row 8 is built offline with no convertView; the test needs only that this does not
        // throw.
        new GridViewJSONModelAdapter(screen, pictures).getView(8, null, new GridView(screen));

        // The built-in list, tapped once the network is back.
        NestedTabsButtonsActivity picker = Robolectric.buildActivity(NestedTabsButtonsActivity.class).setup().get();
        TestSupport.advance(1000);
        TestSupport.goOnline();
        ((ListView) picker.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // A row from the built-in list returns its index as "1" and no poetry URL, even though the
        // network is back by the time of the tap.
        assertEquals("1", shadowOf(picker).getResultIntent().getStringExtra("result"));
        assertNull(shadowOf(picker).getResultIntent().getStringExtra("picked_poetry_url"));
    }

    @Test
    public void editorOpensOnARandomFrameOfTheFirstCategory() {
        WorkONIMAGEActivity editor = Robolectric.buildActivity(WorkONIMAGEActivity.class).setup().get();
        int shown = TestSupport.bitmapOf((ImageView) editor.findViewById(R.id.iveditPhoto)).getPixel(5, 5);
        boolean found = false;
        // found accumulates with |=, so the shown background passes if it matches pixel (5, 5) of
        // any frame in category 0.
        for (int frame : Constant.offlineBackgroundCategories[0]) {
            found |= pixel(frame) == shown;
        }
        assertTrue(found);
    }
}
