/*
 * Shows a full-screen list of poems fetched as JSON over HTTP, with a banner ad and an
 * interstitial ad, and passes the tapped poem's text to WorkONIMAGEActivity before closing. On
 * creation, and on each swipe-to-refresh, a 5-second delayed task calls setListData4Poetry, which
 * queues a Volley GET. Its response builds a new adapter, stores it in the static listAdapter and
 * attaches it to the list. The click handler and the delayed refresh tasks both read that shared
 * adapter, and isOnline gates loading, refreshing and taps. onDestroy stops the lazily created
 * request queue.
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
import com.calbetra.love.poetry.photo.editor.adapters.ListviewMostClickedJSONModelAdapter;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.model.TodaysPoetryOfTheDayObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoetryOfTheDay extends AppCompatActivity {
    private AdView adview;
    private LinearLayout adLayout;

    ListView listView;
    /**
     * Static, so it is shared across instances of this screen and keeps its value after one is
     * destroyed. Only a response with a non-empty array replaces it, so it stays null until such a
     * response arrives.
     */
    public static ListviewMostClickedJSONModelAdapter listAdapter;
    private int screenWidth;
    public static int screenHeight;
    private SwipeRefreshLayout swipeRefreshLayout;
    InterstitialAd mInterstitialAd;
    private RequestQueue queue;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_poetry_of_the_day);

        //Interstitial Ad

        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobId));

        // Load ads into Interstitial Ads
        requestNewInterstitial();


        // Each closed interstitial triggers a fresh load, so a later isLoaded() check can find a
        // new ad ready rather than the one already shown.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                super.onAdClosed();
            }

        });


        adview = new AdView(this);
        adview.setAdSize(AdSize.SMART_BANNER);
		/* Add your Ads id in values.xml file as string */
        adview.setAdUnitId(getString(R.string.adMobId));

        //add adView in adLayout
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner request is sent whatever the connectivity. The check below only decides
        // whether its container is visible or collapsed (GONE takes no layout space), and it runs
        // only once, at creation.
        adview.loadAd(adRequest);

		/* Only load ads when there is Internet Connectivity else don't load ads */
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        listView = (ListView) findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The refresh spinner cycles through these colors in the order given.
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.RED,
                Color.GRAY, Color.YELLOW, Color.BLUE,
                Color.GRAY, Color.MAGENTA, Color.CYAN);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Both values are half the display width in pixels. For example, a 1080-pixel-wide display
        // gives 540 for each.
        screenWidth = metrics.widthPixels / 2;
        screenHeight = metrics.widthPixels / 2;

        //set item click listener on listView

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent returnIntent = new Intent(PoetryOfTheDay.this, WorkONIMAGEActivity.class);
                // Offline, a toast says so and the screen stays. Before any fetch succeeds, the
                // intent carries no "picked_poetry_url" extra.
                if (isOnline()) {
                    if (listAdapter != null) {
                        // The extra is the getTextPoetry() value of the item at the tapped
                        // position in whichever adapter the last successful response installed.
                        returnIntent.putExtra("picked_poetry_url", ((TodaysPoetryOfTheDayObject) listAdapter.getItem(position)).getTextPoetry());
                    }
                } else {
                    Toast.makeText(PoetryOfTheDay.this, "No Internet Connection Found!", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(returnIntent);

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // Finishing removes this list from the back stack, so leaving the editor does not
                // return to it.
                finish();
            }
        });

        // The spinner starts at once. On the online path it is cleared 5000 ms later, when the
        // request has only been queued, not when its response arrives. The notifyDataSetChanged in
        // that task therefore acts on whatever adapter an earlier response left, or on nothing.
        swipeRefreshLayout.setRefreshing(true);
        if (isOnline()) {
            // postDelayed on the view runs the task on the UI thread, so the nested runOnUiThread
            // executes its runnable immediately rather than posting it.
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setListData4Poetry(listView, "Todays Poetry");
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
            }, 5000);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(PoetryOfTheDay.this, "No Internet Connection Found!", Toast.LENGTH_LONG).show();

        }

        // Mirrors the startup load, with one difference: after each refresh delay it also shows
        // the interstitial if one is loaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                if (isOnline()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setListData4Poetry(listView, "Todays Poetry");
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
                    }, 5000);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(PoetryOfTheDay.this, "No Internet Connection Found!", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /*Check Internet Connectivity*/
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network. A network that is
        // still connecting already counts as online here.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // SETTING LIST WITH JSON DATA FROM URL
    private void setListData4Poetry(final ListView myListView, final String poetryCatToLoad) {

        // Every call uses the screen's one RequestQueue. The response must be a JSON object whose
        // array sits under the key poetryCatToLoad.
        String api_url = Constant.baseAPIUrl + "API/Poetry/3.0/";
        // The queue is created on the first fetch and reused for every later refresh. It stays
        // null if no fetch ever ran, which is why onDestroy checks it.
        if (queue == null) {
            queue = Volley.newRequestQueue(PoetryOfTheDay.this);
        }

        // Volley delivers both listeners on the main thread by default. The runOnUiThread inside
        // the success path therefore runs at once.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                // optJSONArray returns null when the key is missing or its value
                                // is not an array. In that case, as with an empty array, the
                                // existing adapter and list stay unchanged and no message is
                                // shown.
                                JSONArray allPoetryArray = jsonObject.optJSONArray(poetryCatToLoad);

                                if (allPoetryArray != null && allPoetryArray.length() > 0) {

                                    ArrayList<TodaysPoetryOfTheDayObject> poetryObjects = new ArrayList<TodaysPoetryOfTheDayObject>();
                                    for (int i = 0; i < allPoetryArray.length(); i++) {
                                        // optJSONObject yields null for an entry that is not a
                                        // JSON object. That null goes straight to the model
                                        // constructor.
                                        JSONObject jsonItem = allPoetryArray.optJSONObject(i);
                                        poetryObjects.add(new TodaysPoetryOfTheDayObject(jsonItem));
                                    }

                                    // Every successful response builds a new adapter over a new
                                    // list rather than updating the old one, then rebinds the
                                    // ListView to it.
                                    listAdapter = new ListviewMostClickedJSONModelAdapter(PoetryOfTheDay.this, poetryObjects);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            myListView.setAdapter(listAdapter);
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else {
                                Log.e("PoetryOfTheDay", "Couldn't get json from server.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("PoetryOfTheDay", "Json Exception " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("PoetryOfTheDay","VolleyError" + error);
                // This toast appears for any Volley error, including HTTP error statuses and parse
                // failures, not only timeouts.
                Toast.makeText(PoetryOfTheDay.this, "No Internet! The connection has timed out, Try Again", Toast.LENGTH_LONG).show();
            }
        });
        // The timeout is 10000 ms with zero retries, so there is exactly one attempt. If no
        // response comes within about 10 seconds, the error listener fires; the backoff multiplier
        // has no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }


    @Override
    protected void onDestroy() {
        if (queue != null) {
            // Stopping halts the queue's dispatchers, so a request still waiting in it is not sent
            // after the screen is gone.
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Each call starts a new load on the single interstitial. It runs once during creation and
     * again after every close.
     */
    private void requestNewInterstitial() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }
}
