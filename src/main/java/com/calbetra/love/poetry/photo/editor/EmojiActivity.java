/*
 * Shows a grid of the emoji drawables in Constant.emojis and returns the tapped cell's position to
 * the caller as the string extra "emojiPos". Tapping cell 0 instead opens the gallery. A picked
 * image is handed to CropRotateActivity under request code 202, and the image later read from the
 * camera temp file is stored in Constant.customImage and returned as position "0". An interstitial
 * ad is requested at start and again each time one closes. It is shown after grid taps and after a
 * gallery pick if one is loaded. The static screenWidth and screenHeight, one fifth of the
 * display, size both the columns and each cell.
 */
package com.calbetra.love.poetry.photo.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.photo.common.MenuActivityHelper;
import com.photo.common.PhotoConstant;
import com.calbetra.love.poetry.photo.editor.constant.Constant;

public class EmojiActivity extends AppCompatActivity {

    /**
     * Kept as a field so the pull-to-refresh callback can ask it to redraw.
     */
    public ImageAdapter galleryAdapter;
    GridView gridView;
    /**
     * Static and overwritten in each onCreate; ImageAdapter.getView reads them when sizing cells.
     */
    public static int screenWidth, screenHeight;
    private SwipeRefreshLayout swipeRefreshLayout;

    //----AdMob
    public InterstitialAd mInterstitialAd;
    //----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji);
        gridView = (GridView) findViewById(R.id.gridView);

        //---- swipe to refresh layout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        //---

        //------- Adding Interstitial AdMob Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobId));
        requestNewInterstitial();
        // A loaded interstitial shows only once, so closing it starts the next load and a later
        // tap has an ad ready.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                requestNewInterstitial();
                super.onAdClosed();
            }
        });
        //-----------

        gridView.setNumColumns(GridView.AUTO_FIT);  //It will adjust columns according to image size
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For a 1080 x 1920 display, cells are 216 x 384 pixels; with AUTO_FIT and a 216-pixel
        // column width, the grid fits as many columns as the width allows.
        screenWidth = dm.widthPixels / 5;
        screenHeight = dm.heightPixels / 5;
        gridView.setColumnWidth(screenWidth);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell 0 starts the custom-image path, and the temp file is cleared first. Any
                // other position is returned as an index into Constant.emojis.
                if (position == 0) {
                    MenuActivityHelper.clearCameraTempFile();
                    MenuActivityHelper.callGalleryApp(EmojiActivity.this);
                } else {
                    // code to set emoji return result
                    Intent returnIntent = new Intent();
                    // The position travels as a string, so tapping cell 7 returns "7".
                    returnIntent.putExtra("emojiPos", "" + position);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
                // Runs on both branches after the result is set, and is skipped when no ad has
                // finished loading.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        galleryAdapter = new ImageAdapter(this, screenWidth, screenHeight);
        gridView.setAdapter(galleryAdapter);

        swipeRefreshLayout.setOnRefreshListener
                (
                        new SwipeRefreshLayout.OnRefreshListener() {

                            @Override
                            public void onRefresh() {
                                // The emoji list is the fixed Constant.emojis array, so a refresh
                                // only shows the spinner for one second and redraws the same
                                // cells.
                                swipeRefreshLayout.setRefreshing(true);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(false);
                                        galleryAdapter.notifyDataSetChanged();
                                    }
                                }, 1000);
                            }
                        }
                );

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are cancelled or failed are dropped for both request codes.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case MenuActivityHelper.REQUEST_GALLERY:
                // A gallery result without an image URI does nothing.
                if (data == null || data.getData() == null) break;
                // The gallery intent, which carries the picked URI, is reused and retargeted to
                // CropRotateActivity. Its result comes back under code 202.
                data.setClass(this, CropRotateActivity.class);
                startActivityForResult(data, 202);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;

            case 202:
                // load the cropped image and return it as the custom emoji
                ImageLoader.getInstance().loadImage(MenuActivityHelper.getCameraTempFile(this).toString(), new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure an alert is shown and the activity stays open without a
                        // result.
                        PhotoConstant.errorAlert(EmojiActivity.this);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // The bitmap goes through a static field because the result intent
                            // only carries "0". The caller must read Constant.customImage when it
                            // receives position 0.
                            Constant.customImage = loadedImage;
                            // code to set emoji return result
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("emojiPos", "0");
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    }
                });
                break;
        }
    }


    /**
     * Builds an ad request with no extra options.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Serves one cell per entry of Constant.emojis. The item and the id of each cell are both its
     * position.
     */
    public class ImageAdapter extends BaseAdapter {
        public Context context;
        private LayoutInflater layoutInflater;
        private int width, height;

        public ImageAdapter(Context c, int width, int height) {
            context = c;
            this.width = width;
            this.height = height;
        }

        public int getCount() {
            return Constant.emojis.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh cell view. The passed convertView is not reused.
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.image_gridview_adapter, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.image);

            // Sizes the image to the one-fifth display cell computed in onCreate.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            imageView.setLayoutParams(params);
            imageView.setImageResource(Constant.emojis[position]);

            return v;
        }
    }
}
