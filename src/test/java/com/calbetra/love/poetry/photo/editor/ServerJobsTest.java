/*
 * Drives the app's screens against a local stub server under Robolectric, checking what each
 * screen shows, sends and returns. A new server is started before each test and stopped after it,
 * and poetryDocument reads the server's poetry JSON so a test can see what a screen posted or
 * should list. Activities are chained as the app would chain them: a started intent or a returned
 * result is fed into the next activity built by Robolectric. Some tests change static state that
 * later screens read, such as Constant.baseAPIUrl and GridViewJSONModelAdapter's download
 * reference.
 */
package com.calbetra.love.poetry.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.calbetra.love.poetry.photo.editor.adapters.GridViewJSONModelAdapter;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.model.TextPoetryObject;
import com.calbetra.love.poetry.photo.editor.pushnotification.MyNotificationManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.PoetryStubServer;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the pixel read in shownBackground
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest {

    /**
     * Replaced before every test, so no test sees another test's posts or downloads.
     */
    private PoetryStubServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so every test begins with a server of its own.
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        // JUnit runs this after each test, whether it passed or failed, so a failing test still
        // frees the server.
        server.stop();
    }

    /**
     * Reads the document served under API/Poetry/3.0/ as UTF-8 text; tests search it for keys and
     * posted text to learn what the server now holds. Any failure is rethrown unchecked, so the
     * method can be called inside the conditions passed to waitFor without checked-exception
     * handling.
     */
    private String poetryDocument() {
        try (InputStream in = new URL(server.baseUrl() + "API/Poetry/3.0/").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void touch(View view) {
        // A lone ACTION_DOWN at (1, 1) with no matching up event; the submit test uses it to
        // choose which field the on-screen keyboard types into.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Waits for the editor's background download, then returns the colour it shows. */
    private static int shownBackground(WorkONIMAGEActivity editor) {
        ImageView background = editor.findViewById(R.id.iveditPhoto);
        // The pixel is sampled only once the loading bar is gone, so the download has finished
        // before the colour is read.
        TestSupport.waitFor(() -> editor.findViewById(R.id.progressBarLoadingBG).getVisibility() == View.GONE);
        return TestSupport.bitmapOf(background).getPixel(5, 5);
    }

    @Test
    public void pickedPoemBecomesPoetryOfTheDay() {
        // Built with no intent, the picker opens on its saved category; picking list position 1
        // should return that poem as the picked_poetry_url extra of its result.
        NestedTabsButtonsActivity picker = Robolectric.buildActivity(NestedTabsButtonsActivity.class).setup().get();
        TestSupport.advance(5000);
        ListView pickerList = picker.findViewById(R.id.listView);
        TestSupport.waitFor(() -> pickerList.getAdapter() != null && pickerList.getAdapter().getCount() == 2);
        pickerList.performItemClick(null, 1, 1);
        String poem = shadowOf(picker).getResultIntent().getStringExtra("picked_poetry_url");
        // A non-empty "Todays Poetry" array in the server's document shows that the pick was sent
        // to the server.
        TestSupport.waitFor(() -> poetryDocument().contains("\"Todays Poetry\":[{"));

        PoetryOfTheDay today = Robolectric.buildActivity(PoetryOfTheDay.class).setup().get();
        TestSupport.advance(5000);
        ListView list = today.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Row 0's copy icon must put the same poem on the clipboard; clicking the row starts the
        // editor, and building the editor from that intent checks that the poem arrives in its
        // text field.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivCopyPoetry).performClick();
        ClipboardManager clipboard = (ClipboardManager) today.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(poem, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(today).getNextStartedActivity();
        WorkONIMAGEActivity editor = Robolectric.buildActivity(WorkONIMAGEActivity.class, opened).setup().get();
        assertEquals(poem, ((EditText) editor.findViewById(R.id.editTxt)).getText().toString());
    }

    @Test
    public void submittedPoetryIsListedAsUserPoetry() {
        RequestUserPost form = Robolectric.buildActivity(RequestUserPost.class).setup().get();
        // Submitting with every field empty is refused with a toast before anything is sent.
        form.findViewById(R.id.bSubmit).performClick();
        assertEquals("Write your Post or contact details.", ShadowToast.getTextOfLatestToast());

        EditText name = form.findViewById(R.id.etUser_name), email = form.findViewById(R.id.etUser_email);
        ViewFlipper keyboard = form.findViewById(R.id.vf);
        touch(name);
        // xChange switches the keyboard's layout between letters and xBack deletes the last one
        // typed, so after three letters only two characters remain in the name.
        keyboard.findViewById(R.id.xA).performClick();
        keyboard.findViewById(R.id.xChange).performClick();
        keyboard.findViewById(R.id.xB).performClick();
        keyboard.findViewById(R.id.xC).performClick();
        keyboard.findViewById(R.id.xBack).performClick();
        assertEquals("\u0622\u0628", name.getText().toString());
        // Touching another field moves the keyboard's typing there, so these keys go to the post
        // text and not to the name.
        touch(form.findViewById(R.id.etUser_text));
        keyboard.findViewById(R.id.xC).performClick();
        keyboard.findViewById(R.id.xSpace).performClick();
        keyboard.findViewById(R.id.xD).performClick();
        String poem = ((EditText) form.findViewById(R.id.etUser_text)).getText().toString();
        assertEquals("\u062b \u0688", poem);
        // An invalid email sets an error on its field, and the server's "User Defined Poetry"
        // array stays empty, proving nothing was sent.
        email.setText("not-an-address");
        form.findViewById(R.id.bSubmit).performClick();
        assertNotNull(email.getError());
        assertTrue(poetryDocument().contains("\"User Defined Poetry\":[]"));

        // While the keyboard is shown, back hides it instead of finishing the form.
        form.onBackPressed();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertFalse(form.isFinishing());
        email.setText("poet@example.com");
        form.findViewById(R.id.bSubmit).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Data Sent!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A fresh UserDefined screen must list exactly the one post accepted, and clicking it
        // starts an activity carrying the same text.
        UserDefined userPoetry = Robolectric.buildActivity(UserDefined.class).setup().get();
        TestSupport.advance(5000);
        ListView list = userPoetry.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals(poem, shadowOf(userPoetry).getNextStartedActivity().getStringExtra("picked_poetry_url"));
    }

    /**
     * Tells screen that the last download completed, which it shows, then that it completed once
     * more after it was removed, which shows nothing.
     */
    private static void completeThenRemoveTheDownload(Activity screen) {
        // One intent is broadcast twice; the first completion carries the reference of the most
        // recent enqueue.
        Intent completed = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, GridViewJSONModelAdapter.mDownloadReference);
        screen.sendBroadcast(completed);
        TestSupport.waitFor(() -> "Downloading Successfully Completed".equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();
        // Once the download is removed from the manager, the second broadcast finds no finished
        // download, so no further toast may appear and the toast count stays the same.
        GridViewJSONModelAdapter.dm.remove(GridViewJSONModelAdapter.mDownloadReference);
        screen.sendBroadcast(completed);
        TestSupport.advance(0);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void onlinePickerLoadsSubCategoriesAndSendsABackgroundToTheEditor() throws Exception {
        // petoryBtn starts the picker for a result; the picker is built from that very request so
        // its result can be handed back with receiveResult.
        WorkONIMAGEActivity editor = Robolectric.buildActivity(WorkONIMAGEActivity.class).setup().get();
        editor.findViewById(R.id.petoryBtn).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        NestedTabsButtonsActivity picker = Robolectric.buildActivity(NestedTabsButtonsActivity.class, request).setup().get();
        // This category asks for a sub-category first; choosing item 1 must fill the list from the
        // server's "Jugtain Poetry" array, checked against its first entry.
        picker.findViewById(R.id.tvCat21).performClick();
        TestSupport.advance(5000);
        AlertDialog jokes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose sub-Category of Jokes Poetry", shadowOf(jokes).getTitle().toString());
        shadowOf(jokes).clickOnItem(1);
        ListView list = picker.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(new JSONObject(poetryDocument()).getJSONArray("Jugtain Poetry").getJSONObject(0).getString("post_content"),
                ((TextPoetryObject) list.getAdapter().getItem(0)).getTextPoetry());

        // The background tab asks for a sub-category too; item 0 must fill a grid of two
        // backgrounds.
        picker.findViewById(R.id.tvBgTabBtn).performClick();
        TestSupport.advance(5000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        GridView grid = picker.findViewById(R.id.gridView);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The download icon must enqueue exactly one request; its status is set to successful in
        // the shadow manager before the completion broadcast, since that broadcast shows the
        // completion toast.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.downloadBG).performClick();
        DownloadManager dm = (DownloadManager) picker.getSystemService(Context.DOWNLOAD_SERVICE);
        TestSupport.waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        shadowOf(shadowOf(dm).getRequest(GridViewJSONModelAdapter.mDownloadReference)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        completeThenRemoveTheDownload(picker);
        grid.performItemClick(null, 0, 0);
        // The picker's result code and intent are delivered to the editor, which then must show
        // the picked background.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(0xFF4E342E, shownBackground(editor));
    }

    @Test
    public void newBackgroundOpensTheEditorAndItsDownloadIconEnqueuesTheFile() {
        // The plain backgrounds screen must show six items once loaded.
        OnlyBackgroundsNew backgrounds = Robolectric.buildActivity(OnlyBackgroundsNew.class).setup().get();
        TestSupport.advance(3000);
        GridView grid = backgrounds.findViewById(R.id.gridView);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);

        grid.getAdapter().getView(1, null, grid).findViewById(R.id.downloadBG).performClick();
        DownloadManager dm = (DownloadManager) backgrounds.getSystemService(Context.DOWNLOAD_SERVICE);
        TestSupport.waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(GridViewJSONModelAdapter.mDownloadReference));
        // The download keeps the last path segment of the image URL as its file name and puts it
        // in the PoetryEditor folder.
        assertTrue(request.getUri().toString().endsWith("/images/bg_2.png"));
        assertTrue(request.getDestination().toString().endsWith("/PoetryEditor/bg_2.png"));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        completeThenRemoveTheDownload(backgrounds);

        // Here a click starts the editor directly rather than for a result, so the next started
        // activity is the editor.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(backgrounds).getNextStartedActivity();
        WorkONIMAGEActivity editor = Robolectric.buildActivity(WorkONIMAGEActivity.class, opened).setup().get();
        assertEquals(0xFF6A1B9A, shownBackground(editor));
    }

    @Test
    public void serverErrorsAndBeingOfflineAreToldToTheUser() {
        // Requests to a path the server does not have must end in the timeout toast.
        Constant.baseAPIUrl = server.baseUrl() + "missing/";
        Robolectric.buildActivity(OnlyBackgroundsNew.class).setup();
        TestSupport.advance(3000);
        TestSupport.waitFor(() -> "No Internet! The connection has timed out, Try Again".equals(ShadowToast.getTextOfLatestToast()));

        TestSupport.goOffline();
        Robolectric.buildActivity(PoetryOfTheDay.class).setup();
        // Offline, the poetry screen shows its toast during setup itself, so no waiting is needed
        // before the check.
        assertEquals("No Internet Connection Found!", ShadowToast.getTextOfLatestToast());
        submit("\u0628");
        assertEquals("No Network Connection Found", ShadowToast.getTextOfLatestToast());
    }

    /** Fills the submit form with a valid post and sends it. */
    private static RequestUserPost submit(String poem) {
        // Each call builds a new form, fills it with a valid name, text and email and submits; the
        // form is returned so callers can check its progress bar or finish it.
        RequestUserPost form = Robolectric.buildActivity(RequestUserPost.class).setup().get();
        ((EditText) form.findViewById(R.id.etUser_name)).setText("\u0622");
        ((EditText) form.findViewById(R.id.etUser_text)).setText(poem);
        ((EditText) form.findViewById(R.id.etUser_email)).setText("poet@example.com");
        form.findViewById(R.id.bSubmit).performClick();
        return form;
    }

    @Test
    public void aPostIsDataSentOnlyWhenTheServerTookItAndTheUserIsStillThere() throws Exception {
        Constant.baseAPIUrl = server.baseUrl() + "missing/";
        RequestUserPost form = submit("\u0628");
        // A failed request must show "Data Not Sent" and hide the progress bar.
        TestSupport.waitFor(() -> "Data Not Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, form.findViewById(R.id.progressBarRequestPost).getVisibility());
        // A reply that is not the server's "successfully".
        Constant.baseAPIUrl = server.baseUrl() + "API/Poetry/3.0/?";
        form = submit("\u0628");
        // The second toast is awaited by count, since its text matches the first one's.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Data Not Sent", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.progressBarRequestPost).getVisibility());

        Constant.baseAPIUrl = server.baseUrl();
        // The form is finished right after submitting; the post still reaches the server, but once
        // a further second has passed no dialog may have been shown.
        submit("\u062b").finish();
        TestSupport.waitFor(() -> poetryDocument().contains("\u062b"));
        long until = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The stub server answers one request at a time: holding it makes this reply take 1.5 s.
        synchronized (server) {
            // The submit is issued while the server is held, so its reply arrives only after the
            // sleep; the form stays open throughout.
            submit("\u0688");
            Thread.sleep(1500);
        }
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With the user still on the form, the late success reply must show the "Data Sent!"
        // dialog.
        assertEquals("Data Sent!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void screensStopTheirRequestThreadsWhenClosed() {
        // The count of request threads before any screen opens is the baseline that each destroyed
        // screen must return to.
        long before = TestSupport.volleyThreads();
        ActivityController<PoetryOfTheDay> today = Robolectric.buildActivity(PoetryOfTheDay.class).setup();
        TestSupport.advance(5000);
        today.pause().stop().destroy();
        TestSupport.waitFor(() -> TestSupport.volleyThreads() <= before);

        ActivityController<NestedTabsButtonsActivity> picker = Robolectric.buildActivity(NestedTabsButtonsActivity.class).setup();
        TestSupport.advance(5000);
        // A category click and a switch to the background tab make the picker issue more requests
        // before it is destroyed.
        picker.get().findViewById(R.id.tvCat2).performClick();
        TestSupport.advance(3000);
        picker.get().findViewById(R.id.tvBgTabBtn).performClick();
        TestSupport.advance(3000);
        picker.pause().stop().destroy();
        TestSupport.waitFor(() -> TestSupport.volleyThreads() <= before);
    }

    @Test
    public void notificationsArePostedWithTheirPictureAndCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        MyNotificationManager manager = new MyNotificationManager(context);
        Intent open = new Intent(context, MenuClass.class);
        // The text is passed URL-encoded and must appear decoded in the posted notification.
        manager.showSmallNotification("New poetry", "Today%27s+poem", open);
        assertEquals("Today's poem", shadowOf(notifications).getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The big notification's picture is loaded from an image URL on the stub server and must
        // be present in its extras.
        manager.showBigNotification("New background", "Look", server.baseUrl() + "images/bg_3.png", open);
        Notification big = shadowOf(notifications).getNotification(MyNotificationManager.ID_BIG_NOTIFICATION);
        assertNotNull(big.extras.getParcelable(Notification.EXTRA_PICTURE));

        // The setter-built notification is posted under id 7 with the given title, and cancelling
        // id 7 must leave no notification under that id.
        manager.setNotificationId(7);
        manager.setNotificationTitle("Saved");
        manager.setSmallNotificationIcon(R.mipmap.ic_launcher);
        manager.showNotification();
        assertEquals("Saved", shadowOf(notifications).getNotification(7).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        manager.cancelNotification(7);
        assertNull(shadowOf(notifications).getNotification(7));
    }
}
