/*
 * Runs the photo editing screen: a background picture in iveditPhoto with draggable overlay layers
 * stacked on it in editPhoto for typed text, poetry, emoji, a user photo and a coloured poetry
 * background. Buttons start picker screens with startActivityForResult, and onActivityResult turns
 * each answer into either a new background or a bitmap passed to setLayerImage. setLayerImage
 * gives each tag or text a layer number, adds or replaces that overlay, and records the step on
 * the undo list that the undo and redo buttons move between. Text is drawn into bitmaps by
 * textAsBitmap from shadow, stroke, colour and gradient settings that the controls also apply to
 * the edit box as a preview. Saving snapshots the layout to a PNG, opens the crop screen, and
 * stores the cropped result before the screen closes.
 */
package com.calbetra.love.poetry.photo.editor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.photo.common.MenuActivityHelper;
import com.photo.common.PhotoConstant;
import com.calbetra.love.poetry.photo.editor.TabView.PreferenceData;
import com.calbetra.love.poetry.photo.editor.UrduKeyBoard.UrduKeyBoard;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.constant.SaveToStorageUtil;
import com.calbetra.love.poetry.photo.editor.data.DataClass;
import com.calbetra.love.poetry.photo.editor.dragListener.DraggableBitmap;
import com.calbetra.love.poetry.photo.editor.dragListener.DraggableImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Class performs all the operations for currently being edited image.
 */
public class WorkONIMAGEActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, ColorPickerDialogListener {

    /**
     * Request codes for startActivityForResult. onActivityResult also handles MenuActivityHelper's
     * REQUEST_CAMERA (200) and REQUEST_GALLERY (201), and 202 (crop screen), so any new code must
     * avoid those values as well as the ones here.
     */
    public static final int REQUEST_CODE_EMOJI = 0;
    public static final int REQUEST_CODE_NESTED_TABS_ACTIVITY = 1232;
    public static final int REQUEST_CODE_POETRY_WITH_BG = 1234;
    public static final int REQUEST_CODE_POETRY_WITH_FULL_SOLID_BG = 1233;
    public static final int REQUEST_CODE_ADOBE_SDK = 1231;
    /**
     * Static, so every onCreate replaces it with a fresh ad object, and the onAdClosed listener
     * loads the next ad. Every show() call in this class is guarded by isLoaded(), so an ad
     * appears only once a load has finished and a tap never waits for one.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Set together with widthTextCanvas on every textAsBitmap call. Both take the screen width in
     * pixels, so text bitmaps are always square, e.g. 1080 × 1080 on a screen 1080 pixels wide.
     */
    public static int heightTextCanvas;
    /**
     * Read when the crop result (request 202) is not a save. When true, the loaded image becomes
     * the UserPhoto layer; when false, it replaces the background. The camera and gallery buttons
     * set it to false before they launch.
     */
    public static boolean backimg;
    /**
     * Only the value 2, set by saveImage right after it starts the crop screen, makes the crop
     * result be written to storage and the screen finish. The camera and gallery buttons reset it
     * to 1.
     */
    public static int twiceClicked = 0; // 1 after picking an image, 2 after saving
    public static int widthTextCanvas;
    /**
     * Permission request codes passed by MarshMallowPermission to
     * ActivityCompat.requestPermissions and matched again in onRequestPermissionsResult. They
     * belong to the permission channel, so they do not clash with the activity request codes
     * above.
     */
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_CODE = 4;
    public static final int GET_TASKS_PERMISSION_REQUEST_CODE = 5;
    /**
     * Ids handed to ColorPickerDialog.setDialogId. onColorSelected switches on them to decide
     * whether the picked colour goes to the shadow, the stroke, the text, the poetry or a new
     * poetry background.
     */
    private final int DIALOG_ID_TEXT_COLOR = 1235;
    private final int DIALOG_ID_POETRY_COLOR = 1236;
    private final int DIALOG_ID_RADIUS_COLOR = 1237;
    private final int DIALOG_ID_STROKE_COLOR = 1238;
    private final int DIALOG_ID_POETRY_BG_COLOR = 1239;
    /**
     * Snapshot of rLtatooLayout, the background and its overlays together, taken by saveImage and
     * written out as the PNG that the crop screen opens.
     */
    public Bitmap final_bitmap;
    /**
     * Holds the last poetry image from DownloadImageTask when that task has no target view. The
     * poetry colour dialog recolours it.
     */
    public Bitmap poetryBitmap;

    /**
     * sizes are fill height, 500, 900, 1300, 1700
     * */
    int[] canvasSizesInt = {2100, 500, 900, 1300, 1700};
    /**
     * Set to the row picked in showCanvasSizeDialog. Row 0 makes the background fill the parent;
     * rows 1 to 4 use canvasSizesInt[row] as the background height in pixels, so row 2 gives a
     * height of 900.
     */
    private int canvasSizePos = 0;
    /**
     * Holds the text bitmap drawn on the full-solid-background path, and later the image loaded
     * back from the crop screen.
     */
    private Bitmap bitmap;
    /**
     * Overlay view holding the draggable layers. Layers are added with addOverlayBitmap and
     * swapped with replaceOverlayBitmap, and getActiveBitmapIndex reports the one currently
     * selected.
     */
    private DraggableImageView editPhoto;
    private ImageView ivColorPickerRadius, ivColorPickerStroke, ivPoetryWithBG;
    /**
     * Shadow radius is the radius bar's progress. The vertical offset is the distance bar's
     * progress minus 50, so progress 50 gives no offset, 70 moves the shadow 20 px down and 30
     * moves it 20 px up. The stroke width is the stroke bar's progress.
     */
    private SeekBar seek_barShadowDistance, seek_barShadowRadius, seek_barStroke;
    private RadioGroup mRG;
    RelativeLayout rLtatooLayout;

    //horizon scroll view
    private HorizontalScrollView horizontalScroLLView;

    /**
     * Background image view that sits under editPhoto. Downloads, bundled backgrounds, camera and
     * gallery pictures, editor output and the canvas size dialog all write here.
     */
    ImageView iveditPhoto;
    ImageView ivCamera;
    ImageView ivEmoji;
    private ImageView frameBtn;
    private ImageView userPhotoBtn;
    private ImageView txtBtn;
    private ImageView fontBtn;
    private ImageView fontColorBtn;
    private ImageView fontColorBtn1;
    private ImageView petoryBtn;
    private ImageView customgallery;
    /****************** Views **********************/
    private ImageView undoBtn, redoBtn, resetBtn, saveBtn;
    /**
     * Layer number → value returned by editPhoto.addOverlayBitmap. A key being present means that
     * layer already has an overlay, so setLayerImage, undo and redo replace it instead of adding
     * another; reset and the back key replace the map with an empty one.
     */
    private HashMap<Integer, Integer> replaceMap;
    RelativeLayout poplayout;
    /**
     * Becomes true once anything is added or drawn. The reset button opens the remove-all dialog
     * only while it is true; otherwise it shows the "no item" message.
     */
    private boolean isAnySelected = false;
    /**
     * fontstyle gates the font button and font_textcolor gates the text colour button. Both turn
     * on after OK with text or after opening the poetry picker, and turn off on undo, redo, camera
     * and gallery. fontOpen tracks whether the font strip is shown, so a second tap hides it.
     */
    private boolean fontstyle, font_textcolor, fontOpen = false;
    private Typeface externalFont;
    /**
     * Result of splitting a font thumbnail file name on ".png"; font[0] is the name passed to
     * textAsBitmap. Null means no font has been picked, and callers then pass the bundled
     * PDMS_JauharRegular name instead.
     */
    private String[] font = null;
    /**
     * The PNG written by saveImage. It is deleted once the crop result has been stored, and every
     * save writes to the same myimg.png name.
     */
    private File tempfile;
    private Random mRandom = new Random();
    /**
     * Outline colour used by the STROKE paint in textAsBitmap and by the edit box preview when the
     * stroke bar moves. It is set from DIALOG_ID_STROKE_COLOR.
     */
    private int strokeColor = Color.BLUE;
    public EditText et;
    private String assetFolderName;
    /**
     * colorCode 0 means no text colour has been chosen yet, and every drawing path replaces it
     * with black first. Because 0 is also a fully transparent colour, picking that colour is
     * treated as unset by the next render. radiusColorShadow is the shadow colour shared by the
     * preview and textAsBitmap.
     */
    private int colorCode = 0, radiusColorShadow = Color.RED;
    private HorizontalScrollView scrollView;
    private LinearLayout listParentLayout;
    private SAutoBgButton1 okButton;
    /**
     * When true, textAsBitmap applies the current shader to both the fill and stroke paints. The
     * gradient button and the normal, emboss and deboss choices set it; opening the text editor
     * and reset clear it.
     */
    private boolean bolshaderGraientsTrue = false;
    /**
     * Set once any poetry is chosen or downloaded. The poetry colour button and
     * DIALOG_ID_POETRY_COLOR act only while it is true.
     */
    private boolean poetrybool = false;
    public ViewFlipper viewFlipper;
    /**
     * indexHashmap counts the layer numbers handed out. A new tag is stored in hashMapStrings
     * under the count before the increment and gets the count after it, so the first layer "Frame"
     * gives hashMapStrings[0] = "Frame", index 1 and hashMapCounter["Frame"] = 1, and the next new
     * tag gets 2 under key 1.
     */
    private int hashmapCounter = 0, indexHashmap=0;
    /**
     * Maps a tag or a text to its 1-based layer number. setLayerImage chooses its branch
     * case-insensitively, but keys are stored and looked up as exact strings.
     */
    private HashMap<String, Integer> hashMapCounter = new HashMap<String, Integer>();
    /**
     * Latest gradient made by the gradient button. The emboss and deboss choices put it on the
     * edit box too; opening the text editor and reset set it to null.
     */
    private Shader shader;
    private GradientManager mGradientManager;

    /**
     * Size of the edit box at the moment the gradient button is pressed; GradientManager builds
     * its gradients for that size.
     */
    private int mWidth, mHeight;
    private InputMethodManager imm;
    /**
     * Shown when a background download starts and hidden in onPostExecute, whether the download
     * succeeded or failed.
     */
    private ProgressBar progressBarLoadingBG;
    /**********
     * Drawing Text on Bitmap
     ************/
    private String lastEditTextTxt = null;

    /**
     * The save button calls saveImage only while this is true, and the crop result is stored only
     * while it is true.
     */
    private boolean save_bool = true;

    /**
     * Each entry records a layer number and the bitmap placed on it, and every setLayerImage call
     * pushes one. Undo moves the top entry to redoArrayList and redo moves it back.
     */
    private ArrayList<DataClass> undoArrayList = new ArrayList<DataClass>();
    /**
     * Steps undone, newest last. Redo pops from the end and pushes the step back onto
     * undoArrayList; setLayerImage leaves this list as it is.
     */
    private ArrayList<DataClass> redoArrayList = new ArrayList<DataClass>();
    /**
     * (layer number − 1) → the tag or text that layer holds. It is read with
     * editPhoto.getActiveBitmapIndex() to find what the selected layer contains before changing
     * its font or colour.
     */
    private HashMap<Integer, String> hashMapStrings = new HashMap<Integer, String>();
    /**
     * One thumbnail view per font asset, rebuilt by addView. Each view's id is its position in the
     * asset list.
     */
    private ImageView[] arrayImage;
    private LinearLayout adLayout;
    private AdView adview;
    /**
     * Layer number used by the most recent setLayerImage call.
     */
    int index = 0;
    /**
     * Random value from 0 to 7 picking the first background from row 0 of
     * Constant.offlineBackgroundCategories, so that row needs at least eight entries.
     */
    private int FrameIndex = 0;

    /**
     * Builds the screen, wires every control, and applies the intent extras. picked_img_url
     * downloads a background when online. Offline, the "result" extra picks a bundled background
     * unless poetry was chosen. picked_poetry_url opens the text editor with that text already in
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_work_on_image);

        // Counts how many times this screen has been opened. On the tenth opening the rate dialog
        // appears and the count restarts at 0; once "Never Ask" is chosen the count keeps growing
        // past 10 and the equality test no longer matches.
        Constant.saveCounter++;
        if (Constant.saveCounter == 10 && !Constant.bolneverAsk) {
            rateUsDialog();
            Constant.saveCounter = 0;
        }

        // Create an ad.
        adview = new AdView(this);
        adview.setAdSize(AdSize.SMART_BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);
        adview.loadAd(new AdRequest.Builder().build());

        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
        mRG = (RadioGroup) findViewById(R.id.rg);
        rLtatooLayout = (RelativeLayout) findViewById(R.id.tatooLayout);
        poplayout = (RelativeLayout) findViewById(R.id.popup);
        ivColorPickerRadius = (ImageView) findViewById(R.id.ivColorPickerRadius);
        ivColorPickerStroke = (ImageView) findViewById(R.id.ivColorPickerStroke);
        seek_barShadowRadius = (SeekBar) findViewById(R.id.seek_barShadowRadus);
        seek_barShadowDistance = (SeekBar) findViewById(R.id.seek_barShadowDistance);
        seek_barStroke = (SeekBar) findViewById(R.id.seek_barStroke);
        ivPoetryWithBG = (ImageView) findViewById(R.id.ivPoetryWithBG);

        imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        externalFont = Typeface.createFromAsset(getAssets(), "fonts/PDMS_JauharRegular.ttf");
        viewFlipper = (ViewFlipper) findViewById(R.id.vf);

        et = (EditText) findViewById(R.id.editTxt);
        // Moving either shadow bar only changes the edit box preview. textAsBitmap reads the same
        // bars when it draws the layer, so the rendered text gets the shadow shown here.
        seek_barShadowRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The horizontal offset is fixed at 1 px. The vertical offset is centred on
                // progress 50; for example distance 30 gives −20, a shadow 20 px above the text.
                et.setShadowLayer(progress, 1, seek_barShadowDistance.getProgress() - 50, radiusColorShadow);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seek_barShadowDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                et.setShadowLayer(seek_barShadowRadius.getProgress(), 1, progress - 50, radiusColorShadow);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek_barStroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Previews the outline on the edit box's own paint: colour strokeColor,
                // fill-and-stroke style, and width equal to the bar's progress. The rendered layer
                // instead uses a separate STROKE paint built in textAsBitmap.
                et.setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);
                et.getPaint().setColor(strokeColor);
                et.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                et.getPaint().setStrokeWidth(seek_barStroke.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Normal removes the mask filter; emboss and deboss set one and colour the text black. The
        // mask filters go only on the edit box paint, while textAsBitmap builds new paints, so
        // they reach the layer only through the shader flag set here.
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_normal) {
                    et.getPaint().setMaskFilter(null);
                    bolshaderGraientsTrue = true;
                } else if (checkedId == R.id.rb_emboss) {
                    // EmbossMaskFilter takes a light direction vector, ambient level, specular
                    // level and blur radius. Deboss differs by pointing the light the other way
                    // and using a larger specular value.
                    EmbossMaskFilter embossFilter = new EmbossMaskFilter(new float[]{1, 5, 1}, .8f, 8.0f, 7.0f);
                    et.getPaint().setMaskFilter(embossFilter);
                    et.setTextColor(Color.BLACK);
                    et.getPaint().setShader(shader);
                    Toast.makeText(WorkONIMAGEActivity.this, "Click Gradients to apply different Styles", Toast.LENGTH_LONG).show();
                    bolshaderGraientsTrue = true;
                } else if (checkedId == R.id.rb_deboss) {
                    EmbossMaskFilter debossFilter = new EmbossMaskFilter(new float[]{0, -1, .5f}, .8f, 13.0f, 7.0f);
                    et.getPaint().setMaskFilter(debossFilter);
                    et.setTextColor(Color.BLACK);
                    et.getPaint().setShader(shader);
                    Toast.makeText(WorkONIMAGEActivity.this, "Click Gradients to apply different Styles", Toast.LENGTH_LONG).show();
                    bolshaderGraientsTrue = true;
                }
            }
        });
        /*********** Ad **************/
        // Prepare an Interstitial Ad Listener
        mInterstitialAd = new InterstitialAd(WorkONIMAGEActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobId));
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                super.onAdClosed();
            }
        });

        // check permission
        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(this);
        if (!marshMallowPermission.checkPermissionForExternalStorage()) {
            marshMallowPermission.requestPermissionForExternalStorage();
        }

        // Starts the overlay view with a transparent image so only the background shows until
        // layers are added.
        editPhoto = (DraggableImageView) findViewById(R.id.editPhoto);
        editPhoto.setImageResource(R.drawable.transparent);
        iveditPhoto = (ImageView) findViewById(R.id.iveditPhoto);
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        ivEmoji = (ImageView) findViewById(R.id.ivEmoji);
        frameBtn = (ImageView) findViewById(R.id.frameBtn);
        userPhotoBtn = (ImageView) findViewById(R.id.userPhotoBtn);
        txtBtn = (ImageView) findViewById(R.id.txtBtn);
        fontBtn = (ImageView) findViewById(R.id.fontBtn);
        fontColorBtn = (ImageView) findViewById(R.id.fontColorBtn);
        fontColorBtn1 = (ImageView) findViewById(R.id.fontColorBtn1);
        progressBarLoadingBG = (ProgressBar) findViewById(R.id.progressBarLoadingBG);


        petoryBtn = (ImageView) findViewById(R.id.petoryBtn);
        customgallery = (ImageView) findViewById(R.id.customgallery);

        undoBtn = (ImageView) findViewById(R.id.undoBtn);
        redoBtn = (ImageView) findViewById(R.id.redoBtn);
        resetBtn = (ImageView) findViewById(R.id.resetBtn);
        saveBtn = (ImageView) findViewById(R.id.saveBtn);

        // Picks the starting background from row 0 of the bundled backgrounds. Later code can
        // replace it through downloads, camera, gallery or the canvas size dialog.
        FrameIndex = new Random().nextInt(8);
        replaceMap = new HashMap<Integer, Integer>();

        Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), Constant.offlineBackgroundCategories[0][FrameIndex]);
        iveditPhoto.setImageBitmap(frameBitmap);

        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        listParentLayout = (LinearLayout) findViewById(R.id.listParentLayout);

        /******************
         * Set OnClick Listeners
         ****************************************/
        ivCamera.setOnClickListener(this);
        ivPoetryWithBG.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        frameBtn.setOnClickListener(this);
        userPhotoBtn.setOnClickListener(this);
        txtBtn.setOnClickListener(this);
        fontBtn.setOnClickListener(this);
        fontColorBtn.setOnClickListener(this);
        fontColorBtn1.setOnClickListener(this);

        petoryBtn.setOnClickListener(this);
        customgallery.setOnClickListener(this);

        undoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        ivColorPickerStroke.setOnClickListener(this);
        ivColorPickerRadius.setOnClickListener(this);

        ((FloatingActionButton) findViewById (R.id.fab)).bringToFront();
        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears any earlier poetry text first, because the full-solid-background result
                // draws Constant.textPoetryy as a layer whenever it is non-null; a leftover value
                // would otherwise come back as text.
                Constant.textPoetryy = null;
                startActivityForResult(new Intent(WorkONIMAGEActivity.this, PoetryWithBgActivity.class).putExtra("title","POETRY WITH FULL SOLID BG"), REQUEST_CODE_POETRY_WITH_FULL_SOLID_BG);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // Online, a picked image URL is downloaded into the background. The offline branch ignores
        // the URL and reads the "result" extra as an index into the current category's bundled
        // backgrounds.
        String picked_image_url = getIntent().getStringExtra("picked_img_url");
        if (isOnline()) {
            if (picked_image_url != null) {
                new DownloadImageTask(iveditPhoto)
                        .execute(picked_image_url);
            }
        } else {
            // NestedTabsActivity.bolPoetrySelected is a static flag of the picker screen. When it
            // is true, the offline "result" refers to poetry rather than a background, so nothing
            // is loaded here.
            if (!NestedTabsActivity.bolPoetrySelected) {
                String st = getIntent().getStringExtra("result");
                if (st != null) {
                    // Integer.valueOf throws NumberFormatException on a non-numeric extra. This
                    // local shadows the field index, so that field does not change here.
                    int index = Integer.valueOf(st);
                    Bitmap frameBitmap1 = BitmapFactory.decodeResource(getResources(), Constant.offlineBackgroundCategories[PreferenceData.getCategoryPos(this)][index]);
                    iveditPhoto.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    iveditPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iveditPhoto.setImageBitmap(frameBitmap1);
                }
            }
        }

        // The poetry extra is placed in the edit box as plain text and the editor opens. Nothing
        // is drawn until OK is pressed, which renders it through textAsBitmap.
        String picked_poetry_url = getIntent().getStringExtra("picked_poetry_url");
        if (isOnline()) {
            if (picked_poetry_url != null) {
                lastEditTextTxt = picked_poetry_url;
                Constant.BACK_ACTION = true;
                poplayout.setVisibility(View.VISIBLE);

                RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.bottomView);
                bottomView.setVisibility(View.GONE);

                et.setText(lastEditTextTxt);
                imm.hideSoftInputFromWindow(txtBtn.getWindowToken(), 0);
                // The same editor-opening sequence as the text button. BACK_ACTION true makes the
                // next back press only hide the keyboard flipper instead of leaving the screen.
                Animation animation2 = AnimationUtils.loadAnimation(
                        this, R.anim.botton_in);
                viewFlipper.setAnimation(animation2);
                viewFlipper.startAnimation(animation2);

                // The flipper is emptied before a new UrduKeyBoard is built into it, so each
                // opening shows exactly one keyboard.
                viewFlipper.removeAllViews();
                new UrduKeyBoard(WorkONIMAGEActivity.this, et, viewFlipper, null);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.bringToFront();

                // New text starts plain: black fill, no shader and the gradient flag off, so
                // textAsBitmap will not reuse a gradient from the previous text.
                et.setTextColor(Color.BLACK);
                this.shader = null;
                et.getPaint().setShader(null);
                bolshaderGraientsTrue = false;
            }
        }

        // Two delayed jumps show that the tool strip scrolls: after one second it moves to x 500,
        // and after two seconds it moves back to the start.
        horizontalScroLLView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        horizontalScroLLView.setSmoothScrollingEnabled(true);
        horizontalScroLLView.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < 10; i++) {
                    horizontalScroLLView.smoothScrollTo(fontColorBtn1.getScrollX(), fontColorBtn1.getScrollY());
                    horizontalScroLLView.scrollTo(500, 0);
                }
            }
        }, 1000L);

        horizontalScroLLView.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 10; i++) {
                    horizontalScroLLView.smoothScrollTo((int) ivCamera.getX(), (int) ivCamera.getY());
                    horizontalScroLLView.scrollTo(0, 500);
                }
            }
        }, 2000L);

        // Touching the edit box hides the system keyboard and shows the in-app keyboard. Returning
        // false lets the EditText still handle the touch, for example placing the cursor.
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                viewFlipper.removeAllViews();
                new UrduKeyBoard(WorkONIMAGEActivity.this, et, viewFlipper, null);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.bringToFront();

                Constant.BACK_ACTION = true;
                return false;
            }
        });
        okButton = (SAutoBgButton1) findViewById(R.id.okButton);
        SAutoBgButton1 cancelButton = (SAutoBgButton1) findViewById(R.id.cancelButton);
        SAutoBgButton1 applyGradientToText = (SAutoBgButton1) findViewById(R.id.applyGradientsToText);

        // Picks one of three gradient kinds at random, each sized to the edit box, and puts it on
        // the preview paint. Setting the flag makes textAsBitmap draw the next render with the
        // same shader.
        applyGradientToText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bolshaderGraientsTrue = true;
                mWidth = et.getWidth();
                mHeight = et.getHeight();

                Point size = new Point(mWidth, mHeight);
                mGradientManager = new GradientManager(WorkONIMAGEActivity.this, size);
                // nextInt(3) returns 0, 1 or 2, giving linear, radial and sweep gradients with
                // equal chance.
                int indicator = mRandom.nextInt(3);
                if (indicator == 0) {
                    shader = mGradientManager.getRandomLinearGradient();
                } else if (indicator == 1) {
                    shader = mGradientManager.getRandomRadialGradient();
                } else {
                    shader = mGradientManager.getRandomSweepGradient();
                }

                et.setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);
                et.getPaint().setShader(shader);
            }
        });
        /******************** take action on ok button ****************/
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et.getText() != null) {
                    if (et.getText().toString().equalsIgnoreCase("")) {
                        Toast toast = Toast.makeText(getApplicationContext(), "No Text Entered yet...", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        fontstyle = true;
                        font_textcolor = true;
                        save_bool = true;

                        // The default colour is black when none has been picked.
                        if (colorCode == 0) {
                            colorCode = Color.BLACK;
                        }
                        // draw the entered text on a bitmap
                        lastEditTextTxt = et.getText().toString();
                        // textAsBitmap also sets lastEditTextTxt to this text, which is how
                        // setLayerImage matches the text branch, so drawing has to come before
                        // setLayerImage. font[0] is the asset name without .png; with no font
                        // picked, the bundled PDMS_JauharRegular is used.
                        Bitmap bitmap = textAsBitmap(et.getText().toString(), 22f, colorCode, font == null ? "PDMS_JauharRegular" : font[0]);

                        if (bitmap != null && lastEditTextTxt != null) {
                            setLayerImage(bitmap, lastEditTextTxt);
                            poplayout.setVisibility(View.GONE);
                            // Cleared after the layer is added. Later font or colour changes get
                            // the text back from hashMapStrings through the selected layer, not
                            // from this field.
                            lastEditTextTxt = "";
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Error...", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } else {
                    Toast.makeText(WorkONIMAGEActivity.this, "No Text Entered yet...", Toast.LENGTH_LONG).show();

                }

                poplayout.setVisibility(View.GONE);

                RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.bottomView);
                bottomView.setVisibility(View.VISIBLE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        // Closes the editor without adding a layer. The typed text stays in the edit box until the
        // text button clears it.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                poplayout.setVisibility(View.GONE);
                RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.bottomView);
                bottomView.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

    } // end oncreate()

    /**
     * Request permissions at run time
     */
    public static class MarshMallowPermission {
        Activity activity;

        public MarshMallowPermission(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns true only when checkSelfPermission reports PERMISSION_GRANTED; any other result,
         * including denial, returns false.
         */
        public boolean checkPermissionToGetTasks() {
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_TASKS);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }

        public boolean checkPermissionForSysAlertWindow() {
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }

        public boolean checkPermissionForRecord() {
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }

        public boolean checkPermissionForExternalStorage() {
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }

        public boolean checkPermissionForCamera() {
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * When shouldShowRequestPermissionRationale is true, the user is sent to App Settings by a
         * toast and no request is made. Otherwise the system dialog is shown with the matching
         * request code.
         */
        public void requestPermissionForSysAlertWindow() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                Toast.makeText(activity, "SYSTEM ALERT WINDOW permission needed to draw lock over other apps. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_CODE);
            }
        }

        public void requestPermissionToGetTasks() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_TASKS)) {
                Toast.makeText(activity, "GET TASKS permission needed to know about Tasks. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_TASKS}, GET_TASKS_PERMISSION_REQUEST_CODE);
            }
        }

        public void requestPermissionForRecord() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(activity, "Microphone permission needed for recording. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_PERMISSION_REQUEST_CODE);
            }
        }

        public void requestPermissionForExternalStorage() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(activity, "External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            }
        }

        public void requestPermissionForCamera() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Loads the next interstitial ad in the background
     */
    private void requestNewInterstitial() {
        // Called once at startup and again each time an interstitial is closed. Loading happens in
        // the background, and callers check isLoaded() before showing.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Add Font items At bottom of Screen
     */
    private void addView(final String[] files, final String FolderName) {

        // Rebuilds the strip from scratch on every call. Each thumbnail is given its position as
        // its view id, and its click handler reads that id back to pick files[position].
        arrayImage = new ImageView[files.length];
        listParentLayout.removeAllViews();
        for (int i = 0; i < files.length; i++) {
            arrayImage[i] = new ImageView(this);
            arrayImage[i].setAdjustViewBounds(true);
            arrayImage[i].setImageBitmap(getBitmapFromAsset(files[i], FolderName));

            arrayImage[i].setId(i);

            RelativeLayout parentLayout = new RelativeLayout(getApplicationContext());
            RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
            // Every framed background uses id 126. Each one sits in its own parentLayout, so the
            // ALIGN rules of the image find the right frame within that parent.
            relativeLayout.setId(126);
            relativeLayout.setBackgroundResource(R.drawable.itembg);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            parentLayout.addView(relativeLayout, relativeLayoutParams);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageParams.addRule(RelativeLayout.ALIGN_LEFT, relativeLayout.getId());
            imageParams.addRule(RelativeLayout.ALIGN_RIGHT, relativeLayout.getId());
            imageParams.addRule(RelativeLayout.ALIGN_TOP, relativeLayout.getId());
            imageParams.addRule(RelativeLayout.ALIGN_BOTTOM, relativeLayout.getId());
            imageParams.setMargins(5, 5, 5, 5);

            parentLayout.addView(arrayImage[i], imageParams);
            arrayImage[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Finds what the selected layer holds through hashMapStrings. textFond ends up
                    // true exactly when undoArrayList is non-empty and lastEditTextTxt has a layer
                    // number; with an empty undo list it stays false.
                    boolean textFond = false;
                    int position = v.getId();
                    if (FolderName.equalsIgnoreCase("font")) {

                        /********* Hash Codes ***********/
                        if (editPhoto.getActiveBitmapIndex() >= 0) {
                            lastEditTextTxt = hashMapStrings.get(editPhoto.getActiveBitmapIndex());
                        }
                        for (int i = undoArrayList.size() - 1; i >= 0; i--) {
                            if (hashMapCounter.get(lastEditTextTxt) != null) {
                                textFond = true;
                                break;
                            }
                        }

                        if (textFond) {
                            isAnySelected = true;
                            // split treats ".png" as a regular expression in which the dot matches
                            // any character. For example "Nastaliq.png" gives ["Nastaliq"], and
                            // textAsBitmap then loads fonts/Nastaliq.ttf.
                            font = files[position].split(".png");

                            if (colorCode == 0) {
                                colorCode = Color.BLACK;
                            }
                            // These are the fixed tags setLayerImage gives non-text layers. A
                            // selected layer holding one of them cannot take a font, so the
                            // handler stops here.
                            if (lastEditTextTxt.equalsIgnoreCase("Emoji") || lastEditTextTxt.equalsIgnoreCase("UserPhoto") || lastEditTextTxt.equalsIgnoreCase("Poetry") || lastEditTextTxt.equalsIgnoreCase("POETRY_WITH_BG") || lastEditTextTxt.equalsIgnoreCase("POETRY_WITH_BG")) {

                                Toast toast = Toast.makeText(getApplicationContext(), "No Active Text Layer", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            // Re-renders the same text with the new font and the current colour.
                            // Because the text already has a layer number, setLayerImage replaces
                            // that overlay instead of adding a new one.
                            Bitmap bitmap = textAsBitmap(lastEditTextTxt, 22f, colorCode, font[0]);

                            if (bitmap != null) {
                                setLayerImage(bitmap, lastEditTextTxt);
                            }
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "No Text Entered yet...", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }

                    // The strip closes after any thumbnail tap, including taps refused above.
                    fontOpen = false;
                    scrollView.setVisibility(View.GONE);

                }
            });
            listParentLayout.addView(parentLayout);

        }

    }//addView

    /**
     * Dispatches every button registered in onCreate by view id. Launching buttons also set the
     * flags that decide which later controls respond.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the poetry picker turns on the font and text colour buttons before any text
            // exists. The answer arrives as REQUEST_CODE_NESTED_TABS_ACTIVITY.
            case R.id.petoryBtn: // poetry
                Intent intent3 = new Intent(WorkONIMAGEActivity.this, NestedTabsButtonsActivity.class);
                startActivityForResult(intent3, REQUEST_CODE_NESTED_TABS_ACTIVITY);

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                fontstyle = true;
                font_textcolor = true;
                break;
            // The gallery answer arrives as REQUEST_GALLERY. backimg false makes a later crop
            // result become the background, and the font buttons are disabled until text is added
            // again.
            case R.id.customgallery: // Gallery
                backimg = false;
                twiceClicked=1;
                MenuActivityHelper.clearCameraTempFile();
                MenuActivityHelper.callGalleryApp(WorkONIMAGEActivity.this);
                fontstyle = false;
                font_textcolor = false;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            // Undo removes the layer of the newest step and then restores that layer's previous
            // version if one is still on the list. For steps (1,A), (2,B), (1,C), undo moves (1,C)
            // to the redo list, undoes position 0, finds (1,A), and because replaceMap already has
            // 1, puts A back at position 0.
            case R.id.undoBtn: // undo
                fontstyle = false;
                font_textcolor = false;
                if (undoArrayList.size() > 0) {
                    /******** Hash Codes ***********/
                    int index = undoArrayList.get(undoArrayList.size() - 1).hashIndex;
                    // Layer numbers start at 1 while editPhoto positions start at 0, so position =
                    // layer number − 1.
                    editPhoto.undoBitmap(index - 1);
                    redoArrayList.add(undoArrayList.get(undoArrayList.size() - 1));
                    undoArrayList.remove(undoArrayList.size() - 1);
                    // If an older step for the same layer remains, the layer is shown again using
                    // the bitmap of the newest such step. If none remains, the layer stays undone.
                    for (int i = undoArrayList.size() - 1; i >= 0; i--) {
                        if (undoArrayList.get(i).hashIndex == index) {
                            DraggableBitmap stamp = new DraggableBitmap(undoArrayList.get(i).hashBitmap);
                            if (!replaceMap.containsKey(undoArrayList.get(i).hashIndex)) {
                                replaceMap.put(undoArrayList.get(i).hashIndex, editPhoto.addOverlayBitmap(stamp));
                            } else {
                                editPhoto.replaceOverlayBitmap(stamp, undoArrayList.get(i).hashIndex - 1);
                            }
                            break;
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Step For Undo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            // Redo reapplies the newest undone step. It adds an overlay when replaceMap has no
            // entry for its layer number, otherwise it replaces position number − 1, then moves
            // the step back onto the undo list.
            case R.id.redoBtn: // redo
                fontstyle = false;
                font_textcolor = false;
                if (redoArrayList.size() > 0) {

                    DraggableBitmap stamp = new DraggableBitmap(redoArrayList.get(redoArrayList.size() - 1).hashBitmap);
                    if (!replaceMap.containsKey(redoArrayList.get(redoArrayList.size() - 1).hashIndex)) {
                        replaceMap.put(redoArrayList.get(redoArrayList.size() - 1).hashIndex, editPhoto.addOverlayBitmap(stamp));
                    } else {
                        editPhoto.replaceOverlayBitmap(stamp, redoArrayList.get(redoArrayList.size() - 1).hashIndex - 1);
                    }
                    undoArrayList.add(redoArrayList.get(redoArrayList.size() - 1));
                    redoArrayList.remove(redoArrayList.size() - 1);

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Step for Redo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                break;

            // The confirmation dialog only appears when something has been added; otherwise a
            // toast explains there is nothing to remove.
            case R.id.resetBtn: // reset
                if (isAnySelected) {
                    removeAllLayers();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.noitem), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            // Saving is allowed only while save_bool is set. An ad is shown after saveImage has
            // started the crop screen.
            case R.id.saveBtn: // save
                if (save_bool) {
                    saveImage();
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Edition Occured...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            // Both shadow and stroke colour pickers start at blue. The picked colour arrives in
            // onColorSelected under DIALOG_ID_RADIUS_COLOR or DIALOG_ID_STROKE_COLOR.
            case R.id.ivColorPickerRadius:
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setAllowCustom(true)
                        .setAllowPresets(true)
                        .setDialogId(DIALOG_ID_RADIUS_COLOR)
                        .setShowAlphaSlider(true)
                        .setShowColorShades(true)
                        .setColor(Color.BLUE)
                        .show(this);
                break;
            case R.id.ivColorPickerStroke:
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setAllowCustom(true)
                        .setAllowPresets(true)
                        .setDialogId(DIALOG_ID_STROKE_COLOR)
                        .setShowAlphaSlider(true)
                        .setShowColorShades(true)
                        .setColor(Color.BLUE)
                        .show(this);
                break;

            // Starts new text: clears the edit box and lastEditTextTxt, opens the popup with the
            // in-app keyboard, and removes any gradient. colorCode and font are kept, so new text
            // uses the last chosen colour and font.
            case R.id.txtBtn: // text
                et.setText("");
                lastEditTextTxt = "";
                Constant.BACK_ACTION = true;
                poplayout.setVisibility(View.VISIBLE);

                RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.bottomView);
                bottomView.setVisibility(View.GONE);

                imm.hideSoftInputFromWindow(txtBtn.getWindowToken(), 0);
                Animation animation2 = AnimationUtils.loadAnimation(
                        this, R.anim.botton_in);
                viewFlipper.setAnimation(animation2);
                viewFlipper.startAnimation(animation2);

                viewFlipper.removeAllViews();
                new UrduKeyBoard(WorkONIMAGEActivity.this, et, viewFlipper, null);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.bringToFront();

                et.setTextColor(Color.BLACK);
                this.shader = null;
                et.getPaint().setShader(null);
                bolshaderGraientsTrue = false;

                break;
            // The first tap lists the assets in the "font" folder as thumbnails, and the second
            // hides them. Each thumbnail name minus ".png" is used to load fonts/<name>.ttf, so
            // every thumbnail needs a matching font file.
            case R.id.fontBtn: // font
                if (fontstyle) {
                    if (fontOpen) {
                        fontOpen = false;
                        if (scrollView.getVisibility() == View.VISIBLE) {
                            scrollView.setVisibility(View.GONE);
                        }
                    } else {
                        fontOpen = true;
                        if (scrollView.getVisibility() == View.GONE) {
                            scrollView.setVisibility(View.VISIBLE);

                        }

                        // assetFolderName is also the value addView compares with "font" to decide
                        // that taps change fonts.
                        AssetManager assetManager = getAssets();
                        assetFolderName = "font";
                        try {
                            String[] files = assetManager.list(assetFolderName);
                            addView(files, assetFolderName);
                        } catch (Exception e) {
                            // font list unavailable, nothing to show
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Text Entered Yet...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            // The text colour arrives in onColorSelected as DIALOG_ID_TEXT_COLOR and re-renders
            // the selected text layer.
            case R.id.fontColorBtn: // font color

                if (font_textcolor) {
                    ColorPickerDialog.newBuilder()
                            .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                            .setAllowPresets(true)
                            .setAllowCustom(true)
                            .setDialogId(DIALOG_ID_TEXT_COLOR)
                            .setShowAlphaSlider(true)
                            .setShowColorShades(true)
                            .setColor(Color.BLUE)
                            .show(this);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Text Entered Yet...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            // The poetry colour arrives as DIALOG_ID_POETRY_COLOR and recolours poetryBitmap into
            // the Poetry layer.
            case R.id.fontColorBtn1: // poetry color

                if (poetrybool) {
                    ColorPickerDialog.newBuilder()
                            .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                            .setAllowCustom(true)
                            .setAllowPresets(true)
                            .setDialogId(DIALOG_ID_POETRY_COLOR)
                            .setShowAlphaSlider(true)
                            .setShowColorShades(true)
                            .setColor(Color.BLUE)
                            .show(this);

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Poetry is not selected...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            // Picking a colour here calls colorAsBitmap, which adds a solid POETRY_WITH_BG layer.
            // textPoetryy is cleared so no leftover poetry text follows.
            case R.id.ivPoetryWithBG:
                Constant.textPoetryy = null;
                ColorPickerDialog.newBuilder()
                                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                                .setAllowPresets(true)
                                .setAllowCustom(true)
                                .setDialogId(DIALOG_ID_POETRY_BG_COLOR)
                                .setShowAlphaSlider(true)
                                .setShowColorShades(true)
                                .setColor(Color.BLACK)
                                .show(this);
                break;

            case R.id.ivEmoji:
                startActivityForResult(new Intent(WorkONIMAGEActivity.this, EmojiActivity.class), REQUEST_CODE_EMOJI);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;

            // If permission is missing, only the request is made; after it is granted the user has
            // to tap the camera button again, because the result callback only shows a toast.
            case R.id.ivCamera:
                MarshMallowPermission marshMallowPermission = new MarshMallowPermission(this);
                if (!marshMallowPermission.checkPermissionForCamera()) {
                    marshMallowPermission.requestPermissionForCamera();
                } else {
                    backimg = false;
                    MenuActivityHelper.clearCameraTempFile();
                    MenuActivityHelper.callCameraApp(this);
                    fontstyle = false;
                    twiceClicked=1;
                    font_textcolor = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Captures the whole layout, writes it as myimg.png, and opens the crop screen with request
     * code 202. The floating button is hidden during capture so it does not appear in the image,
     * and it is shown again afterwards.
     */
    public void saveImage() {
        try {
            ((FloatingActionButton) findViewById(R.id.fab)).setVisibility(View.GONE);
            // The drawing cache is switched on only long enough to take the snapshot into
            // final_bitmap.
            rLtatooLayout.setDrawingCacheEnabled(true);
            final_bitmap = Bitmap.createBitmap(rLtatooLayout.getDrawingCache());
            rLtatooLayout.setDrawingCacheEnabled(false);

            String location;
            // With external storage mounted, the file goes to a PoetryEditor folder at its root;
            // otherwise it goes to a PoetryEditor folder in the app's private files directory.
            // Each save overwrites the same file name.
            if (isSdPresent()) {
                // creating dir in sdcard
                File folder = new File(Environment.getExternalStorageDirectory() + "/PoetryEditor/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                location = Environment.getExternalStorageDirectory() + "/PoetryEditor/";
            } else {
                // creating dir in internal storage
                try {
                    File myNewFolder = new File(this.getFilesDir() + "/PoetryEditor/");
                    if (!myNewFolder.exists()) {
                        myNewFolder.mkdir();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Desire folder in sd card not found", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                location = this.getFilesDir() + "/PoetryEditor/";
            }
            tempfile = new File(location + "/myimg.png");
            Toast.makeText(getApplicationContext(), "" + tempfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            try {
                // Only FileNotFoundException is handled here. Any other exception from compress or
                // close falls through to the outer catch, which shows the errorImg toast.
                FileOutputStream fos = new FileOutputStream(tempfile);
                final_bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Toast.makeText(getApplicationContext(), e.toString() + "Error", Toast.LENGTH_LONG).show();
                // Nothing was written, so the crop screen is not opened.
                ((FloatingActionButton) findViewById(R.id.fab)).setVisibility(View.VISIBLE);
                return;
            }

            Uri savedimguri = Uri.fromFile(tempfile);
            try {

                if (savedimguri != null) {
                    Intent editIntent = new Intent(WorkONIMAGEActivity.this, CropRotateActivity.class);
                    editIntent.setData(savedimguri);
                    // twiceClicked is set to 2 right after launching, before any result can
                    // arrive, so the 202 handler treats the answer as a save.
                    startActivityForResult(editIntent, 202);
                    overridePendingTransition(0, 0);
                    twiceClicked=2;
                } else {
                    throw new Exception();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ((FloatingActionButton) findViewById(R.id.fab)).setVisibility(View.VISIBLE);
            ((FloatingActionButton) findViewById(R.id.fab)).bringToFront();

        } catch (Exception ex1) {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorImg), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * True only for the MEDIA_MOUNTED state; read-only and every other state count as absent.
     */
    public static boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * After confirmation, clears every layer, mapping, counter and undo or redo step, and resets
     * the font, colour and gradient. The background returns to the bundled sf01 image with the
     * fit-centre scale.
     */
    private void removeAllLayers() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.removeTitle));
        builder.setMessage(getResources().getString(R.string.removetxt))
                .setPositiveButton(getResources().getString(R.string.yestxt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        editPhoto.removeAll();
                        // The reset background is fixed to sf01, not the randomly chosen
                        // background that onCreate started with.
                        Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sf01);
                        iveditPhoto.setImageBitmap(frameBitmap);
                        replaceMap = new HashMap<Integer, Integer>();
                        hashmapCounter = 0;
                        indexHashmap=0;
                        hashMapStrings = new HashMap<Integer, String>();
                        hashMapCounter = new HashMap<String, Integer>();
                        font = null;
                        undoArrayList.clear();
                        redoArrayList.clear();
                        lastEditTextTxt = "";
                        isAnySelected = false;
                        colorCode = 0;
                        et.setTextColor(Color.BLACK);

                        shader = null;
                        et.getPaint().setShader(null);
                        bolshaderGraientsTrue = false;

                        iveditPhoto.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        iveditPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.canceltxt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // User cancelled the dialog
                    }
                });
        // Create and show the AlertDialog
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Lets the user pick how tall the background bitmap is shown. The dialog opens with row 0
     * preselected and cannot be cancelled, so a row must be tapped before it closes.
     */
    private void showCanvasSizeDialog(final Bitmap bmp) {

        final String[] canvasSizes = new String[]{"Fill Height", "500", "900", "1300", "1700"};

        AlertDialog.Builder singeleChoiceAlertDialog = new AlertDialog.Builder(WorkONIMAGEActivity.this);
        singeleChoiceAlertDialog.setTitle("Choose Canvas Size");
        singeleChoiceAlertDialog.setCancelable(false);
        singeleChoiceAlertDialog.setSingleChoiceItems(canvasSizes, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichpos) {
                singeleChoiceAlertDialog.setCancelable(true);
                canvasSizePos = whichpos;
                // Row 0 fills the parent; any other row uses canvasSizesInt[row] pixels of height,
                // centred in the parent. Row 3, for example, gives 1300 px. FIT_XY stretches bmp
                // to whatever box results.
                if (whichpos == 0) {
                    iveditPhoto.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    iveditPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                    iveditPhoto.setImageBitmap(bmp);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, canvasSizesInt[whichpos]);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iveditPhoto.setLayoutParams(params);
                    iveditPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                    iveditPhoto.setImageBitmap(bmp);
                }

                dialog.dismiss();
            }
        });
        singeleChoiceAlertDialog.show();
    }


    /**
     * Every branch follows the same pattern: reuse the tag's layer number or allocate the next
     * one, add an overlay or replace the existing one, then push (number, bitmap) onto the undo
     * list. Fixed tags are tested before the text branch, so text equal to "Poetry" ignoring case
     * lands in the Poetry layer. A tag that matches no branch adds nothing.
     */
    private void setLayerImage(Bitmap bmp, String tag) {

        /********************************************************/
        DraggableBitmap stamp = new DraggableBitmap(bmp);
        // equalsIgnoreCase chooses the branch, but the map keys are fixed spellings, so "frame"
        // and "Frame" share one layer.
        if (tag.equalsIgnoreCase("Frame")) {
            if (!hashMapCounter.containsKey("Frame")) {
                hashMapStrings.put(indexHashmap, "Frame");
                index = ++indexHashmap;
                hashMapCounter.put("Frame", indexHashmap);
            } else {
                index = hashMapCounter.get("Frame");
            }
            if (!replaceMap.containsKey(index)) {
                replaceMap.put(index, editPhoto.addOverlayBitmap(stamp));
            } else {
                editPhoto.replaceOverlayBitmap(stamp, replaceMap.get(index));
            }
            undoArrayList.add(new DataClass(index, bmp));
        } else if (tag.equalsIgnoreCase("POETRY_WITH_BG")) {
            if (!hashMapCounter.containsKey("POETRY_WITH_BG")) {
                hashMapStrings.put(indexHashmap, "POETRY_WITH_BG");
                index = ++indexHashmap;
                hashMapCounter.put("POETRY_WITH_BG", indexHashmap);
            } else {
                index = hashMapCounter.get("POETRY_WITH_BG");
            }
            if (!replaceMap.containsKey(index)) {
                replaceMap.put(index, editPhoto.addOverlayBitmap(stamp));
            } else {
                editPhoto.replaceOverlayBitmap(stamp, replaceMap.get(index));
            }
            undoArrayList.add(new DataClass(index, bmp));
        } else if (tag.equalsIgnoreCase("Poetry")) {
            if (!hashMapCounter.containsKey("Poetry")) {
                hashMapStrings.put(indexHashmap, "Poetry");
                index = ++indexHashmap;
                hashMapCounter.put("Poetry", indexHashmap);
            } else {
                index = hashMapCounter.get("Poetry");
            }
            if (!replaceMap.containsKey(index)) {
                replaceMap.put(index, editPhoto.addOverlayBitmap(stamp));
            } else {
                editPhoto.replaceOverlayBitmap(stamp, replaceMap.get(index));
            }
            undoArrayList.add(new DataClass(index, bmp));
        } else if (tag.equalsIgnoreCase(lastEditTextTxt)) {
            if (!hashMapCounter.containsKey(lastEditTextTxt)) {
                hashMapStrings.put(indexHashmap, lastEditTextTxt);
                index = ++indexHashmap;
                hashMapCounter.put(lastEditTextTxt, indexHashmap);
            } else {
                index = hashMapCounter.get(lastEditTextTxt);
            }
            if (!replaceMap.containsKey(index)) {
                replaceMap.put(index, editPhoto.addOverlayBitmap(stamp));
            } else {
                editPhoto.replaceOverlayBitmap(stamp, replaceMap.get(index));
            }
            undoArrayList.add(new DataClass(index, bmp));
        } else if (tag.equalsIgnoreCase("UserPhoto")) {
            if (!hashMapCounter.containsKey("UserPhoto")) {
                hashMapStrings.put(indexHashmap, "UserPhoto");
                index = ++indexHashmap;
                hashMapCounter.put("UserPhoto", indexHashmap);
            } else {
                index = hashMapCounter.get("UserPhoto");
            }
            if (!replaceMap.containsKey(index)) {
                replaceMap.put(index, editPhoto.addOverlayBitmap(stamp));
            } else {
                editPhoto.replaceOverlayBitmap(stamp, replaceMap.get(index));
            }
            undoArrayList.add(new DataClass(index, bmp));
        } else if (tag.equalsIgnoreCase("Emoji")) {
            if (!hashMapCounter.containsKey("Emoji")) {
                hashMapStrings.put(indexHashmap, "Emoji");
                index = ++indexHashmap;
                hashMapCounter.put("Emoji", indexHashmap);
            } else {
                index = hashMapCounter.get("Emoji");
            }
            if (!replaceMap.containsKey(index)) {
                replaceMap.put(index, editPhoto.addOverlayBitmap(stamp));
            } else {
                editPhoto.replaceOverlayBitmap(stamp, replaceMap.get(index));
            }
            undoArrayList.add(new DataClass(index, bmp));
        }
        // Redraws the overlay view once, after whichever branch changed it.
        editPhoto.invalidate();
        /*************************************************/
    }

    /**
     * Dispatches answers from every screen this activity starts. Picker answers either replace the
     * background or go through setLayerImage, and most set save_bool and isAnySelected so saving
     * and reset become available.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        Log.i("MakeMachine", "resultCode: " + resultCode);
        // Cancelled or failed results are ignored for every request.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EMOJI:
                    if (data != null) {
                        // emojiPos is parsed with Integer.valueOf, so the extra must be numeric.
                        // Position 0 means the custom image held in Constant.customImage; other
                        // positions index Constant.emojis.
                        int pos = Integer.valueOf(data.getStringExtra("emojiPos"));
                        if (pos == 0) {
                            if (Constant.customImage != null) {
                                setLayerImage(Constant.customImage, "Emoji");
                            }
                            save_bool = true;
                            isAnySelected = true;
                        } else {
                            Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), Constant.emojis[pos]);
                            setLayerImage(bmp1, "Emoji");
                            save_bool = true;
                            isAnySelected = true;
                        }
                    }
                    break;
                case REQUEST_CODE_NESTED_TABS_ACTIVITY:
                    if (data != null) {
                        save_bool = true;
                        poetrybool = true;
                        isAnySelected = true;
                        // "result" is parsed before checking connectivity, so it must be numeric
                        // even when the online branch ignores it. A missing extra throws
                        // NumberFormatException.
                        int index = Integer.valueOf(data.getStringExtra("result"));
                        String picked_img_url = data.getStringExtra("picked_img_url");
                        String picked_poetry_url = data.getStringExtra("picked_poetry_url");
                        // Online, an image URL wins over a poetry URL; the image downloads into
                        // the background, and the poetry opens in the editor. When both are null,
                        // only the flags above change.
                        if (isOnline()) {
                            if (picked_img_url != null) {
                                new DownloadImageTask(iveditPhoto)
                                        .execute(picked_img_url);
                            } else if (picked_poetry_url != null) {
                                lastEditTextTxt = picked_poetry_url;
                                Constant.BACK_ACTION = true;
                                poplayout.setVisibility(View.VISIBLE);

                                RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.bottomView);
                                bottomView.setVisibility(View.GONE);

                                et.setText(lastEditTextTxt);
                                imm.hideSoftInputFromWindow(txtBtn.getWindowToken(), 0);
                                Animation animation2 = AnimationUtils.loadAnimation(
                                        this, R.anim.botton_in);
                                viewFlipper.setAnimation(animation2);
                                viewFlipper.startAnimation(animation2);

                                viewFlipper.removeAllViews();
                                new UrduKeyBoard(WorkONIMAGEActivity.this, et, viewFlipper, null);
                                viewFlipper.setVisibility(View.VISIBLE);
                                viewFlipper.bringToFront();

                                et.setTextColor(Color.BLACK);
                                this.shader = null;
                                et.getPaint().setShader(null);
                                bolshaderGraientsTrue = false;
                            }
                        } else {
                            // Offline, the same index selects either a bundled background or a
                            // bundled poetry text from the current category, depending on the
                            // picker's static flag.
                            if (!NestedTabsActivity.bolPoetrySelected) {
                                Bitmap frameBitmap1 = BitmapFactory.decodeResource(getResources(), Constant.offlineBackgroundCategories[PreferenceData.getCategoryPos(this)][index]);
                                iveditPhoto.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                iveditPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                iveditPhoto.setImageBitmap(frameBitmap1);
                            } else {
                                lastEditTextTxt = Constant.offlineTextpoetryCategories[PreferenceData.getCategoryPos(this)][index];
                                Constant.BACK_ACTION = true;
                                poplayout.setVisibility(View.VISIBLE);

                                RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.bottomView);
                                bottomView.setVisibility(View.GONE);

                                et.setText(lastEditTextTxt);
                                imm.hideSoftInputFromWindow(txtBtn.getWindowToken(), 0);
                                Animation animation2 = AnimationUtils.loadAnimation(
                                        this, R.anim.botton_in);
                                viewFlipper.setAnimation(animation2);
                                viewFlipper.startAnimation(animation2);

                                viewFlipper.removeAllViews();
                                new UrduKeyBoard(WorkONIMAGEActivity.this, et, viewFlipper, null);
                                viewFlipper.setVisibility(View.VISIBLE);
                                viewFlipper.bringToFront();

                                et.setTextColor(Color.BLACK);
                                this.shader = null;
                                et.getPaint().setShader(null);
                                bolshaderGraientsTrue = false;
                            }
                        }
                    }
                    break;
                // The edited image URI comes back under "extra-output-uri" and replaces the
                // background.
                case REQUEST_CODE_ADOBE_SDK:
                    Uri editedImageUri = data.getParcelableExtra("extra-output-uri");
                    iveditPhoto.setImageURI(editedImageUri);
                    save_bool = true;
                    isAnySelected = true;
                    break;

                // Handles the full-solid-background screen. Its background, either the solid
                // Constant.bmp or a gradient resource, goes through the canvas size dialog, and
                // any poetry text in Constant.textPoetryy is drawn as a text layer on top.
                case REQUEST_CODE_POETRY_WITH_FULL_SOLID_BG:
                    /*** with full solid bg poetry*/
                    if (data != null) {
                        String poetrybg = data.getStringExtra("POETRY_WITH_FULL_SOLID_BG");
                        // The first branch needs a solid bitmap to be present; the gradient branch
                        // instead reads the resource at Constant.bgGradientColorPos.
                        if (poetrybg.equalsIgnoreCase("OK") && !PoetryWithBgActivity.bolapplyGradientBg && Constant.bmp != null) {
                            save_bool = true;
                            poetrybool = true;
                            isAnySelected = true;

                            showCanvasSizeDialog(Constant.bmp);


                            // lastEditTextTxt is set before rendering so setLayerImage's text
                            // branch matches this text.
                            if (Constant.textPoetryy != null) {
                                lastEditTextTxt = Constant.textPoetryy;
                                if (colorCode == 0) {
                                    colorCode = Color.BLACK;
                                }

                                bitmap = textAsBitmap(lastEditTextTxt, 22f, colorCode, font == null ? "PDMS_JauharRegular" : font[0]);
                                if (bitmap != null) {
                                    setLayerImage(bitmap, lastEditTextTxt);
                                }
                            }

                        } else if (poetrybg.equalsIgnoreCase("OK") && PoetryWithBgActivity.bolapplyGradientBg) {
                            Bitmap newImage = BitmapFactory.decodeResource(getResources(), PoetryWithBgActivity.colorsOrGradients[Constant.bgGradientColorPos]);

                            showCanvasSizeDialog(newImage);


                            save_bool = true;
                            poetrybool = true;
                            isAnySelected = true;
                            if (Constant.textPoetryy != null) {
                                lastEditTextTxt = Constant.textPoetryy;
                                if (colorCode == 0) {
                                    colorCode = Color.BLACK;
                                }

                                bitmap = textAsBitmap(lastEditTextTxt, 22f, colorCode, font == null ? "PDMS_JauharRegular" : font[0]);
                                if (bitmap != null) {
                                    setLayerImage(bitmap, lastEditTextTxt);
                                }
                            }
                        }
                    }
                    break;

                // Unlike the full-background case, the result here becomes the POETRY_WITH_BG
                // overlay layer, replacing any earlier one, and the background is left as it is.
                case REQUEST_CODE_POETRY_WITH_BG:
                    /**
                     * for poetryWithBg with change colors and shapes
                     * */
                    if (data != null) {
                        String poetrybg = data.getStringExtra("POETRY_WITH_BG");
                        if (poetrybg.equalsIgnoreCase("OK") && !PoetryWithBgActivity.bolapplyGradientBg && Constant.bmp != null) {

                            if (colorCode == 0) {
                                colorCode = Color.BLACK;
                            }
                            if (Constant.bmp != null) {
                                setLayerImage(Constant.bmp, "POETRY_WITH_BG");
                            }
                            save_bool = true;
                            isAnySelected = true;

                        } else if (poetrybg.equalsIgnoreCase("OK") && PoetryWithBgActivity.bolapplyGradientBg) {

                            if (colorCode == 0) {
                                colorCode = Color.BLACK;
                            }
                            // The gradient resource is decoded twice, once for the null test and
                            // again for the layer.
                            if (BitmapFactory.decodeResource(getResources(), PoetryWithBgActivity.colorsOrGradients[Constant.bgGradientColorPos]) != null) {
                                setLayerImage(BitmapFactory.decodeResource(getResources(), PoetryWithBgActivity.colorsOrGradients[Constant.bgGradientColorPos]), "POETRY_WITH_BG");
                            }
                            save_bool = true;
                            isAnySelected = true;
                        }
                    }
                    break;

                case MenuActivityHelper.REQUEST_CAMERA:
                    // The camera writes to MenuActivityHelper's temp file, so its path is read
                    // here instead of from data.
                    String s = MenuActivityHelper.getCameraTempFile(this).toString();

                    if (s != null) {

                       // Camera and gallery share the same question: Yes sends the image to the
                       // image editor (REQUEST_CODE_ADOBE_SDK), and No uses it directly as the background.
                       ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.Theme_Sphinx);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctw);

                        // Setting Dialog Title
                        alertDialog.setTitle("Customize Background");

                        // Setting Dialog Message
                        alertDialog.setMessage("Do you Want to Customize Background?");

                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // s is captured by both buttons; Yes sends the picture to the
                                // image editor, whose answer arrives as REQUEST_CODE_ADOBE_SDK.
                                Uri imageUri = Uri.parse(s);
                                Intent imageEditorIntent = new AdobeImageIntent.Builder(WorkONIMAGEActivity.this)
                                        .setData(imageUri)
                                        .build();
                                startActivityForResult(imageEditorIntent, REQUEST_CODE_ADOBE_SDK);
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                            }
                        });

                        // on pressing No button
                        alertDialog.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        iveditPhoto.setImageURI(Uri.parse(s));
                                        save_bool = true;
                                        isAnySelected = true;
                                    }
                                });

                        // Showing Alert Message
                        alertDialog.create().show();

                    } else {

                        Toast.makeText(this, "nothing selected", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case MenuActivityHelper.REQUEST_GALLERY:
                    // A gallery answer must carry a content URI; without one only the "nothing
                    // selected" toast appears.
                    if (data != null && data.getData() != null) {

                        ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.Theme_Sphinx);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctw);

                        // Setting Dialog Title
                        alertDialog.setTitle("Customize Background");

                        // Setting Dialog Message
                        alertDialog.setMessage("Do you Want to Customize Background?");

                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Uri imageUri = data.getData();
                                Intent imageEditorIntent = new AdobeImageIntent.Builder(WorkONIMAGEActivity.this)
                                        .setData(imageUri)
                                        .build();
                                startActivityForResult(imageEditorIntent, REQUEST_CODE_ADOBE_SDK);
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                            }
                        });

                        // on pressing No button
                        alertDialog.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        iveditPhoto.setImageURI(data.getData());
                                        save_bool = true;
                                        isAnySelected = true;

                                    }
                                });

                        // Showing Alert Message
                        alertDialog.create().show();
                    } else {
                        Toast.makeText(this, "nothing selected", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The cropped image is loaded asynchronously from MenuActivityHelper's temp file
                // path, and the listener decides between storing it and putting it on the canvas.
                // A load failure shows PhotoConstant's error alert.
                case 202:
                    // result of the crop screen opened from saveImage()
                    ImageLoader.getInstance().loadImage(MenuActivityHelper.getCameraTempFile(this).toString(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            PhotoConstant.errorAlert(WorkONIMAGEActivity.this);

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                            bitmap = loadedBitmap;



                            // Stores the image through SaveToStorageUtil.saveReal, deletes the
                            // intermediate myimg.png, and closes the screen, but only when the
                            // crop was started by saveImage.
                            if(save_bool&&twiceClicked==2) {
                                SaveToStorageUtil.saveReal(bitmap,WorkONIMAGEActivity.this);
                                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImg), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                try {
                                    if (tempfile != null) // temp file delete
                                    {
                                        tempfile.delete();
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                finish();
                            }
                            else {
                                // Otherwise backimg chooses between a UserPhoto layer and a new
                                // background.
                                if (WorkONIMAGEActivity.backimg) {

                                    setLayerImage(bitmap, "UserPhoto");
                                } else if (!WorkONIMAGEActivity.backimg) {
                                    iveditPhoto.setImageBitmap(loadedBitmap);
                                    save_bool = true;

                                }

                                isAnySelected = true;

                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Returns null when the asset cannot be opened, so a missing thumbnail shows an empty image
     * view instead of failing.
     */
    private Bitmap getBitmapFromAsset(String strName, String Folder) {
        AssetManager assetManager = getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(Folder + "/" + strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Handles back and home keys. While the keyboard flipper is active, the press only hides it
     * and returns without calling super. Otherwise all layers and editing state are cleared and
     * the screen finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))) {

            // BACK_ACTION is a shared static flag set whenever the text editor or keyboard opens,
            // so the first back press after that only closes the keyboard.
            if (Constant.BACK_ACTION) {
                viewFlipper.setVisibility(View.GONE);
                Constant.BACK_ACTION = false;
                return consumed;
            } else if (!Constant.BACK_ACTION) {
                // indexHashmap and hashMapStrings are not reset on this path, unlike in
                // removeAllLayers; the activity finishes right after.
                editPhoto.removeAll();
                replaceMap = new HashMap<Integer, Integer>();
                undoArrayList.clear();
                redoArrayList.clear();
                hashmapCounter = 0;
                hashMapCounter = new HashMap<String, Integer>();
                font = null;
                lastEditTextTxt = "";
                isAnySelected = false;
                colorCode = 0;
                finish();
            }
        }
        consumed = super.onKeyDown(keyCode, event);
        return consumed;
    }

    /**
     * Renders text centred in a transparent square bitmap as wide as the screen, using the current
     * shadow, stroke and gradient settings. As side effects it marks the screen as edited and sets
     * lastEditTextTxt to text, which setLayerImage relies on to find the text's layer. font is an
     * asset name without extension, loaded from fonts/<font>.ttf, and createFromAsset throws when
     * that file does not exist.
     */
    public Bitmap textAsBitmap(final String text, final float textSize, final int textColor,
                               final String font) {
        isAnySelected = true;
        lastEditTextTxt = text;

        // Two paints draw the same layout: paint fills the text with the chosen colour and shadow,
        // and paint2 draws only its outline in strokeColor with the stroke bar's width.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // Same shadow formula as the preview bars. Distance 60 gives a vertical offset of 10 px
        // with a horizontal offset of 1.
        paint.setShadowLayer(seek_barShadowRadius.getProgress(), 1, seek_barShadowDistance.getProgress() - 50, radiusColorShadow);
        paint.setTextAlign(Paint.Align.LEFT);

        TextPaint paint2 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(strokeColor);
        paint2.setStrokeWidth(seek_barStroke.getProgress());

        // The shader is applied only when the flag is set; when it is, both fill and outline carry
        // the same gradient.
        if (bolshaderGraientsTrue) {
            paint.setShader(shader);
            paint2.setShader(shader);
        }

        // A null font keeps the default typeface. A non-null name must match a file in fonts/.
        if (font != null) {
            Typeface faceHeader = Typeface.createFromAsset(getAssets(), "fonts/" + font + ".ttf");
            paint.setTypeface(faceHeader);
            paint2.setTypeface(faceHeader);
        }

        // The canvas side is the screen width in pixels, stored in the static fields for other
        // code to read.
        DisplayMetrics displayMatrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMatrics);
        widthTextCanvas = displayMatrics.widthPixels;
        heightTextCanvas = displayMatrics.widthPixels; // square bitmap;

        Bitmap imageBitmap = Bitmap.createBitmap(widthTextCanvas, heightTextCanvas, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imageBitmap);

        // Text size is scaled by screen density and truncated: 22 at density 3 gives 66 px, and at
        // density 1.5 gives 33 px.
        float scale = getResources().getDisplayMetrics().density;
        paint.setTextSize((int) (textSize * scale));
        paint2.setTextSize((int) (textSize * scale));

        // Leaves an 8 dp margin on each side. On a 1080 px screen at density 3 the wrap width is
        // 1080 − 48 = 1032, so x = 24.
        int width = canvas.getWidth() - (int) (16 * scale);
        StaticLayout textLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        StaticLayout textLayout2 = new StaticLayout(text, paint2, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        // The height of the outline layout centres the block vertically. A 200 px block on a 1080
        // px square gives y = 440. Both divisions are integer division before conversion to float.
        int textHeight = textLayout2.getHeight();
        float x = (imageBitmap.getWidth() - width) / 2;
        float y = (imageBitmap.getHeight() - textHeight) / 2;

        // The translate is undone by restore, so the canvas returns to its original state before
        // the bitmap is handed back.
        canvas.save();
        canvas.translate(x, y);

        // stroke is drawn first so the filled text sits on top of it
        textLayout2.draw(canvas);
        textLayout.draw(canvas);

        canvas.restore();
        return imageBitmap;
    }

    /**
     * Routes each picked colour by dialog id: shadow and stroke colours update settings for the
     * next render, text and poetry colours re-render existing layers at once, and the
     * poetry-background colour adds a new layer.
     */
    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {

        switch (dialogId) {

            // Updates the shadow colour and refreshes the preview with the current radius and
            // distance.
            case DIALOG_ID_RADIUS_COLOR:
                radiusColorShadow = color;
                et.setShadowLayer(seek_barShadowRadius.getProgress(), 1, seek_barShadowDistance.getProgress() - 50, radiusColorShadow);
                break;
            case DIALOG_ID_POETRY_COLOR:
                if (poetrybool) {
                    // poetryBitmap is set when DownloadImageTask finishes a poetry download.
                    // Without it, the picked colour has no effect.
                    if (poetryBitmap != null)
                        setLayerImage(changeBitmapColor(poetryBitmap, color), "Poetry");
                } else {
                    Toast.makeText(this, "No Poetry is Selected...", Toast.LENGTH_LONG).show();
                }

                break;

            // Same lookup as a font-thumbnail tap: the selected layer's tag or text is read back,
            // non-text layers are refused, and the text is redrawn in the new colour so its layer
            // is replaced.
            case DIALOG_ID_TEXT_COLOR:
                if (editPhoto.getActiveBitmapIndex() >= 0) {
                    lastEditTextTxt = hashMapStrings.get(editPhoto.getActiveBitmapIndex());
                }
                boolean textFond = false;
                for (int i = undoArrayList.size() - 1; i >= 0; i--) {
                    if (hashMapCounter.get(lastEditTextTxt) != null) {
                        textFond = true;
                        break;
                    }
                }

                if (textFond) {
                    isAnySelected = true;
                    if (lastEditTextTxt.equalsIgnoreCase("Emoji") || lastEditTextTxt.equalsIgnoreCase("UserPhoto") || lastEditTextTxt.equalsIgnoreCase("Poetry") || lastEditTextTxt.equalsIgnoreCase("POETRY_WITH_BG") || lastEditTextTxt.equalsIgnoreCase("POETRY_WITH_BG")) {

                        Toast toast = Toast.makeText(getApplicationContext(), "No Active Text Layer", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    Bitmap bitmap = textAsBitmap(lastEditTextTxt, 22f, color, font == null ? "PDMS_JauharRegular" : font[0]);
                    // Stored after drawing, so later font changes and new text keep this colour.
                    colorCode = color;
                    if (bitmap != null) {
                        setLayerImage(bitmap, lastEditTextTxt);
                    }

                } else {
                    Toast.makeText(this, "No Text Entered yet...", Toast.LENGTH_LONG).show();
                }
                break;
            // The stroke colour is not shown in the preview at once; it is used the next time the
            // stroke bar moves and in the next textAsBitmap render.
            case DIALOG_ID_STROKE_COLOR:
                strokeColor = color;
                et.setShadowLayer(seek_barShadowRadius.getProgress(), 1, seek_barShadowDistance.getProgress() - 50, radiusColorShadow);
                Toast.makeText(WorkONIMAGEActivity.this, "Stroke Color picked and will be applied on OK Click", Toast.LENGTH_LONG).show();
                break;
            // colorAsBitmap builds a solid bitmap in this colour and adds it as the POETRY_WITH_BG
            // layer.
            case DIALOG_ID_POETRY_BG_COLOR:
                colorAsBitmap(color);
                break;
            default:
                break;
        }

    }
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Every code gets the same handling: a toast reporting grant or denial. Nothing resumes
     * automatically, so the action that asked must be repeated. An empty grantResults counts as
     * denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RECORD_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            case EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            case CAMERA_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            case SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            case GET_TASKS_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permission Denied By User, you are not Allowed to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * to change color of poetry black -> specified color
     * */
    private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        // The result is one pixel narrower and shorter than the source, for example 600 × 400
        // becomes 599 × 399.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        Paint p = new Paint();
        // SRC_IN keeps each pixel's alpha and replaces its colour with the given one, which is how
        // dark poetry text takes on the picked colour.
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        p.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, p);
        return resultBitmap;
    }

    /**
     * A network counts as online while it is connected or still connecting; no active network
     * means offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Draws bmp2 over bmp1 into a new bitmap the size and config of bmp2. Any exception is printed
     * and the result stays null if creation had not succeeded.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = null;
        try {
            bmOverlay = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(), bmp2.getConfig());
            // bmp1 is scaled with CROP only when both width and height differ. A bitmap with the
            // same width but a different height is drawn at its own size from the top-left corner.
            if (bmp1.getWidth() != bmp2.getWidth() && bmp1.getHeight() != bmp2.getHeight()) {
                bmp1 = Constant.createScaledBitmap(bmp1, ScalingUtilities.ScalingLogic.CROP, bmp2.getWidth(), bmp2.getHeight());
            }
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, 0, 0, null);
            canvas.drawBitmap(bmp2, 0, 0, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bmOverlay;
    }

    /**
     * Later just closes the dialog. Rate us opens the app's store page with ACTION_VIEW and may
     * show an ad. Never Ask sets the shared flag that onCreate checks before showing this dialog
     * again.
     */
    public void rateUsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Writing urdu poetry on photo");

        // Setting Dialog Message
        alertDialog.setMessage("Rate US if you like the App?");

        // Positive Button is Later
        alertDialog.setPositiveButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // For Rate us
        alertDialog.setNeutralButton("Rate us", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.calbetra.love.poetry.photo.editor"));
                startActivity(i);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
        // never ask
        alertDialog.setNegativeButton("Never Ask",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Constant.bolneverAsk = true;
                    }
                });

        // Setting custom icon
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Downloads one bitmap from urls[0]. A null target view means poetry: the result becomes the
     * Poetry layer and is kept in poetryBitmap for recolouring. Otherwise the result becomes the
     * background of iveditPhoto, and the progress bar shows while it loads.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            if (bmImage == null) {
                Toast.makeText(WorkONIMAGEActivity.this, "Loading Poetry", Toast.LENGTH_LONG).show();
            } else {
                progressBarLoadingBG.setVisibility(View.VISIBLE);
                Toast.makeText(WorkONIMAGEActivity.this, "Loading Background", Toast.LENGTH_LONG).show();
            }
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Runs off the main thread. Any failure while connecting, reading or decoding leaves
            // mIcon null, and onPostExecute then reports the failure in a toast.
            String urldisplay = urls[0];
            Bitmap mIcon = null;
            try {
                URL url = new URL(urldisplay);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                mIcon = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The target view only chooses the branch. Poetry becomes a layer and enables poetry
            // recolouring; a background goes straight into iveditPhoto.
            if (bmImage == null) {
                if (result != null) {
                    poetryBitmap = result;
                    setLayerImage(result, "Poetry");
                    poetrybool = true;
                } else
                    Toast.makeText(WorkONIMAGEActivity.this, "Loading Poetry Failed, check your Network Connection", Toast.LENGTH_LONG).show();
            } else {
                // The background is shown fit-centred at full parent size, undoing any height set
                // earlier by showCanvasSizeDialog.
                if (result != null) {
                    iveditPhoto.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    iveditPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iveditPhoto.setImageBitmap(result);
                } else
                    Toast.makeText(WorkONIMAGEActivity.this, "Loading Background Failed, check your Network Connection", Toast.LENGTH_LONG).show();
                progressBarLoadingBG.setVisibility(View.GONE);
            }
            // Set even when the download failed, so the reset button still opens its dialog.
            isAnySelected = true;
        }
    }

    /**
     * Builds a solid bitmap in bgColor with the size of the bundled fp01 image, stores it in the
     * shared Constant.bmp, and adds it as the POETRY_WITH_BG layer, replacing any earlier one.
     */
    public void colorAsBitmap(int bgColor) {
        // fp01 is decoded only for its width and height, and it is recycled once the empty
        // ARGB_8888 bitmap of that size has been created.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fp01);
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            bitmap.recycle();
        }
        Canvas c = new Canvas(mutableBitmap);
        c.drawColor(bgColor);
        // Constant.bmp is shared with other screens, so this colour also becomes the bitmap the
        // poetry-background results read later.
        Constant.bmp = mutableBitmap;

        if (colorCode == 0) {
            colorCode = Color.BLACK;
        }
        if (Constant.bmp != null) {
            setLayerImage(Constant.bmp, "POETRY_WITH_BG");
        }
        save_bool = true;
        isAnySelected = true;
    }
}
