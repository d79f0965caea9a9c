/*
 * Exercises the editor's picture inputs by playing each started activity by hand: saving,
 * cropping, emoji, gallery, camera and the gradient screen. Each child screen is built from the
 * exact intent the editor or another screen started for result. Its buttons are clicked, and its
 * result code and intent are handed back with receiveResult, so each step runs only after the one
 * that started it. Pictures are single-colour PNG files in the app cache, so a test can name the
 * colour it expects and read it back from a pixel of the background or of the layer view.
 */
package com.calbetra.love.poetry.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.constant.SaveToStorageUtil;
import com.photo.common.MenuActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    private WorkONIMAGEActivity editor;
    /**
     * Set by poetryOnGradient and read by chooseCanvasSize, so the second must run after the first
     * within a test.
     */
    private ShadowActivity.IntentForResult fabRequest;

    @Before
    public void openEditor() {
        // The counter is reset so every test opens the editor from the same count.
        Constant.saveCounter = 0;
        editor = Robolectric.buildActivity(WorkONIMAGEActivity.class).setup().visible().get();
    }

    /** A picture as the gallery or the camera would leave it. */
    private static Uri picture(File file, int width, int height, int color) throws Exception {
        // A solid fill means any pixel of the decoded picture has that colour, and PNG keeps it
        // exact.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static Uri picture(int width, int height, int color) throws Exception {
        // Each call creates a new, uniquely named file in the cache directory, so the pictures in
        // one test never overwrite each other.
        return picture(File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir()), width, height, color);
    }

    /** Runs the crop screen that requester started for result 202, pressing the given buttons. */
    private static void crop(Activity requester, int... buttons) {
        ShadowActivity.IntentForResult request = shadowOf(requester).getNextStartedActivityForResult();
        // Checks that the requester asked for the crop screen under code 202 before running it
        // with that same intent.
        assertEquals(202, request.requestCode);
        Activity cropper = Robolectric.buildActivity(CropRotateActivity.class, request.intent).setup().get();
        for (int button : buttons) {
            cropper.findViewById(button).performClick();
        }
        // The request intent is reused as the delivered intent, and the requester then handles the
        // crop screen's result code and data.
        shadowOf(requester).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private int shownBackground() {
        // Pixel (5, 5) of the background view. The pictures are solid colours, so any point inside
        // them would give the same answer.
        return TestSupport.bitmapOf((ImageView) editor.findViewById(R.id.iveditPhoto)).getPixel(5, 5);
    }

    /** The crop screen's output file. */
    private static File tempFile() {
        return new File(MenuActivityHelper.getCameraTempFile(RuntimeEnvironment.getApplication()).getPath());
    }

    @Test
    public void saveStoresTheCroppedCanvasAndMyWorkShowsIt() {
        // Types one letter so the saved canvas holds a text layer.
        editor.findViewById(R.id.txtBtn).performClick();
        editor.findViewById(R.id.vf).findViewById(R.id.xA).performClick();
        editor.findViewById(R.id.okButton).performClick();
        editor.findViewById(R.id.saveBtn).performClick();
        // Saving goes through the crop screen. After Done the editor finishes, and waitFor gives
        // it time to do so.
        crop(editor, R.id.btnDone);
        TestSupport.waitFor(editor::isFinishing);
        assertEquals(editor.getString(R.string.saveImg), ShadowToast.getTextOfLatestToast());

        MySavedWorkGallery myWork = Robolectric.buildActivity(MySavedWorkGallery.class).setup().get();
        // My Work lists one picture, and the storage folder holds one file.
        assertEquals(1, ((GridView) myWork.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals(1, SaveToStorageUtil.getFolder(myWork).listFiles().length);
    }

    @Test
    public void cropScreenRotatesAndCropsAsChosen() throws Exception {
        // The 200 by 120 source is wider than tall, so rotating and cropping each give a different
        // size.
        Intent open = new Intent(editor, CropRotateActivity.class).setData(picture(200, 120, Color.BLUE));
        Activity cropper = Robolectric.buildActivity(CropRotateActivity.class, open).setup().get();
        cropper.findViewById(R.id.btnRotate).performClick();
        cropper.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap written = BitmapFactory.decodeFile(tempFile().getPath());
        // One rotate turns 200 by 120 into 120 by 200.
        assertEquals(120, written.getWidth());
        assertEquals(200, written.getHeight());

        cropper = Robolectric.buildActivity(CropRotateActivity.class, open).setup().get();
        cropper.findViewById(R.id.btnCrop).performClick();
        cropper.findViewById(R.id.btnDone).performClick();
        // Crop gives a 120 by 120 square, the source's shorter side on both axes.
        assertEquals(120, BitmapFactory.decodeFile(tempFile().getPath()).getWidth());
        assertEquals(120, BitmapFactory.decodeFile(tempFile().getPath()).getHeight());

        cropper = Robolectric.buildActivity(CropRotateActivity.class, open).setup().get();
        // Leaving with back reports RESULT_CANCELED.
        cropper.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
    }

    @Test
    public void pickedEmojiAndGalleryPictureBecomeTheEmojiLayer() throws Exception {
        editor.findViewById(R.id.ivEmoji).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        EmojiActivity emojis = Robolectric.buildActivity(EmojiActivity.class, request.intent).setup().get();
        ((GridView) emojis.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        shadowOf(editor).receiveResult(request.intent, shadowOf(emojis).getResultCode(), shadowOf(emojis).getResultIntent());
        ImageView layers = editor.findViewById(R.id.editPhoto);
        Bitmap drawn = Bitmap.createBitmap(layers.getWidth(), layers.getHeight(), Bitmap.Config.ARGB_8888);
        layers.draw(new android.graphics.Canvas(drawn));
        assertEquals(0xFFF44336, drawn.getPixel(60, 60));

        emojis = Robolectric.buildActivity(EmojiActivity.class, request.intent).setup().get();
        ((GridView) emojis.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(emojis).getNextStartedActivityForResult();
        assertEquals(201, gallery.requestCode);
        shadowOf(emojis).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(80, 80, Color.CYAN)));
        crop(emojis, R.id.btnDone);
        // The emoji screen finishes only after the crop result, so the test waits for it before
        // passing its result to the editor.
        TestSupport.waitFor(emojis::isFinishing);
        shadowOf(editor).receiveResult(request.intent, shadowOf(emojis).getResultCode(), shadowOf(emojis).getResultIntent());
        // The same bitmap is drawn over again, and the opaque cyan picture replaces the earlier
        // pixel at (60, 60).
        layers.draw(new android.graphics.Canvas(drawn));
        assertEquals(Color.CYAN, drawn.getPixel(60, 60));
    }

    @Test
    public void galleryAndCameraPicturesBecomeTheBackground() throws Exception {
        editor.findViewById(R.id.customgallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A 50 by 50 magenta picture comes back from the gallery, and the editor asks whether to
        // customise it.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(50, 50, Color.MAGENTA)));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Customize Background", shadowOf(question).getTitle().toString());
        // The negative button keeps the picture unchanged, and it becomes the background.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.advance(0);
        assertEquals(Color.MAGENTA, shownBackground());

        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(50, 50, Color.MAGENTA)));
        // The positive button starts the editing screen under REQUEST_CODE_ADOBE_SDK. Its result
        // carries the edited picture in the extra-output-uri extra, and that yellow picture
        // becomes the background.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.advance(0);
        ShadowActivity.IntentForResult adobe = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(WorkONIMAGEActivity.REQUEST_CODE_ADOBE_SDK, adobe.requestCode);
        shadowOf(editor).receiveResult(adobe.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra-output-uri", picture(50, 50, Color.YELLOW)));
        assertEquals(Color.YELLOW, shownBackground());

        editor.findViewById(R.id.ivCamera).performClick();
        // Without the camera permission, the first tap only requests it. After the grant, the
        // second tap starts the camera under request code 200.
        assertEquals(Manifest.permission.CAMERA, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        editor.findViewById(R.id.ivCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a green picture to the EXTRA_OUTPUT path, as the camera would, and
        // returns no data intent. The background can therefore come only from that file.
        picture(new File(output.getPath()), 50, 50, Color.GREEN);
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.advance(0);
        assertEquals(Color.GREEN, shownBackground());
    }

    /** Starts the round button's screen and taps a gradient tile and a poetry input type. */
    private PoetryWithBgActivity poetryOnGradient(int inputType) {
        // The round button starts the gradient screen for result, and its request is kept in
        // fabRequest.
        editor.findViewById(R.id.fab).performClick();
        fabRequest = shadowOf(editor).getNextStartedActivityForResult();
        PoetryWithBgActivity screen = Robolectric.buildActivity(PoetryWithBgActivity.class, fabRequest.intent).setup().get();
        ((GridView) screen.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        android.support.v7.app.AlertDialog inputTypes = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        inputTypes.getListView().performItemClick(null, inputType, inputType);
        return screen;
    }

    private void chooseCanvasSize(Activity screen) {
        shadowOf(editor).receiveResult(fabRequest.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Returns the gradient screen's result, then picks item 2 in the size dialog. The
        // background view is then 900 high and shows the tile's colour 0xFF43A047.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(900, editor.findViewById(R.id.iveditPhoto).getLayoutParams().height);
        assertEquals(0xFF43A047, shownBackground());
    }

    @Test
    public void poetryOnAGradientSetsBackgroundAndText() {
        // Input type 1 goes straight back to the editor.
        chooseCanvasSize(poetryOnGradient(1));

        // Offline, input type 0 opens the poetry picker for a template, and its built-in row 0 is
        // then chosen.
        TestSupport.goOffline();
        PoetryWithBgActivity screen = poetryOnGradient(0);
        ShadowActivity.IntentForResult templates = shadowOf(screen).getNextStartedActivityForResult();
        NestedTabsButtonsActivity picker = Robolectric.buildActivity(NestedTabsButtonsActivity.class, templates.intent).setup().get();
        TestSupport.advance(1000);
        ((ListView) picker.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(templates.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The chosen text is stored in Constant.textPoetryy before the size is chosen.
        assertEquals(Constant.offlineTextpoetryCategories[0][0], Constant.textPoetryy);
        chooseCanvasSize(screen);
        ImageView layers = editor.findViewById(R.id.editPhoto);
        Bitmap drawn = Bitmap.createBitmap(layers.getWidth(), layers.getHeight(), Bitmap.Config.ARGB_8888);
        layers.draw(new android.graphics.Canvas(drawn));
        // A new ARGB_8888 bitmap is fully transparent, so any difference shows that the layers
        // drew something.
        assertFalse(drawn.sameAs(Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
