/*
 * A category browser that lets the user pick one poetry text or one background image from a remote
 * catalogue and returns that choice to the calling activity through setResult. A strip of 29
 * category labels writes the chosen index to PreferenceData. Every reload path (creation, the
 * refresh icon, both swipe layouts, the two tab buttons and a category click) waits a fixed delay
 * and then does one of two things: it opens a sub-category dialog, or it calls one of two Volley
 * loaders. Each loader fetches the whole JSON catalogue and keeps only the array keyed "<category>
 * Poetry" or "<category> Background". The static NestedTabsActivity.bolPoetrySelected flag decides
 * which tab every path serves, and a single RequestQueue serves both loaders. When there is no
 * network, each path installs an adapter built from a null list and shows a toast instead of
 * loading.
 */
package com.calbetra.love.poetry.photo.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calbetra.love.poetry.photo.editor.TabView.PreferenceData;
import com.calbetra.love.poetry.photo.editor.adapters.GridViewJSONModelAdapter;
import com.calbetra.love.poetry.photo.editor.adapters.ListviewJSONModelAdapter;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.model.ImageObject;
import com.calbetra.love.poetry.photo.editor.model.TextPoetryObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener only for the category strip; the tab buttons, refresh
 * icon and swipe layouts each get anonymous listeners in onCreate.
 */
public class NestedTabsButtonsActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the banner view added in code; its visibility is decided once, by connectivity at
     * creation, and is not updated later.
     */
    private LinearLayout adLayout;
    private AdView adview;
    /**
     * Half the display width in pixels, for example 540 on a 1080-pixel-wide screen.
     */
    private int screenWidth;
    public int screenHeight;

    private HorizontalScrollView horizontalScrollView;
    private TextView tvBgTabBtn, tvPoetryTabBtn;
    private GridViewJSONModelAdapter mGridAdapter;
    /**
     * One queue serves both loaders of this screen; it is stopped when the screen is destroyed.
     */
    private RequestQueue queue;
    /**
     * Static, so the last poetry adapter outlives this instance; the list click handler
     * null-checks it and each load or offline path replaces it before use.
     */
    public static ListviewJSONModelAdapter listAdapter;
    /**
     * Read by the sub-category dialog callbacks, which skip loading while it is still null.
     */
    GridView gridView;
    ListView listView;
    /**
     * Shown while a delayed load is pending or after a failed response, and hidden once a grid or
     * list adapter from the server is installed or the offline path runs.
     */
    private ImageView ivRefresh;
    /**
     * The two tab containers; the tab buttons show one and hide the other.
     */
    private RelativeLayout rl4bgs, rl4Poetry;
    /**
     * Drives the spinner for the poetry list; the second layout does the same for the background
     * grid.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout swipeRefreshLayout2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws because the
        // content is already in place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_nested_tabs_btns);

        //Banner Ads
        adview = new AdView(this);
        // The smart banner size adapts to the screen width; the unit id comes from a string
        // resource.
        adview.setAdSize(AdSize.SMART_BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The ad request goes out regardless of connectivity; only the container's visibility
        // depends on isOnline at this moment.
        adview.loadAd(adRequest);
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        // Every entry to this screen starts on the poetry tab, whatever the flag held before. So
        // the highlight test and the first load below both take their poetry branch at creation.
        NestedTabsActivity.bolPoetrySelected = true;
        // Binds the 29 label views by index, so NestedTabsActivity.categoriesNames must have at
        // least 29 entries. Index i is the category position stored in PreferenceData, and the
        // saved position is the one given the accent colour.
        for (int i = 0; i < tvCatNamesArray.length; i++) {
            tvCatNamesArray[i] = (TextView) findViewById(tvCatNamesArrayIds[i]);
            tvCatNamesArray[i].setText(NestedTabsActivity.categoriesNames[i]);
            tvCatNamesArray[i].setOnClickListener(this);
            if (PreferenceData.getCategoryPos(this) == i) {
                tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
            } else {
                tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
            }
        }
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        // Posting defers the scroll until after layout, so getX of the label reflects its measured
        // place in the strip rather than zero.
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == i) {
                        horizontalScrollView.smoothScrollTo((int) tvCatNamesArray[i].getX(), (int) tvCatNamesArray[i].getY());
                    }
                }
                horizontalScrollView.scrollTo(500, 0);
            }
        });
        ivRefresh = (ImageView) findViewById(R.id.ivRefresh);

        tvPoetryTabBtn = (TextView) findViewById(R.id.tvPoetryTabBtn);
        tvBgTabBtn = (TextView) findViewById(R.id.tvBgTabBtn);
        rl4bgs = (RelativeLayout) findViewById(R.id.rl4bgs);
        rl4Poetry = (RelativeLayout) findViewById(R.id.rl4Poetry);
        // Accent marks the active tab and primary marks the other; at creation the flag is true,
        // so the poetry button gets the accent.
        if (NestedTabsActivity.bolPoetrySelected) {
            tvPoetryTabBtn.setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
            tvBgTabBtn.setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
        } else {
            tvPoetryTabBtn.setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
            tvBgTabBtn.setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
        }

        // A caller can pass onlyPoetryVisible=true to hide the background tab button; the extra
        // defaults to false, so both tabs show.
        boolean checkVisibilityOfBtns = getIntent().getBooleanExtra("onlyPoetryVisible", false);
        if (checkVisibilityOfBtns) {
            tvBgTabBtn.setVisibility(View.GONE);
        } else {
            tvBgTabBtn.setVisibility(View.VISIBLE);
        }

        listView = (ListView) findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout2 = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout2);
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.RED, Color.GRAY, Color.YELLOW,
                Color.BLUE, Color.GRAY, Color.MAGENTA, Color.CYAN);
        swipeRefreshLayout2.setColorSchemeColors(Color.BLACK, Color.RED, Color.GRAY, Color.YELLOW,
                Color.BLUE, Color.GRAY, Color.MAGENTA, Color.CYAN);
        gridView = (GridView) findViewById(R.id.gridView);
        // Reads the real display size to derive the half-width value; the metrics object is filled
        // in place by getMetrics.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels / 2;
        screenHeight = dm.widthPixels / 2;

        // Tapping a poem ends this screen with RESULT_OK. The result carries the tapped position
        // and, when online, the poem text under picked_poetry_url.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent returnIntent = new Intent();
                // The position travels as a string, so position 3 is sent as "3".
                returnIntent.putExtra("result", "" + position);
                if (isOnline()) {
                    // A list built offline has no item online.
                    if (listAdapter != null && listAdapter.getItem(position) != null) {
                        returnIntent.putExtra("picked_poetry_url", ((TextPoetryObject) listAdapter.getItem(position)).getTextPoetry());
                        // The same text is also posted to the counting endpoint as a side effect;
                        // its response is ignored and does not delay finish().
                        sendPoetryUrlToServerToCount(((TextPoetryObject) listAdapter.getItem(position)).getTextPoetry());
                    }
                }
                // Records that the returned pick is a poem, for any code that reads the shared
                // flag after this screen closes.
                NestedTabsActivity.bolPoetrySelected = true;
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        // Tapping a background ends this screen with RESULT_OK. When online, the result carries
        // the image URL under picked_img_url.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", "" + position);
                if (isOnline()) {
                    if (mGridAdapter != null && mGridAdapter.getItem(position) != null) {
                        returnIntent.putExtra("picked_img_url", ((ImageObject) mGridAdapter.getItem(position)).getImageUrl());
                    }
                }
                // Clearing the flag records that the returned pick is a background rather than a
                // poem.
                NestedTabsActivity.bolPoetrySelected = false;
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        // First load for the active tab. The spinner starts at once, while the fetch or the
        // offline fallback runs only after the delayed runnable fires.
        if (NestedTabsActivity.bolPoetrySelected) {
            swipeRefreshLayout.setRefreshing(true);
            if (isOnline()) {
                // The fetch starts five seconds after creation; other paths wait three seconds,
                // and offline paths wait one second or less.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Positions 6, 20 and 22 have sub-categories, so a dialog is shown instead
                        // of a load; the load starts only when the user picks a sub-category.
                        if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 6) {
                            showIslamicSubCategoriesDialog();
                        } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 20) {
                            showJokesSubCategoriesDialog();
                        } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 22) {
                            showAuthorsAndPoetsSubCategoriesDialog();
                        } else {
                            // The JSON key is the category name plus " Poetry", so a category
                            // named "Sad" would select the array under "Sad Poetry".
                            String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this)] + " " + "Poetry";
                            setListData4Poetry(listView, arrayName);
                        }
                        // The spinner stops as soon as the request is queued or the dialog shown,
                        // not when the response arrives; ivRefresh stays visible until a
                        // successful response hides it.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
                ivRefresh.setVisibility(View.VISIBLE);
            } else {
                // Offline notice; no request is made on this path.
                Toast.makeText(this, " مزید شاعری اور بیک گراونڈ  سے لطف اندوز ہونے کے لئے اپنا انٹرنیٹ آن کیجئے", Toast.LENGTH_LONG).show();
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An adapter given a null list replaces whatever the static listAdapter
                        // held, so rows from an earlier load no longer show.
                        listAdapter = new ListviewJSONModelAdapter(NestedTabsButtonsActivity.this, null);
                        listView.setAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();
                        ivRefresh.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        } else {
            swipeRefreshLayout2.setRefreshing(true);
            if (isOnline()) {
                // The same dispatch as the poetry branch, but it targets the grid and the second
                // spinner and builds a " Background" key.
                swipeRefreshLayout2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 6) {
                            showIslamicSubCategoriesDialog();
                        } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 20) {
                            showJokesSubCategoriesDialog();
                        } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 22) {
                            showAuthorsAndPoetsSubCategoriesDialog();
                        } else {
                            // For example, a category named "Sad" would select the array under
                            // "Sad Background".
                            String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this)] + " " + "Background";
                            setGridData4Bgs(gridView, arrayName);
                        }
                        swipeRefreshLayout2.setRefreshing(false);
                    }
                }, 3000);
                ivRefresh.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, " مزید شاعری اور بیک گراونڈ  سے لطف اندوز ہونے کے لئے اپنا انٹرنیٹ آن کیجئے", Toast.LENGTH_LONG).show();
                swipeRefreshLayout2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the grid adapter with one built from a null list, so no earlier
                        // images remain while offline.
                        mGridAdapter = new GridViewJSONModelAdapter(NestedTabsButtonsActivity.this, null);
                        gridView.setAdapter(mGridAdapter);
                        ivRefresh.setVisibility(View.GONE);
                        mGridAdapter.notifyDataSetChanged();
                        swipeRefreshLayout2.setRefreshing(false);
                    }
                }, 1000);
            }
        }

        // The refresh icon repeats the whole load for whichever tab the shared flag marks as
        // active. It uses the same category dispatch and the same offline fallback as creation,
        // but with a five-second delay for poetry and three seconds for backgrounds.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NestedTabsActivity.bolPoetrySelected) {
                    swipeRefreshLayout.setRefreshing(true);
                    if (isOnline()) {
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 6) {
                                    showIslamicSubCategoriesDialog();
                                } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 20) {
                                    showJokesSubCategoriesDialog();
                                } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 22) {
                                    showAuthorsAndPoetsSubCategoriesDialog();
                                } else {
                                    String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this)] + " " + "Poetry";
                                    setListData4Poetry(listView, arrayName);
                                }
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 5000);
                        ivRefresh.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(NestedTabsButtonsActivity.this, " مزید شاعری اور بیک گراونڈ  سے لطف اندوز ہونے کے لئے اپنا انٹرنیٹ آن کیجئے", Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listAdapter = new ListviewJSONModelAdapter(NestedTabsButtonsActivity.this, null);
                                listView.setAdapter(listAdapter);
                                ivRefresh.setVisibility(View.GONE);
                                listAdapter.notifyDataSetChanged();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    }
                } else {
                    swipeRefreshLayout2.setRefreshing(true);
                    if (isOnline()) {
                        swipeRefreshLayout2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 6) {
                                    showIslamicSubCategoriesDialog();
                                } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 20) {
                                    showJokesSubCategoriesDialog();
                                } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 22) {
                                    showAuthorsAndPoetsSubCategoriesDialog();
                                } else {
                                    String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this)] + " " + "Background";
                                    setGridData4Bgs(gridView, arrayName);
                                }
                                swipeRefreshLayout2.setRefreshing(false);
                            }
                        }, 3000);
                        ivRefresh.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(NestedTabsButtonsActivity.this, " مزید شاعری اور بیک گراونڈ  سے لطف اندوز ہونے کے لئے اپنا انٹرنیٹ آن کیجئے", Toast.LENGTH_LONG).show();
                        swipeRefreshLayout2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGridAdapter = new GridViewJSONModelAdapter(NestedTabsButtonsActivity.this, null);
                                gridView.setAdapter(mGridAdapter);
                                ivRefresh.setVisibility(View.GONE);
                                mGridAdapter.notifyDataSetChanged();
                                swipeRefreshLayout2.setRefreshing(false);
                            }
                        }, 1000);
                    }
                }
            }

        });

        // Swipe on the poetry list only acts while the poetry tab is active; otherwise onRefresh
        // does nothing and the spinner started by the swipe gesture is left running.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (NestedTabsActivity.bolPoetrySelected) {
                            swipeRefreshLayout.setRefreshing(true);
                            if (isOnline()) {
                                // Called when the user swipes to refresh.
                                (new Handler()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 6) {
                                            showIslamicSubCategoriesDialog();
                                        } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 20) {
                                            showJokesSubCategoriesDialog();
                                        } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 22) {
                                            showAuthorsAndPoetsSubCategoriesDialog();
                                        } else {
                                            // Uses the same key rule as every other poetry path,
                                            // "<category name> Poetry".
                                            String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this)] + " " + "Poetry";
                                            setListData4Poetry(listView, arrayName);
                                        }
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }, 3000);
                            } else {
                                Toast.makeText(NestedTabsButtonsActivity.this, " مزید شاعری اور بیک گراونڈ  سے لطف اندوز ہونے کے لئے اپنا انٹرنیٹ آن کیجئے", Toast.LENGTH_LONG).show();
                                (new Handler()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike the other offline paths, this one leaves
                                        // ivRefresh visibility unchanged.
                                        listAdapter = new ListviewJSONModelAdapter(NestedTabsButtonsActivity.this, null);
                                        listView.setAdapter(listAdapter);
                                        listAdapter.notifyDataSetChanged();
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
        );

        // Mirror of the poetry swipe handler for the background grid; it acts only while the
        // background tab is active.
        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NestedTabsActivity.bolPoetrySelected) {
                    swipeRefreshLayout2.setRefreshing(true);
                    if (isOnline()) {
                        // Called when the user swipes to refresh.
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 6) {
                                    showIslamicSubCategoriesDialog();
                                } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 20) {
                                    showJokesSubCategoriesDialog();
                                } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 22) {
                                    showAuthorsAndPoetsSubCategoriesDialog();
                                } else {
                                    // Uses the same key rule as the other background paths,
                                    // "<category name> Background".
                                    String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this)] + " " + "Background";
                                    setGridData4Bgs(gridView, arrayName);
                                }
                                swipeRefreshLayout2.setRefreshing(false);
                            }
                        }, 3000);
                    } else {
                        Toast.makeText(NestedTabsButtonsActivity.this, " مزید شاعری اور بیک گراونڈ  سے لطف اندوز ہونے کے لئے اپنا انٹرنیٹ آن کیجئے", Toast.LENGTH_LONG).show();
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGridAdapter = new GridViewJSONModelAdapter(NestedTabsButtonsActivity.this, null);
                                gridView.setAdapter(mGridAdapter);
                                mGridAdapter.notifyDataSetChanged();
                                swipeRefreshLayout2.setRefreshing(false);
                            }
                        }, 1000);
                    }
                }
            }
        });

        // Switching to the poetry tab swaps the visible container, sets the shared flag and
        // reloads the current category after three seconds.
        tvPoetryTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl4Poetry.setVisibility(View.VISIBLE);
                rl4bgs.setVisibility(View.GONE);
                // The flag must change before the delayed runnable fires, because the sub-category
                // dialogs read it to decide whether to load poems or backgrounds.
                NestedTabsActivity.bolPoetrySelected = true;
                swipeRefreshLayout.setRefreshing(true);
                tvPoetryTabBtn.setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                tvBgTabBtn.setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));

                if (isOnline()) {
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 6) {
                                showIslamicSubCategoriesDialog();
                            } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 20) {
                                showJokesSubCategoriesDialog();
                            } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 22) {
                                showAuthorsAndPoetsSubCategoriesDialog();
                            } else {
                                String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this)] + " " + "Poetry";
                                setListData4Poetry(listView, arrayName);
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 3000);
                    ivRefresh.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(NestedTabsButtonsActivity.this, " مزید شاعری اور بیک گراونڈ  سے لطف اندوز ہونے کے لئے اپنا انٹرنیٹ آن کیجئے", Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter = new ListviewJSONModelAdapter(NestedTabsButtonsActivity.this, null);
                            listView.setAdapter(listAdapter);
                            ivRefresh.setVisibility(View.GONE);
                            listAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
            }
        });

        // Switching to the background tab shows the grid container, clears the shared flag and
        // reloads the current category as backgrounds.
        tvBgTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl4Poetry.setVisibility(View.GONE);
                rl4bgs.setVisibility(View.VISIBLE);
                // Cleared before the delayed load so that any dialog opened for positions 6, 20 or
                // 22 loads backgrounds.
                NestedTabsActivity.bolPoetrySelected = false;
                swipeRefreshLayout2.setRefreshing(true);
                tvPoetryTabBtn.setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                tvBgTabBtn.setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                if (isOnline()) {
                    swipeRefreshLayout2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 6) {
                                showIslamicSubCategoriesDialog();
                            } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 20) {
                                showJokesSubCategoriesDialog();
                            } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 22) {
                                showAuthorsAndPoetsSubCategoriesDialog();
                            } else {
                                String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this)] + " " + "Background";
                                setGridData4Bgs(gridView, arrayName);
                            }
                            swipeRefreshLayout2.setRefreshing(false);
                        }
                    }, 3000);
                    ivRefresh.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(NestedTabsButtonsActivity.this, " مزید شاعری اور بیک گراونڈ  سے لطف اندوز ہونے کے لئے اپنا انٹرنیٹ آن کیجئے", Toast.LENGTH_LONG).show();
                    swipeRefreshLayout2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGridAdapter = new GridViewJSONModelAdapter(NestedTabsButtonsActivity.this, null);
                            gridView.setAdapter(mGridAdapter);
                            ivRefresh.setVisibility(View.GONE);
                            mGridAdapter.notifyDataSetChanged();
                            swipeRefreshLayout2.setRefreshing(false);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Filled in onCreate; slot i is the label whose index equals the category position that
     * PreferenceData stores.
     */
    TextView[] tvCatNamesArray = new TextView[29];
    /**
     * Label ids in strip order; id i pairs with categoriesNames[i] and with slot i of the view
     * array. The 29 ids match the 29 view slots.
     */
    int tvCatNamesArrayIds[] = new int[]{R.id.tvCat1, R.id.tvCat2, R.id.tvCat3,
            R.id.tvCat4, R.id.tvCat5, R.id.tvCat6, R.id.tvCat7, R.id.tvCat8, R.id.tvCat9, R.id.tvCat10, R.id.tvCat11,
            R.id.tvCat12, R.id.tvCat13, R.id.tvCat14, R.id.tvCat15, R.id.tvCat16, R.id.tvCat17, R.id.tvCat18, R.id.tvCat19,
            R.id.tvCat20, R.id.tvCat21, R.id.tvCat22, R.id.tvCat23, R.id.tvCat24, R.id.tvCat25, R.id.tvCat26, R.id.tvCat27,
            R.id.tvCat28, R.id.tvCat29,};

    /**
     * Handles a tap on any category label. It stores the tapped label's position, moves the accent
     * highlight, then reloads the active tab for that category.
     */
    @Override
    public void onClick(View v) {
        // Each case maps label tvCatN to stored position N−1; only the position value and the
        // highlighted index differ between cases.
        switch (v.getId()) {
            // tvCat1 stores position 0, the first entry of categoriesNames.
            case R.id.tvCat1:
               // The click already runs on the UI thread, so runOnUiThread executes this at once
               // and redraws both adapters before the new position is saved.
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (listAdapter != null) {
                           listAdapter.notifyDataSetChanged();
                       }
                       if (mGridAdapter != null) {
                           mGridAdapter.notifyDataSetChanged();
                       }
                   }
               });
                // The stored position is read again by the delayed runnable below, so the reload
                // always targets the category tapped here.
                PreferenceData.setCategoryPos(this, 0);
                // Exactly one label ends with the accent colour; the other 28 are reset to the
                // primary colour.
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 0) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat2 stores position 1; the highlight loop accents index 1 only.
            case R.id.tvCat2:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 1);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 1) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat3 stores position 2.
            case R.id.tvCat3:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 2);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 2) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat4 stores position 3.
            case R.id.tvCat4:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 3);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 3) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat5 stores position 4.
            case R.id.tvCat5:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 4);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 4) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }

                break;

            // tvCat6 stores position 5.
            case R.id.tvCat6:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 5);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 5) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat7 stores position 6, the position that opens the sub-category dialog with six
            // entries when the poetry tab is active.
            case R.id.tvCat7:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 6);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 6) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat8 stores position 7.
            case R.id.tvCat8:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 7);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 7) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat9 stores position 8.
            case R.id.tvCat9:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 8);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 8) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat10 stores position 9.
            case R.id.tvCat10:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 9);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 9) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat11 stores position 10.
            case R.id.tvCat11:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 10);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 10) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat12 stores position 11.
            case R.id.tvCat12:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 11);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 11) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat13 stores position 12.
            case R.id.tvCat13:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 12);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 12) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat14 stores position 13.
            case R.id.tvCat14:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 13);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 13) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;
            // tvCat15 stores position 14.
            case R.id.tvCat15:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 14);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 14) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat16 stores position 15.
            case R.id.tvCat16:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 15);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 15) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat17 stores position 16.
            case R.id.tvCat17:
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (listAdapter != null) {
                           listAdapter.notifyDataSetChanged();
                       }
                       if (mGridAdapter != null) {
                           mGridAdapter.notifyDataSetChanged();
                       }
                   }
               });
                PreferenceData.setCategoryPos(this, 16);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 16) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat18 stores position 17.
            case R.id.tvCat18:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 17);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 17) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat19 stores position 18.
            case R.id.tvCat19:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 18);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 18) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat20 stores position 19.
            case R.id.tvCat20:
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (listAdapter != null) {
                           listAdapter.notifyDataSetChanged();
                       }
                       if (mGridAdapter != null) {
                           mGridAdapter.notifyDataSetChanged();
                       }
                   }
               });
                PreferenceData.setCategoryPos(this, 19);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 19) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;
            // tvCat21 stores position 20, the position that opens the eleven-entry sub-category
            // dialog when the poetry tab is active.
            case R.id.tvCat21:
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (listAdapter != null) {
                           listAdapter.notifyDataSetChanged();
                       }
                       if (mGridAdapter != null) {
                           mGridAdapter.notifyDataSetChanged();
                       }
                   }
               });
                PreferenceData.setCategoryPos(this, 20);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 20) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat22 stores position 21.
            case R.id.tvCat22:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 21);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 21) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat23 stores position 22, the position that opens the 22-entry sub-category dialog
            // when the poetry tab is active.
            case R.id.tvCat23:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 22);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 22) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat24 stores position 23.
            case R.id.tvCat24:
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (listAdapter != null) {
                           listAdapter.notifyDataSetChanged();
                       }
                       if (mGridAdapter != null) {
                           mGridAdapter.notifyDataSetChanged();
                       }
                   }
               });
                PreferenceData.setCategoryPos(this, 23);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 23) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat25 stores position 24.
            case R.id.tvCat25:
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (listAdapter != null) {
                           listAdapter.notifyDataSetChanged();
                       }
                       if (mGridAdapter != null) {
                           mGridAdapter.notifyDataSetChanged();
                       }
                   }
               });
                PreferenceData.setCategoryPos(this, 24);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 24) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat26 stores position 25.
            case R.id.tvCat26:
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (listAdapter != null) {
                           listAdapter.notifyDataSetChanged();
                       }
                       if (mGridAdapter != null) {
                           mGridAdapter.notifyDataSetChanged();
                       }
                   }
               });
                PreferenceData.setCategoryPos(this, 25);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 25) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;
            // tvCat27 stores position 26.
            case R.id.tvCat27:
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (listAdapter != null) {
                           listAdapter.notifyDataSetChanged();
                       }
                       if (mGridAdapter != null) {
                           mGridAdapter.notifyDataSetChanged();
                       }
                   }
               });
                PreferenceData.setCategoryPos(this, 26);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 26) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat28 stores position 27.
            case R.id.tvCat28:
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (listAdapter != null) {
                           listAdapter.notifyDataSetChanged();
                       }
                       if (mGridAdapter != null) {
                           mGridAdapter.notifyDataSetChanged();
                       }
                   }
               });
                PreferenceData.setCategoryPos(this, 27);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 27) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;

            // tvCat29 stores position 28, the last index of both label arrays.
            case R.id.tvCat29:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                PreferenceData.setCategoryPos(this, 28);
                for (int i = 0; i < tvCatNamesArray.length; i++) {
                    if (i == 28) {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorAccent));
                    } else {
                        tvCatNamesArray[i].setBackgroundColor(ContextCompat.getColor(NestedTabsButtonsActivity.this, R.color.colorPrimary));
                    }
                }
                break;
            // A view whose id matches no label leaves the stored position unchanged, so the reload
            // below repeats the current category.
            default:
                break;
        }

        // Reload for the category just stored; the icon is shown first so the user can retry if
        // the fetch fails.
        if (NestedTabsActivity.bolPoetrySelected) {
            swipeRefreshLayout.setRefreshing(true);
            ivRefresh.setVisibility(View.VISIBLE);
            if (isOnline()) {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On the poetry tab the same three positions (6, 20, 22) open a
                        // sub-category dialog instead of loading directly.
                        if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 6) {
                            showIslamicSubCategoriesDialog();
                        } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 20) {
                            showJokesSubCategoriesDialog();
                        } else if (PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this) == 22) {
                            showAuthorsAndPoetsSubCategoriesDialog();
                        } else {
                            String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this)] + " " + "Poetry";
                            setListData4Poetry(listView, arrayName);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            } else {
                Toast.makeText(this, " مزید شاعری اور بیک گراونڈ  سے لطف اندوز ہونے کے لئے اپنا انٹرنیٹ آن کیجئے", Toast.LENGTH_LONG).show();
                // Offline fallback after half a second, shorter than the one-second wait used
                // elsewhere.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter = new ListviewJSONModelAdapter(NestedTabsButtonsActivity.this, null);
                        listView.setAdapter(listAdapter);
                        ivRefresh.setVisibility(View.GONE);
                        listAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        } else {
            swipeRefreshLayout2.setRefreshing(true);
            ivRefresh.setVisibility(View.VISIBLE);
            if (isOnline()) {
                // The background branch here skips the sub-category check, so every position,
                // including 6, 20 and 22, loads the grid straight from "<category name>
                // Background".
                swipeRefreshLayout2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(NestedTabsButtonsActivity.this)] + " " + "Background";
                        setGridData4Bgs(gridView, arrayName);
                        swipeRefreshLayout2.setRefreshing(false);
                    }
                }, 3000);
            } else {
                Toast.makeText(this, " مزید شاعری اور بیک گراونڈ  سے لطف اندوز ہونے کے لئے اپنا انٹرنیٹ آن کیجئے", Toast.LENGTH_LONG).show();
                swipeRefreshLayout2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGridAdapter = new GridViewJSONModelAdapter(NestedTabsButtonsActivity.this, null);
                        gridView.setAdapter(mGridAdapter);
                        mGridAdapter.notifyDataSetChanged();
                        ivRefresh.setVisibility(View.GONE);
                        swipeRefreshLayout2.setRefreshing(false);
                    }
                }, 500);
            }
        }
        // A final redraw of whichever adapters exist; at this point they still hold the previous
        // category's data, since the reload runs later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                if (mGridAdapter != null) {
                    mGridAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows a single-choice dialog of sub-categories for position 22. Picking an entry starts a
     * load for the active tab and closes the dialog, and backing out loads nothing.
     */
    private void showAuthorsAndPoetsSubCategoriesDialog() {
        // The array index is the dialog position passed as whichpos, so the entries' order decides
        // which key each choice builds.
        final String[] authorsAndPoetsSubCategories = {"Ahmed Nadeem Qasmi", "Allama Iqbal", "Amjad IsLam Amjad", "Ashfaq Ahmed",
                "Bano Qudsia", "Dr Younas Butt", "Ibn-e-Safi", "Ibn-e-Insha", "Khalil Jibran", "Mir Taqi Mir",
                "Mirza Ghalib", "Mustansar Hussain Tarar", "Mushtaq Ahmed Yousufi", "Orya Maqbool Jan",
                "Parveen Shakir", "Saadat Hasan Manto", "Umera Ahmad", "Wasif Ali Wasif", "John Elia",
                "Ahmad Faraz", "Mohsin Naqvi", "Wasi Shah"};
        final AlertDialog.Builder singeleChoiceAlertDialog = new AlertDialog.Builder(this);
        singeleChoiceAlertDialog.setTitle("Choose sub-Category of Authors And Poets Poetry");
        singeleChoiceAlertDialog.setCancelable(true);

        // Item 0 is pre-checked, but selecting any item, including the checked one, is what
        // triggers the load; there are no confirm buttons.
        singeleChoiceAlertDialog.setSingleChoiceItems(authorsAndPoetsSubCategories, 0, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichpos) {
                        singeleChoiceAlertDialog.setCancelable(true);

                        // On the poetry tab the key is the chosen name plus " Poetry". On the
                        // background tab every choice loads the same shared key, "Authors & Poets
                        // Background".
                        if (NestedTabsActivity.bolPoetrySelected) {
                            if (listView != null) {
                                setListData4Poetry(listView, authorsAndPoetsSubCategories[whichpos] + " Poetry");
                            }
                        } else {
                            if (gridView != null) {
                                setGridData4Bgs(gridView, "Authors & Poets Background");
                            }
                        }
                        dialog.dismiss();
                    }
                });
        singeleChoiceAlertDialog.show();
    }

    //to check the internet connections
    private boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline. A
        // network that is still connecting counts as online, so a load can start and then fail
        // with a timeout.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Fetches the whole background catalogue and shows only the array under wallpaperCatToLoad. An
     * empty, missing or unparsable array leaves the current grid adapter in place, and the grid is
     * replaced only on a non-empty result.
     */
    private void setGridData4Bgs(final GridView mygridView, final String wallpaperCatToLoad) {
        String api_url = Constant.baseAPIUrl + "API/backgrounds/3.0/";
        // The queue is created on first use and shared with the poetry loader; onDestroy stops it.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                // optJSONArray returns null when the key is absent or maps to
                                // something other than an array, for example a misspelled category
                                // key.
                                JSONArray allImageArray = jsonObject.optJSONArray(wallpaperCatToLoad);
                                if (allImageArray != null && allImageArray.length() > 0) {
                                    ArrayList<ImageObject> imageObjects = new ArrayList<ImageObject>();
                                    for (int i = 0; i < allImageArray.length(); i++) {
                                        // Each array element becomes one ImageObject in the same
                                        // order, so grid position i is element i of the JSON
                                        // array.
                                        JSONObject jsonItem = allImageArray.optJSONObject(i);
                                        imageObjects.add(new ImageObject(jsonItem));
                                    }
                                    // The field is assigned here so that the grid click handler
                                    // and the category redraw see the same adapter that is
                                    // installed below.
                                    mGridAdapter = new GridViewJSONModelAdapter(NestedTabsButtonsActivity.this, imageObjects);
                                    // Volley delivers responses on the main thread, so this runs
                                    // at once; it hides the retry icon and installs the new
                                    // adapter.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ivRefresh.setVisibility(View.GONE);
                                            mygridView.setAdapter(mGridAdapter);
                                            mGridAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else {
                                // A null body is only logged; the grid and the spinner are not
                                // touched here.
                                Log.e("NestedTabsBtnsActivity", "Couldn't get json from server.Its Null");
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a body that is not a JSON object, is
                            // logged and swallowed, leaving the previous grid on screen.
                            e.printStackTrace();
                            Log.e("NestedTabsBtnsActivity", "Json Exception " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("NestedTabsBtnsActivity", "VolleyError" + error);
                // Any Volley error, including server errors and not just timeouts, shows this
                // toast; ivRefresh stays visible so the user can retry.
                Toast.makeText(NestedTabsButtonsActivity.this, "No Internet! The connection has timed out, Try Again", Toast.LENGTH_LONG).show();
            }
        }
        );
        // Ten thousand milliseconds per attempt.
        int socketTimeout = 10000;//10 seconds
        // Zero retries means one attempt, so the request fails after about ten seconds with no
        // response; the backoff multiplier then never applies.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Fetches the whole poetry catalogue and shows only the array under poetryCatToLoad, for
     * example "Pathan Poetry" from the jokes dialog. It shares the queue, timeout and error
     * handling of the background loader.
     */
    private void setListData4Poetry(final ListView myListView, final String poetryCatToLoad) {
        String api_url = Constant.baseAPIUrl + "API/Poetry/3.0/";
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray allPoetryArray = jsonObject.optJSONArray(poetryCatToLoad);
                                // Unlike the grid loader, this checks only for null, so an empty
                                // array installs an empty list in place of the previous one.
                                if (allPoetryArray != null) {
                                    ArrayList<TextPoetryObject> poetryObjects = new ArrayList<TextPoetryObject>();
                                    for (int i = 0; i < allPoetryArray.length(); i++) {
                                        JSONObject jsonItem = allPoetryArray.optJSONObject(i);
                                        // Element i of the array becomes list row i, which is the
                                        // position the list click handler returns.
                                        poetryObjects.add(new TextPoetryObject(jsonItem));
                                    }
                                    // The static field is replaced before the UI update, so the
                                    // click handler reads items from this list.
                                    listAdapter = new ListviewJSONModelAdapter(NestedTabsButtonsActivity.this, poetryObjects);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listAdapter != null) {
                                                ivRefresh.setVisibility(View.GONE);
                                                myListView.setAdapter(listAdapter);
                                                listAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A null body is only logged, and the list keeps its previous
                                // adapter.
                                Log.e("NestedTabsBtnsActivity", "Couldn't get json from server.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("NestedTabsBtnsActivity", "Json Exception " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("NestedTabsBtnsActivity", "VolleyError" + error);
                Toast.makeText(NestedTabsButtonsActivity.this, "No Internet! The connection has timed out, Try Again", Toast.LENGTH_LONG).show();
            }
        }
        );
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }


    /**
     * Sub-category dialog for position 20. On the poetry tab, choice 2 ("Pathan") loads "Pathan
     * Poetry"; on the background tab it loads "Pathan Background", since here both tabs use the
     * chosen name.
     */
    private void showJokesSubCategoriesDialog() {
        final String[] jokesSubCategories = {"Sardar", "Jugtain", "Pathan", "Political", "Punjabi",
                "Servant", "Animals", "Doctor", "Kids", "Mental", "School"};
        final AlertDialog.Builder singeleChoiceAlertDialog = new AlertDialog.Builder(this);
        singeleChoiceAlertDialog.setTitle("Choose sub-Category of Jokes Poetry");
        singeleChoiceAlertDialog.setCancelable(true);
        singeleChoiceAlertDialog.setSingleChoiceItems(jokesSubCategories, 0, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichpos) {
                        singeleChoiceAlertDialog.setCancelable(true);

                        // The shared flag is read when the user picks, not when the dialog opened,
                        // so it follows the most recent tab switch.
                        if (NestedTabsActivity.bolPoetrySelected) {
                            if (listView != null) {
                                setListData4Poetry(listView, jokesSubCategories[whichpos] + " Poetry");
                            }
                        } else {
                            if (gridView != null) {
                                setGridData4Bgs(gridView, jokesSubCategories[whichpos] + " Background");
                            }
                        }
                        dialog.dismiss();
                    }
                });
        singeleChoiceAlertDialog.show();
    }

    /**
     * Sub-category dialog for position 6. On the poetry tab, choice 3 loads "Golden Words Poetry".
     * On the background tab every choice loads the single key "Islamic Background".
     */
    private void showIslamicSubCategoriesDialog() {
        final String[] islamicSubCategories = {"Islamic", "Ahadees", "Qurani Ayaat", "Golden Words", "Think", "Ramadan"};
        final AlertDialog.Builder singeleChoiceAlertDialog = new AlertDialog.Builder(this);
        singeleChoiceAlertDialog.setTitle("Choose sub-Category from Islamic Category");
        singeleChoiceAlertDialog.setCancelable(true);

        singeleChoiceAlertDialog.setSingleChoiceItems(islamicSubCategories, 0, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichpos) {
                        singeleChoiceAlertDialog.setCancelable(true);

                        // Same tab test as the other dialogs; only the poetry side depends on
                        // which entry was picked.
                        if (NestedTabsActivity.bolPoetrySelected) {
                            if (listView != null) {
                                setListData4Poetry(listView, islamicSubCategories[whichpos] + " Poetry");
                            }
                        } else {
                            if (gridView != null) {
                                setGridData4Bgs(gridView, "Islamic Background");
                            }
                        }
                        dialog.dismiss();
                    }
                });
        singeleChoiceAlertDialog.show();
    }

    /**
     * Stops the shared loader queue before the activity goes away; the counting requests run on
     * their own queues and are not stopped here.
     */
    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Created in onResume and unregistered in onPause, so it only receives broadcasts while this
     * screen is in the foreground.
     */
    BroadcastReceiver receiverDownloadComplete;

    @Override
    public void onResume() {
        // A new receiver is built on every resume, replacing the one unregistered in the previous
        // onPause.
        receiverDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default of -1 is used when the broadcast carries no download id, and it
                // matches no recorded download.
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Reacts only to the download whose id the grid adapter recorded statically;
                // completion broadcasts for other downloads are ignored.
                if (GridViewJSONModelAdapter.mDownloadReference == reference) {
                    // look up the status of the finished download
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(reference);
                    // Looks up that one download by id through the download manager the grid
                    // adapter holds statically.
                    Cursor cursor = GridViewJSONModelAdapter.dm.query(query);
                    // A cancelled or removed download has no row left, and nothing is shown.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return;
                    }
                    // Reads the status from the single matching row before the cursor is closed;
                    // the status is then used after closing.
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    int columnLocal_filename = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    cursor.getString(columnLocal_filename);
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    cursor.getInt(columnReason);
                    cursor.close();
                    // Only successful, failed and pending states produce a toast; running, paused
                    // and any other state are silent.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Toast.makeText(NestedTabsButtonsActivity.this, "Downloading Successfully Completed", Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(NestedTabsButtonsActivity.this, "Downloading_Failed", Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            Toast.makeText(NestedTabsButtonsActivity.this, "Downloading file...please wait", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // Listens only for completion broadcasts from the system download manager while this
        // screen is resumed.
        registerReceiver(receiverDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            // The catch covers an unregister with no matching registration, which throws
            // IllegalArgumentException.
            unregisterReceiver(receiverDownloadComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Posts the chosen poem text to the counting endpoint and ignores the reply; only errors are
     * logged.
     */
    private void sendPoetryUrlToServerToCount(final String urdutext) {
        String api_url = Constant.baseAPIUrl + "image_counter/";
        try {
            // Each call builds its own request queue, separate from the shared loader queue, so
            // onDestroy does not stop it.
            RequestQueue queue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, api_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("RequestUserPost", "VolleyError" + error);
                }
            }) {
                // Holds the URL-encoded text; it stays null if encoding fails, which leaves the
                // parameter out.
                public String encodedText;

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parameters = new HashMap<String, String>();
                    try {
                        // URL encoding with UTF-8 turns spaces into "+" and each non-ASCII
                        // character into percent-escaped UTF-8 bytes, so Urdu text travels as
                        // ASCII.
                        encodedText = URLEncoder.encode(urdutext, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // When encoding fails, the map stays empty and the POST is sent with no form
                    // fields.
                    if (encodedText != null) {
                        parameters.put("URL", encodedText);
                    }
                    return parameters;
                }
            };
            // A one-second timeout with zero retries gives a single short attempt; a slow server
            // produces only the logged error.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();
        }
    }
}
