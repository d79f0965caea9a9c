/*
 * Drives the poetry editor activity under Robolectric with native graphics and checks results by
 * reading pixels back from the layered image view. Each test starts from a freshly built, visible
 * editor. Helpers click views by id, type on the popup keyboard, send touch events to the layer
 * view and render that view into a bitmap, and count() then measures how many pixels lie near a
 * colour. The assertions compare pixel counts and bitmaps rather than internal state, so an edit
 * registers only if it changes what the layer view draws.
 */
package com.calbetra.love.poetry.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.dragListener.DraggableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /** The colour dialogs' ids in WorkONIMAGEActivity, as the colour picker hands them back. */
    private static final int DIALOG_ID_TEXT_COLOR = 1235, DIALOG_ID_POETRY_BG_COLOR = 1239;

    /**
     * Rebuilt before every test, so no layers, undo steps or open popups carry over from one test
     * to the next.
     */
    private WorkONIMAGEActivity editor;

    @Before
    public void openEditor() {
        // These static fields outlive each built activity, so they are reset here. The rate-us
        // test shows that the opening count decides when a rate dialog appears.
        Constant.saveCounter = 0;
        Constant.bolneverAsk = false;
        // visible() attaches and lays out the window, which gives the layer view the width and
        // height that layers() needs.
        editor = Robolectric.buildActivity(WorkONIMAGEActivity.class).setup().visible().get();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    /** Types keys on the Urdu keyboard of the text popup and presses OK. */
    private void addText(int... keys) {
        // The text button opens the popup first. Key ids are then looked up under vf, the keyboard
        // container that the first test shows becoming visible.
        click(R.id.txtBtn);
        for (int key : keys) {
            editor.findViewById(R.id.vf).findViewById(key).performClick();
        }
        click(R.id.okButton);
    }

    /**
     * Both timestamps are the current uptime and the meta state is 0. The tests send ACTION_DOWN
     * before any ACTION_MOVE, as a real gesture would.
     */
    private void touch(int action, float x, float y) {
        editor.findViewById(R.id.editPhoto).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** What the layers draw. */
    private Bitmap layers() {
        View view = editor.findViewById(R.id.editPhoto);
        // Sized from the laid-out view. Bitmap.createBitmap throws on a zero width or height,
        // which is why the editor is made visible before any test reads pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Counts the pixels of layers() that are close to color. */
    private int count(int color) {
        Bitmap bitmap = layers();
        int found = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when it is mostly opaque (alpha above 200) and each channel is
                // within 39 of the target. Against Color.RED, a pixel of (230, 20, 10) matches
                // with differences 25, 20 and 10, while (200, 30, 30) misses on red by 55.
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) < 40
                        && Math.abs(Color.green(p) - Color.green(color)) < 40 && Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
                    found++;
                }
            }
        }
        return found;
    }

    @Test
    public void typedTextBecomesALayerAndEmptyTextIsRefused() {
        // With no keys typed, OK is refused with a toast and nothing black is drawn.
        addText();
        assertEquals("No Text Entered yet...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(Color.BLACK));

        click(R.id.txtBtn);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.popup).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.vf).getVisibility());
        // Two letters with a space between them. After OK the popup hides and black text pixels
        // appear on the layers.
        addText(R.id.xA, R.id.xSpace, R.id.xB);
        assertEquals(View.GONE, editor.findViewById(R.id.popup).getVisibility());
        assertTrue(count(Color.BLACK) > 0);
    }

    @Test
    public void shadowStrokeEmbossAndGradientChangeWhatIsDrawn() {
        // Each rendering below is compared with the one before it, so stroke, shadow and gradient
        // are checked as additions on top of the earlier settings, not each on its own.
        Bitmap plain = editor.textAsBitmap("\u0622\u0628", 22f, Color.BLACK, "PDMS_JauharRegular");
        ((SeekBar) editor.findViewById(R.id.seek_barStroke)).setProgress(8);
        Bitmap stroked = editor.textAsBitmap("\u0622\u0628", 22f, Color.BLACK, "PDMS_JauharRegular");
        assertFalse(plain.sameAs(stroked));
        ((SeekBar) editor.findViewById(R.id.seek_barShadowRadus)).setProgress(10);
        Bitmap shadowed = editor.textAsBitmap("\u0622\u0628", 22f, Color.BLACK, "PDMS_JauharRegular");
        assertFalse(stroked.sameAs(shadowed));
        click(R.id.applyGradientsToText);
        assertFalse(shadowed.sameAs(editor.textAsBitmap("\u0622\u0628", 22f, Color.BLACK, "PDMS_JauharRegular")));
        click(R.id.rb_emboss);
        // Emboss is checked on the text field's paint mask filter, not on a rendered bitmap.
        assertTrue(((EditText) editor.findViewById(R.id.editTxt)).getPaint().getMaskFilter() instanceof EmbossMaskFilter);
    }

    @Test
    public void fontAndColourRedrawTheActiveTextLayerInItsSlot() {
        addText(R.id.xA, R.id.xB, R.id.xC);
        Bitmap before = layers();
        // A touch at (5, 5) lands on the text layer and makes layer 0 the active one.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(0, ((DraggableImageView) editor.findViewById(R.id.editPhoto)).getActiveBitmapIndex());
        click(R.id.fontBtn);
        ViewGroup strip = editor.findViewById(R.id.listParentLayout);
        // Three fonts are in the strip, and the first is found by view id 0.
        assertEquals(3, strip.getChildCount());
        strip.findViewById(0).performClick();
        assertFalse(before.sameAs(layers()));

        // The id marks this as the text colour dialog's answer. Afterwards red appears and no
        // black is left, so the active layer is redrawn in its slot rather than a new layer being
        // added.
        editor.onColorSelected(DIALOG_ID_TEXT_COLOR, Color.RED);
        assertTrue(count(Color.RED) > 0);
        assertEquals(0, count(Color.BLACK));
    }

    @Test
    public void layersMoveUndoRedoAndReset() {
        // Before any edit the undo stack is empty, and undo shows only a toast.
        click(R.id.undoBtn);
        assertEquals("No Step For Undo", ShadowToast.getTextOfLatestToast());
        addText(R.id.xA, R.id.xB);
        editor.onColorSelected(DIALOG_ID_POETRY_BG_COLOR, Color.GREEN);
        int green = count(Color.GREEN);
        assertTrue(green > 0);

        touch(MotionEvent.ACTION_DOWN, 5, 5);
        // Dragging from (5, 5) to (45, 65) shifts the layer 40 right and 60 down, and fewer green
        // pixels remain visible afterwards.
        touch(MotionEvent.ACTION_MOVE, 45, 65);
        assertTrue(count(Color.GREEN) < green);

        // One undo removes the green while the black text stays. One redo brings the green back,
        // and a second redo finds no step left.
        click(R.id.undoBtn);
        assertEquals(0, count(Color.GREEN));
        assertTrue(count(Color.BLACK) > 0);
        click(R.id.redoBtn);
        assertTrue(count(Color.GREEN) > 0);
        click(R.id.redoBtn);
        assertEquals("No Step for Redo", ShadowToast.getTextOfLatestToast());

        click(R.id.resetBtn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Reset asks for confirmation first. After the positive button and TestSupport.advance(0),
        // neither green nor black is left.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.advance(0);
        assertEquals(0, count(Color.GREEN) + count(Color.BLACK));
    }

    @Test
    public void undoingARecolouredLayerShowsItsEarlierLook() {
        addText(R.id.xA, R.id.xB);
        editor.onColorSelected(DIALOG_ID_POETRY_BG_COLOR, Color.GREEN);
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        // Moves the layer 300 right and 300 down before the second touch at (5, 5) and the
        // recolour.
        touch(MotionEvent.ACTION_MOVE, 305, 305);
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        editor.onColorSelected(DIALOG_ID_TEXT_COLOR, Color.RED);
        assertEquals(0, count(Color.BLACK));
        // Undo after the recolour brings back the black text and removes all red, so an undo step
        // keeps the layer's earlier rendering.
        click(R.id.undoBtn);
        assertTrue(count(Color.BLACK) > 0);
        assertEquals(0, count(Color.RED));
    }

    @Test
    public void rateUsComesOnTheTenthOpeningUntilNeverAsk() {
        // Starting from 8, the first opening shows no dialog and the second shows the rate dialog.
        Constant.saveCounter = 8;
        Robolectric.buildActivity(WorkONIMAGEActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(WorkONIMAGEActivity.class).setup();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Writing urdu poetry on photo", shadowOf(rate).getTitle().toString());
        // After the negative button, an opening that starts from 9 creates no new dialog, because
        // the latest dialog is still rate. That count is one step closer to where the dialog
        // appeared above.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.advance(0);
        Constant.saveCounter = 9;
        Robolectric.buildActivity(WorkONIMAGEActivity.class).setup();
        assertEquals(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backClosesTheKeyboardFirstThenLeaves() {
        click(R.id.txtBtn);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only hides the keyboard and keeps the activity open. The second back
        // finishes it.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, editor.findViewById(R.id.vf).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void howToUseWalksSixPages() {
        SlidingIntroduction intro = Robolectric.buildActivity(SlidingIntroduction.class).setup().get();
        intro.findViewById(R.id.tvBackIntro).performClick();
        assertEquals("Nothing to Back", ShadowToast.getTextOfLatestToast());
        // After the back toast on the first page, five next taps walk pages 2 to 6 without
        // leaving. The sixth tap finishes the activity.
        for (int page = 2; page <= 6; page++) {
            intro.findViewById(R.id.tvNextIntro).performClick();
        }
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.tvNextIntro).performClick();
        assertTrue(intro.isFinishing());
    }
}
