/*
 * Shows a grid of background images loaded from a remote JSON endpoint and passes the tapped one
 * to WorkONIMAGEActivity. onCreate adds a banner ad and, while the static flag
 * NestedTabsActivity.bolPoetrySelected is false, turns on the refresh spinner and then, after a
 * delay, either requests the JSON (online) or sets an adapter built from null (offline). The
 * refresh icon, the swipe gesture and this activity's onClick repeat that same branch.
 * setGridData4Bgs parses the reply's "New Background" array into ImageObjects and puts a new
 * adapter on the grid. Between onResume and onPause, a receiver toasts the status of
 * DownloadManager completions whose id matches the one stored statically on the adapter.
 */
package com.calbetra.love.poetry.photo.editor;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calbetra.love.poetry.photo.editor.adapters.GridViewJSONModelAdapter;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.model.ImageObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlyBackgroundsNew extends AppCompatActivity implements View.OnClickListener {


    /**
     * Spinner shared by every load path; each delayed task turns it off.
     */
    private SwipeRefreshLayout swipeRefreshLayout2;
    GridView gridView;
    /**
     * Null until the first delayed load runs; each load builds a new adapter rather than updating
     * the old one, and the click listener reads items from whichever adapter is current.
     */
    private GridViewJSONModelAdapter mGridAdapter;
    /**
     * Created on the first call to setGridData4Bgs and reused after that; onDestroy stops it.
     */
    private RequestQueue queue;
    private ImageView ivRefresh;
    private AdView adview;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_only_backgrounds);
        adview = new AdView(this);
        // SMART_BANNER lets the ad width follow the screen width.
        adview.setAdSize(AdSize.SMART_BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest request = new AdRequest.Builder()
                .build();
        // The ad request is sent even when offline; the check below only hides the container.
        adview.loadAd(request);
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
        // Resetting the shared flag here means the check further down always passes during
        // onCreate.
        NestedTabsActivity.bolPoetrySelected = false;
        ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
// Retrieve layout elements.
        swipeRefreshLayout2 = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout2);
        swipeRefreshLayout2.setColorSchemeColors(Color.BLACK, Color.RED, Color.GRAY, Color.YELLOW, Color.BLUE, Color.GRAY, Color.MAGENTA, Color.CYAN);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent returnIntent = new Intent(OnlyBackgroundsNew.this, WorkONIMAGEActivity.class);
                // The position goes out as a string, so tapping the fifth cell sends "4".
                returnIntent.putExtra("result", "" + position);
                // The image URL is added only when online. Offline, the editor receives just the
                // position, and the adapter built offline has no items to read, online either.
                if (isOnline()) {
                    if (mGridAdapter != null && mGridAdapter.getItem(position) != null) {
                        returnIntent.putExtra("picked_img_url", ((ImageObject) mGridAdapter.getItem(position)).getImageUrl());
                    }
                }
                // The flag is cleared again before leaving, so the next screen that reads it sees
                // false.
                NestedTabsActivity.bolPoetrySelected = false;
                startActivity(returnIntent);
                // Finishing removes this screen from the back stack, so going back from the editor
                // does not return to this grid.
                finish();
            }
        });

        if (!NestedTabsActivity.bolPoetrySelected) {
            // The spinner is shown before the connectivity check, so both branches start with it
            // on and their delayed tasks turn it off.
            swipeRefreshLayout2.setRefreshing(true);
            if (isOnline()) {
// Wait 3 seconds before loading the backgrounds.
                swipeRefreshLayout2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String arrayName = "New Background";
                        // The name selects which key of the JSON reply fills the grid.
                        setGridData4Bgs(gridView, arrayName);
                        // This runs as soon as the request is queued, not when the reply arrives,
                        // so the spinner stops about three seconds after the tap whether or not
                        // data came back.
                        swipeRefreshLayout2.setRefreshing(false);
                    }
                }, 3000);
                // The icon stays visible until a successful reply hides it in setGridData4Bgs, so
                // a failed or empty reply leaves it available for a retry.
                ivRefresh.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(this, " \u0645\u0632\u06cc\u062f \u0634\u0627\u0639\u0631\u06cc \u0627\u0648\u0631 \u0628\u06cc\u06a9 \u06af\u0631\u0627\u0626\u0648\u0646\u0688  \u0633\u06d2 \u0644\u0637\u0641 \u0627\u0646\u062f\u0648\u0632 \u06c1\u0648\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0627\u067e\u0646\u0627 \u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0622\u0646 \u06a9\u06cc\u062c\u0626\u06d2", Toast.LENGTH_LONG).show();
                swipeRefreshLayout2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is built from a null list, so the grid becomes empty rather
                        // than keeping earlier images.
                        mGridAdapter = new GridViewJSONModelAdapter(OnlyBackgroundsNew.this, null);
                        gridView.setAdapter(mGridAdapter);
                        // The icon is hidden when offline, while the swipe listener below stays
                        // active for later attempts.
                        ivRefresh.setVisibility(View.GONE);
                        mGridAdapter.notifyDataSetChanged();
                        swipeRefreshLayout2.setRefreshing(false);
                    }
                }, 1000);

            }
        }
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same branch as in onCreate, but here the shared flag is read as it is at tap
                // time and is not reset first.
                if (!NestedTabsActivity.bolPoetrySelected) {
                    swipeRefreshLayout2.setRefreshing(true);
                    if (isOnline()) {
// Wait 3 seconds before loading the backgrounds.
                        swipeRefreshLayout2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String arrayName = "New Background";
                                setGridData4Bgs(gridView, arrayName);
                                swipeRefreshLayout2.setRefreshing(false);
                            }
                        }, 3000);
                        ivRefresh.setVisibility(View.VISIBLE);


                    } else {
                        Toast.makeText(OnlyBackgroundsNew.this, " \u0645\u0632\u06cc\u062f \u0634\u0627\u0639\u0631\u06cc \u0627\u0648\u0631 \u0628\u06cc\u06a9 \u06af\u0631\u0627\u0626\u0648\u0646\u0688  \u0633\u06d2 \u0644\u0637\u0641 \u0627\u0646\u062f\u0648\u0632 \u06c1\u0648\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0627\u067e\u0646\u0627 \u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0622\u0646 \u06a9\u06cc\u062c\u0626\u06d2", Toast.LENGTH_LONG).show();
                        swipeRefreshLayout2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGridAdapter = new GridViewJSONModelAdapter(OnlyBackgroundsNew.this, null);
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

// Set work to execute when the user requests a refresh.
        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NestedTabsActivity.bolPoetrySelected) {
                    swipeRefreshLayout2.setRefreshing(true);
                    if (isOnline()) {
// Wait 3 seconds before loading the backgrounds.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        String arrayName = "New Background";
                                        setGridData4Bgs(gridView, arrayName);
                                        swipeRefreshLayout2.setRefreshing(false);
                                    }
                                }, 3000);


                    } else {
                        Toast.makeText(OnlyBackgroundsNew.this, " \u0645\u0632\u06cc\u062f \u0634\u0627\u0639\u0631\u06cc \u0627\u0648\u0631 \u0628\u06cc\u06a9 \u06af\u0631\u0627\u0626\u0648\u0646\u0688  \u0633\u06d2 \u0644\u0637\u0641 \u0627\u0646\u062f\u0648\u0632 \u06c1\u0648\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0627\u067e\u0646\u0627 \u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0622\u0646 \u06a9\u06cc\u062c\u0626\u06d2", Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        mGridAdapter = new GridViewJSONModelAdapter(OnlyBackgroundsNew.this, null);
                                        gridView.setAdapter(mGridAdapter);
                                        mGridAdapter.notifyDataSetChanged();
                                        swipeRefreshLayout2.setRefreshing(false);
                                    }
                                }, 1000);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Same load branch as the icon. Here the icon is made visible before the connectivity
        // check, and the offline task waits 500 ms instead of 1000.
        if (!NestedTabsActivity.bolPoetrySelected) {
            swipeRefreshLayout2.setRefreshing(true);
            ivRefresh.setVisibility(View.VISIBLE);
            if (isOnline()) {
                swipeRefreshLayout2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String arrayName = "New Background";
                        setGridData4Bgs(gridView, arrayName);
                        swipeRefreshLayout2.setRefreshing(false);
                    }
                }, 3000);

            } else {
                Toast.makeText(this, " \u0645\u0632\u06cc\u062f \u0634\u0627\u0639\u0631\u06cc \u0627\u0648\u0631 \u0628\u06cc\u06a9 \u06af\u0631\u0627\u0626\u0648\u0646\u0688  \u0633\u06d2 \u0644\u0637\u0641 \u0627\u0646\u062f\u0648\u0632 \u06c1\u0648\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0627\u067e\u0646\u0627 \u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0622\u0646 \u06a9\u06cc\u062c\u0626\u06d2", Toast.LENGTH_LONG).show();
                swipeRefreshLayout2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGridAdapter = new GridViewJSONModelAdapter(OnlyBackgroundsNew.this, null);
                        gridView.setAdapter(mGridAdapter);
                        mGridAdapter.notifyDataSetChanged();
                        ivRefresh.setVisibility(View.GONE);
                        swipeRefreshLayout2.setRefreshing(false);
                    }
                }, 500);
            }
        }
        // This runs right away, before either delayed task, so it refreshes whichever adapter was
        // in place before this click, if there is one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGridAdapter != null)
                    mGridAdapter.notifyDataSetChanged();
            }
        });

    }

    private boolean isOnline() {
        // A null active network means no connection; a network that is still connecting counts as
        // online.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * wallpaperCatToLoad picks which array of the reply fills the grid. Every call uses the
     * screen's one RequestQueue.
     */
    private void setGridData4Bgs(final GridView mygridView, final String wallpaperCatToLoad) {
        // Every load requests the same endpoint; only the key read from the reply can differ.
        final String api_url = Constant.baseAPIUrl + "new-backgrounds/3.0/";
        // Instantiate the RequestQueue.
        if (queue == null) {
            // Built lazily so that repeated refreshes share one queue instead of starting a new
            // one each time.
            queue = Volley.newRequestQueue(this);
        }

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                // Unparseable text throws here and is caught below, so the grid
                                // keeps its current adapter.
                                JSONObject jsonObject = new JSONObject(response);
                                // optJSONArray returns null when the key is missing or is not an
                                // array; with null or an empty array nothing changes and the
                                // refresh icon stays visible.
                                JSONArray allImageArray = jsonObject.optJSONArray(wallpaperCatToLoad);
                                if (allImageArray != null && allImageArray.length() > 0) {
                                    ArrayList<ImageObject> imageObjects = new ArrayList<>();
                                    for (int i = 0; i < allImageArray.length(); i++) {
                                        // optJSONObject returns null for an entry that is not an
                                        // object, and that value is passed to ImageObject as it
                                        // is.
                                        JSONObject jsonItem = allImageArray.optJSONObject(i);
                                        imageObjects.add(new ImageObject(jsonItem));
                                    }
                                    // The adapter is assigned before it is put on the grid, so a
                                    // tap during that gap already reads the new list.
                                    mGridAdapter = new GridViewJSONModelAdapter(OnlyBackgroundsNew.this, imageObjects);
                                    // Volley delivers responses on the main thread, so this
                                    // runnable runs at once rather than being handed over from
                                    // another thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ivRefresh.setVisibility(View.GONE);
                                            mygridView.setAdapter(mGridAdapter);
                                            mGridAdapter.notifyDataSetChanged();
                                        }
                                    });


                                }
                            } else Log.e("OnlyBackgroundsNew", "Couldn't get json from server.Its Null");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("OnlyBackgroundsNew", "Json Exception " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("OnlyBackgroundsNew", "VolleyError" + error);
                // This same timeout text is shown for every VolleyError, whatever its cause.
                Toast.makeText(OnlyBackgroundsNew.this, "No Internet! The connection has timed out, Try Again", Toast.LENGTH_LONG).show();
            }
        });
        // A 10000 ms timeout with zero retries means one attempt that gives up after ten seconds;
        // the backoff multiplier then has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }

    /**
     * A new receiver is created on each onResume and unregistered in onPause.
     */
    BroadcastReceiver receiverDownloadComplete;

    @Override
    protected void onDestroy() {
        if (queue != null) {
            // Stopping the queue ends its dispatch threads once the screen is gone, so no more
            // responses are delivered to it.
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        receiverDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When the broadcast carries no id, -1 is used.
                long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Only the download whose id is stored statically on the adapter is handled;
                // completions from anywhere else are ignored.
                if (GridViewJSONModelAdapter.mDownloadReference == downloadID) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadID);
                    Cursor cursor = GridViewJSONModelAdapter.dm.query(query);
                    // A cancelled or removed download has no row left, and nothing is shown.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = cursor.getInt(columnReason);
                    int filenameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    String filename = cursor.getString(filenameIndex);
                    cursor.close();
                    // Other statuses, such as running or paused, show no toast.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            Toast.makeText(OnlyBackgroundsNew.this, "Downloading Successfully Completed", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case DownloadManager.STATUS_PENDING: {
                            Toast.makeText(OnlyBackgroundsNew.this, "Downloading file...please wait", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case DownloadManager.STATUS_FAILED: {
                            Toast.makeText(OnlyBackgroundsNew.this, "Downloading_Failed", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
            }
        };
        // Registration happens before super.onResume, and it pairs with the unregister call in
        // onPause.
        registerReceiver(receiverDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            // The try block means that an exception from unregistering, such as when the receiver
            // is not registered, is printed and does not stop onPause.
            unregisterReceiver(receiverDownloadComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
}
