/*
 * Lets the user pick a background, either a custom color from a picker (the first grid cell) or
 * one of five bundled images, and reports the choice to the calling screen as a result. The choice
 * travels through shared static state: Constant.bgGradientColorPos holds the image position,
 * Constant.bmp a solid-color bitmap, bolapplyGradientBg which kind was chosen, and
 * Constant.textPoetryy any poem text. The "title" extra selects the flow. In "POETRY WITH SOLID
 * BG" a pick returns RESULT_OK with POETRY_WITH_BG=OK. In "POETRY WITH FULL SOLID BG" a dialog
 * offers a template poem, picked in NestedTabsButtonsActivity and received in onActivityResult, or
 * the user's own text, and ends with POETRY_WITH_FULL_SOLID_BG=OK.
 */
package com.calbetra.love.poetry.photo.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.calbetra.love.poetry.photo.editor.TabView.PreferenceData;
import com.calbetra.love.poetry.photo.editor.constant.Constant;

public class PoetryWithBgActivity extends AppCompatActivity implements
        ColorPickerDialogListener {
    GridView gridView;
    ColorGradientAdapter colorGradientAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String title;
    /**
     * These are two parallel arrays. Index 0 is the color-picker cell and indices 1 to 5 are the
     * bundled images; this one holds the full-size drawables and the other the thumbnails shown in
     * the grid. The grid position saved on a tap lines up with these indices; for example, tapping
     * the third cell saves 2, which is img_2 here.
     */
    public static int[] colorsOrGradients = new int[]{

            R.drawable.color_picker,
            R.drawable.img_1,
            R.drawable.img_2,
            R.drawable.img_3,
            R.drawable.img_4,
            R.drawable.img_5,
    };
    public static int[] colorsOrGradientsSmall = new int[]{

            R.drawable.color_picker,
            R.drawable.img_1_small,
            R.drawable.img_2_small,
            R.drawable.img_3_small,
            R.drawable.img_4_small,
            R.drawable.img_5_small,
    };
    /**
     * These are half the display's width and height in pixels. Only screenWidth is used in this
     * class, as the side of each square grid cell; for example, a 1080-pixel-wide display gives
     * 540×540 cells.
     */
    public static int screenWidth, screenHeight;
    /**
     * Static flag: true after a bundled image is tapped, false once the color picker is opened or
     * a color bitmap is made.
     */
    public static boolean bolapplyGradientBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_poetry_with_bg);
        // The title extra decides which flow a pick completes. With no title, a pick still updates
        // the shared state, but no result is set and the screen stays open.
        title = getIntent().getStringExtra("title");
        if (title != null) {
            getSupportActionBar().setTitle(title);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels / 2;
        screenHeight = metrics.heightPixels / 2;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 opens the color picker instead of choosing an image. The chosen color
                // arrives later through onColorSelected, because this activity is the picker's
                // listener.
                if (position == 0) {

                    ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                            .setAllowPresets(true).setAllowCustom(true)
                            .setShowAlphaSlider(true).setShowColorShades(true)
                            .setColor(Color.BLUE).show(PoetryWithBgActivity.this);

                    // The flag is cleared when the picker opens, before any color is chosen.
                    // Dismissing the picker leaves it false, because onDialogDismissed does
                    // nothing.
                    bolapplyGradientBg = false;
                } else {
                    bolapplyGradientBg = true;
                    // The position is stored before the result is returned, so the caller can read
                    // which image was chosen from Constant.bgGradientColorPos.
                    Constant.bgGradientColorPos = position;
                    Toast.makeText(PoetryWithBgActivity.this, "Pick the Poetry",
                            Toast.LENGTH_LONG).show();

                    // Because the flag was set true just above, solid mode returns RESULT_OK with
                    // POETRY_WITH_BG=OK and closes right away. Full mode instead opens the
                    // poetry-input dialog.
                    if (title != null) {
                        if (title.equalsIgnoreCase("POETRY WITH SOLID BG")) {
                            if (bolapplyGradientBg) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("POETRY_WITH_BG", "OK");
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            } else if (!bolapplyGradientBg){
                                if (Constant.bmp != null) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("POETRY_WITH_BG", "OK");
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }

                            }
                        } else if (title.equalsIgnoreCase("POETRY WITH FULL SOLID BG")) {
                            showPoetryPickerDialog();
                        }

                    }
                }

            }
        });
        colorGradientAdapter = new ColorGradientAdapter(this);
        gridView.setAdapter(colorGradientAdapter);


        // Refreshing only redraws the grid after 1000 ms. The arrays are fixed, so nothing is
        // reloaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        colorGradientAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {

        // The picker shows an alpha slider, so the color may be translucent; it is used as-is to
        // fill the bitmap.
        colorAsBitmap(color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Every cell is rendered from its position alone. The click handler also uses only the
     * position, which is why getItem returns null and getItemId returns 0.
     */
    class ColorGradientAdapter extends BaseAdapter {

        public Context context;
        private LayoutInflater layoutInflater;

        public ColorGradientAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            // There are six cells: the picker cell plus five thumbnails.
            return colorsOrGradientsSmall.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused.
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.image_gridview_adapter, null);
            // Each cell is a square whose side is half the display width.
            v.setLayoutParams(new GridView.LayoutParams(screenWidth,
                    screenWidth)); // grid items set width according to
            // screen width
            ImageView imageView = (ImageView) v.findViewById(R.id.image);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(colorsOrGradientsSmall[position]);
            return v;
        }

    }

    public void colorAsBitmap(int bgColor) {
        // The drawable fp01 is decoded only for its dimensions. The new ARGB_8888 bitmap has the
        // same size at 4 bytes per pixel; for example, 720×1280 would need 720 × 1280 × 4 =
        // 3,686,400 bytes.
        Bitmap sizeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.fp01);
        Bitmap bmp = Bitmap.createBitmap(sizeBitmap.getWidth(), sizeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (sizeBitmap != null) {
            // The decoded source is freed as soon as its size has been read, since only the new
            // bitmap is kept.
            sizeBitmap.recycle();
        }
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(bgColor); //Here you can set you color
        // The filled bitmap is handed over through the static Constant.bmp, replacing any earlier
        // color bitmap.
        Constant.bmp = bmp;
        if (Constant.bmp != null) {
            bolapplyGradientBg = false;
            Toast.makeText(this, "Pick the Poetry",
                    Toast.LENGTH_LONG).show();
            // Solid mode returns POETRY_WITH_BG=OK immediately, while full mode asks how the poem
            // should be supplied.
            if (title != null) {

                if (title.equalsIgnoreCase("POETRY WITH SOLID BG")) {
                    if (bolapplyGradientBg) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("POETRY_WITH_BG", "OK");
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else if (!bolapplyGradientBg){
                        if (Constant.bmp != null) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("POETRY_WITH_BG", "OK");
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }

                    }
                } else if (title.equalsIgnoreCase("POETRY WITH FULL SOLID BG")) {
                    showPoetryPickerDialog();
                }
            }
        }
    }

    /*Nested Tabs*/
    private void showPoetryPickerDialog() {

        // Index 0 is preselected, but onClick fires only when the user taps an option.
        final String[] poetryInputTypes = {
                "Use Builin Templates",
                "Write Own Poetry"};
        AlertDialog.Builder singeleChoiceAlertDialog = new AlertDialog.Builder(this);
        singeleChoiceAlertDialog.setTitle("Choose Poetry input Type");
        // The dialog cannot be dismissed by back or outside taps, so the user must choose one of
        // the two options.
        singeleChoiceAlertDialog.setCancelable(false);
        singeleChoiceAlertDialog.setSingleChoiceItems(poetryInputTypes, 0, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int whichpos) {
                singeleChoiceAlertDialog.setCancelable(true);
                // Choosing a template opens the poem picker, limited to poetry, for a result under
                // REQUEST_POETRY4_2ND_BMP. Writing one's own poem returns
                // POETRY_WITH_FULL_SOLID_BG=OK at once, provided an image was picked or a color
                // bitmap exists, and sets no text here.
                if (whichpos == 0) {
                    startActivityForResult(new Intent(PoetryWithBgActivity.this,
                            NestedTabsButtonsActivity.class).putExtra("onlyPoetryVisible", true), REQUEST_POETRY4_2ND_BMP);
                } else {
                    if (title != null) {
                        if (title.equalsIgnoreCase("POETRY WITH FULL SOLID BG")) {
                            if (bolapplyGradientBg) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("POETRY_WITH_FULL_SOLID_BG", "OK");
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            } else if (!bolapplyGradientBg){
                                if (Constant.bmp != null) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("POETRY_WITH_FULL_SOLID_BG", "OK");
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }

                            }
                        }
                    }
                }
                // The dialog is dismissed after either choice, so it is already gone when the poem
                // picker returns.
                dialog.dismiss();
            }
        });

        singeleChoiceAlertDialog.show();

    }

    /**
     * Being final with a literal initializer makes this a compile-time constant, which the switch
     * case label in onActivityResult requires.
     */
    final int REQUEST_POETRY4_2ND_BMP = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as backing out of the poem picker, is ignored, and
        // this screen stays open without the dialog.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {


                case REQUEST_POETRY4_2ND_BMP:
                    if (data != null) {
                        // The "result" extra must hold a decimal integer string. A missing or
                        // non-numeric value throws NumberFormatException here.
                        int pos = Integer.valueOf(data.getStringExtra("result"));
                        String picked_poetry_url = data.getStringExtra("picked_poetry_url");
                        // When online, the text comes from the returned extra. When offline, it is
                        // taken only if NestedTabsActivity.bolPoetrySelected is set, from the
                        // built-in table indexed by the saved category and pos; for example,
                        // category 2 and pos 4 read offlineTextpoetryCategories[2][4]. Otherwise
                        // Constant.textPoetryy keeps its previous value.
                        if (isOnline()) {
                            if (picked_poetry_url != null) {
                                Constant.textPoetryy = picked_poetry_url;
                            }
                        } else if (NestedTabsActivity.bolPoetrySelected) {
                            Constant.textPoetryy = Constant.offlineTextpoetryCategories[PreferenceData.getCategoryPos(this)][pos];
                        }
                        // The same rule as elsewhere chooses the extra: solid mode returns
                        // POETRY_WITH_BG and full mode returns POETRY_WITH_FULL_SOLID_BG. A color
                        // choice finishes only if Constant.bmp is set.
                        if (title != null) {
                            if (title.equalsIgnoreCase("POETRY WITH SOLID BG")) {
                                if (bolapplyGradientBg) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("POETRY_WITH_BG", "OK");
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                } else if (!bolapplyGradientBg){
                                    if (Constant.bmp != null) {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("POETRY_WITH_BG", "OK");
                                        setResult(RESULT_OK, returnIntent);
                                        finish();
                                    }

                                }
                            } else if (title.equalsIgnoreCase("POETRY WITH FULL SOLID BG")) {
                                if (bolapplyGradientBg) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("POETRY_WITH_FULL_SOLID_BG", "OK");
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                } else if (!bolapplyGradientBg){
                                    if (Constant.bmp != null) {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("POETRY_WITH_FULL_SOLID_BG", "OK");
                                        setResult(RESULT_OK, returnIntent);
                                        finish();
                                    }

                                }
                            }
                        }

                    }
                    break;
            }
        }
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A network that is still connecting counts as online, which decides the source of the
        // poem text in onActivityResult.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
