/*
 * Lists user-submitted poetry fetched from the API with a Volley GET. The JSON array under "User
 * Defined Poetry" is parsed into TextPoetryObject items for a ListviewJSONModelAdapter. The first
 * load is scheduled 5 seconds after start, and each swipe-to-refresh schedules another the same
 * way. Tapping a row opens WorkONIMAGEActivity with that row's text and closes this screen. A
 * banner ad sits in adLayout, and an interstitial is reloaded after each close and shown after row
 * taps and refreshes when one is ready.
 */
package com.calbetra.love.poetry.photo.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calbetra.love.poetry.photo.editor.adapters.ListviewJSONModelAdapter;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.model.TextPoetryObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDefined extends AppCompatActivity {
    /**
     * Null until the first response with a non-empty array, then replaced by a new adapter on each
     * such response. It is static, so it outlives this activity instance, and the row-click
     * listener reads it.
     */
    public static ListviewJSONModelAdapter listAdapter;
    /**
     * Set in onCreate to half the display width in pixels.
     */
    public static int screenHeight;
    InterstitialAd mInterstitialAd;
    /**
     * Created on the first load and reused for refreshes; stopped in onDestroy.
     */
    private RequestQueue queue;
    ListView listView;
    /*This is adMob*/
    private AdView adview;
    private LinearLayout adLayout;
    /*Swipe to refresh*/
    private SwipeRefreshLayout swipeRefreshLayout;
    private int screenWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_defined);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobId));
        // The first interstitial is requested before the listener is attached. After that, each
        // close requests a new one, so one can be ready for the next show.
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                super.onAdClosed();
            }
        });
        adview = new AdView(this);
        adview.setAdSize(AdSize.SMART_BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);
        // The banner is requested whether online or not; connectivity only decides, once at
        // creation, whether its layout is visible.
        adview.loadAd(new AdRequest.Builder().build());
        if (isOnline())
            adLayout.setVisibility(View.VISIBLE);
        else
            adLayout.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.RED, Color.GRAY, Color.YELLOW, Color.BLUE, Color.GRAY, Color.MAGENTA, Color.CYAN);

        DisplayMetrics displayMatrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMatrics);
        // Both fields get half of widthPixels: on a 1080-pixel-wide display each becomes 540.
        screenWidth = displayMatrics.widthPixels / 2;
        screenHeight = displayMatrics.widthPixels / 2;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Offline, a toast says so and the screen stays. Before the list has loaded, the
                // intent has no "picked_poetry_url". This screen then finishes, and a loaded
                // interstitial is shown on top.
                Intent returnIntent = new Intent(UserDefined.this, WorkONIMAGEActivity.class);
                if (isOnline()) {
                    if (listAdapter != null) {
                        returnIntent.putExtra("picked_poetry_url",
                                ((TextPoetryObject) listAdapter.getItem(position)).getTextPoetry());
                    }
                } else {
                    Toast.makeText(UserDefined.this, "No Internet Connection Found!",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Finishing right after starting the editor means backing out of it does not
                // return to this list.
                startActivity(returnIntent);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                finish();
            }
        });

        // The spinner shows at once, and the load waits 5000 ms. setListData4Poetry only queues
        // the request, so the notify below acts on whatever adapter already exists, and the
        // spinner stops once the request is queued, not when the reply arrives. The new list is
        // attached later, inside the response listener.
        swipeRefreshLayout.setRefreshing(true);
        if (isOnline()) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setListData4Poetry(listView, "User Defined Poetry");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 5000L);

        } else {
            // When offline at start, no load is scheduled; only a later swipe-to-refresh can load
            // the list.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "No Internet Connection Found!",
                    Toast.LENGTH_LONG).show();
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                if (isOnline()) {
                    // Same delayed load as at start, posted on a Handler made on the UI thread;
                    // after it, a ready interstitial is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            setListData4Poetry(listView, "User Defined Poetry");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listAdapter != null) {
                                        listAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            swipeRefreshLayout.setRefreshing(false);
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                    }, 5000L);

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(UserDefined.this, "No Internet Connection Found!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Queues a GET for the poetry JSON and fills myListView from the array stored under
     * poetryCatToLoad. A missing key, a non-array value or an empty array leaves the current
     * adapter in place. Any parse exception is caught and logged, with no message shown to the
     * user.
     */
    private void setListData4Poetry(final ListView myListView, final String poetryCatToLoad) {
        final String api_url = Constant.baseAPIUrl + "API/Poetry/3.0/";
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Process the JSON
                        try {
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                // optJSONArray returns null instead of throwing when the key is
                                // absent or holds something other than an array; the check below
                                // covers that.
                                JSONArray allPoetryArray = jsonObject.optJSONArray(poetryCatToLoad);

                                if (null != allPoetryArray && allPoetryArray.length() > 0) {
                                    ArrayList<TextPoetryObject> poetryObjects = new ArrayList<>();
                                    // One TextPoetryObject per element: a reply whose array has
                                    // two objects gives a two-row list. optJSONObject gives null
                                    // for an element that isn't an object, and that null goes
                                    // straight to the constructor.
                                    for (int i = 0; i < allPoetryArray.length(); i++) {
                                        JSONObject jsonItem = allPoetryArray.optJSONObject(i);
                                        poetryObjects.add(new TextPoetryObject(jsonItem));
                                    }
                                    // A new adapter replaces the old one, so rows from an earlier
                                    // load are not kept or merged.
                                    listAdapter = new ListviewJSONModelAdapter(UserDefined.this, poetryObjects);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            myListView.setAdapter(listAdapter);
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }

                            } else
                                Log.e("UserDefined", "Couldn't get json from server.");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("UserDefined", "Json Exception " + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("UserDefined", "VolleyError" + error);
                        // Every Volley failure, including the 10-second timeout set below, gets
                        // this same toast.
                        Toast.makeText(UserDefined.this, "No Internet! The connection has timed out, Try Again", Toast.LENGTH_LONG).show();
                    }
                }
        );
        // 10000 ms timeout with no retries, so each load sends at most one request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers; it is null if no load was ever scheduled.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Called once from onCreate and again on every close of the interstitial.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
