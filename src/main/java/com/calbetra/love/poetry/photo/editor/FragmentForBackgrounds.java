/*
 * Shows one page of a tabbed picker: background images for the category saved in PreferenceData,
 * fetched as JSON with Volley. When the view is created, and on each pull-to-refresh, it loads
 * only while NestedTabsActivity.bolPoetrySelected is false. After a delay of 5 seconds online or 1
 * second offline, it fills the grid from the server's array named "<category> Background". For
 * category position 20 it first asks for a jokes sub-category, and offline it uses an adapter
 * built from a null list. Tapping a cell returns the position, plus the image URL when available,
 * as the hosting activity's result and finishes that activity. The static mGridAdapter links the
 * loaders to the click handler, and the lazily created request queue lives until onDestroy.
 */
package com.calbetra.love.poetry.photo.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbetra.love.poetry.photo.editor.TabView.PreferenceData;
import com.calbetra.love.poetry.photo.editor.adapters.GridViewJSONModelAdapter;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.model.ImageObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentForBackgrounds extends Fragment {
    GridView gridView;
    /**
     * Half the display size, so 1080 x 1920 gives 540 x 960. They are static and overwritten each
     * time a view is created.
     */
    public static int screenWidth, screenHeight;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Bundle key under which newInstance stores the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private int mPosition;
    /**
     * Static, so it is shared by every instance. Each successful load or offline build replaces
     * it, and the click handler reads whichever adapter was set last.
     */
    public static GridViewJSONModelAdapter mGridAdapter;
    private RequestQueue queue;

    /**
     * Puts the section number in the arguments bundle, which the framework restores when it
     * recreates the fragment.
     */
    public static FragmentForBackgrounds newInstance(int sectionNumber) {
        FragmentForBackgrounds fragment = new FragmentForBackgrounds();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public FragmentForBackgrounds() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mPosition keeps its default of 0.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_SECTION_NUMBER);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Toast.makeText(getActivity(), "FragmentForBackgrounds Instance" + mPosition, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_for_backgrounds, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Colors the refresh spinner cycles through while loading.
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.RED, Color.GRAY, Color.YELLOW, Color.BLUE, Color.GRAY, Color.MAGENTA, Color.CYAN);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels / 2;
        screenHeight = dm.heightPixels / 2;

        Bundle exBundle = getActivity().getIntent().getExtras();
        if (exBundle != null) {
            exBundle.getInt("Index");
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent returnIntent = new Intent();
                // The position is sent as a string, for example "3".
                returnIntent.putExtra("result", "" + position);
                // The URL is added only when online and the adapter holds an online item; one built
                // offline has none. Otherwise the caller receives just the "result" position.
                if (isOnline() && mGridAdapter != null && mGridAdapter.getItem(position) != null) {
                    returnIntent.putExtra("picked_img_url", ((ImageObject) mGridAdapter.getItem(position)).getImageUrl());
                }
                // Resets the flag that gates loading, so the next time this picker is built it
                // loads again.
                NestedTabsActivity.bolPoetrySelected = false;
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            }
        });
        // While the flag is set, no spinner starts and the grid stays empty until a refresh finds
        // the flag cleared.
        if (!NestedTabsActivity.bolPoetrySelected) {
            swipeRefreshLayout.setRefreshing(true);
            if (isOnline()) {
                // Posted on the layout's view, so the load starts on the main thread after 5000
                // ms.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been left during the delay.
                        if (getActivity() == null) {
                            return;
                        }
                        // Position 20 asks for a jokes sub-category first. Any other position
                        // indexes categoriesNames, so a category named "Love" is looked up under
                        // the key "Love Background".
                        if (PreferenceData.getCategoryPos(getActivity()) == 20) {
                            showJokesSubCategoriesDialog();
                        } else {
                            String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(getActivity())] + " Background";
                            setGridData4Bgs(gridView, arrayName);
                        }
                        // Stops the spinner once the request is queued, not when the response
                        // arrives. Position 20 stops it while the dialog is still open.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            } else {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been left during the delay.
                        if (getActivity() == null) {
                            return;
                        }
                        // Offline, the grid gets an adapter built from a null list instead of
                        // server data.
                        mGridAdapter = new GridViewJSONModelAdapter(getActivity(), null);
                        gridView.setAdapter(mGridAdapter);
                        mGridAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        }

        // Repeats the initial load logic on each pull-down, with the same flag check, the same
        // delays and the same offline fallback, using a new Handler instead of the view's post.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    public void onRefresh() {

                        if (!NestedTabsActivity.bolPoetrySelected) {
                            swipeRefreshLayout.setRefreshing(true);
                            if (isOnline()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if (PreferenceData.getCategoryPos(getActivity()) == 20) {
                                            showJokesSubCategoriesDialog();
                                        } else {
                                            String arrayName = NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(getActivity())] + " Background";
                                            setGridData4Bgs(gridView, arrayName);
                                        }
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }, 5000);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        mGridAdapter = new GridViewJSONModelAdapter(getActivity(), null);
                                        gridView.setAdapter(mGridAdapter);
                                        mGridAdapter.notifyDataSetChanged();
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
        );
        return rootView;
    }

    @Override
    public void onDestroy() {
        // A queue exists only after at least one online load. Stopping it here ends request
        // processing with the fragment.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * True only when an active network exists and is connected or connecting; no network at all
     * gives false.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * A single-choice dialog with the first sub-category preselected, which cannot be dismissed by
     * back or outside taps. A choice loads that sub-category's array, so "Kids" loads "Kids
     * Background".
     */
    private void showJokesSubCategoriesDialog() {
        final String[] jokesSubCategories = {"Sardar", "Jugtain", "Pathan", "Political",
                "Punjabi", "Servant", "Animals", "Doctor", "Kids", "Mental", "School"};
        final AlertDialog.Builder singeleChoiceAlertDialog = new AlertDialog.Builder(getActivity());
        singeleChoiceAlertDialog.setTitle("Choose sub-Category of Jokes Poetry");
        singeleChoiceAlertDialog.setCancelable(false);
        singeleChoiceAlertDialog.setSingleChoiceItems(jokesSubCategories, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichpos) {
                singeleChoiceAlertDialog.setCancelable(true);
                // Skips the load if the poetry flag was set while the dialog was open or the grid
                // is gone.
                if (!NestedTabsActivity.bolPoetrySelected && gridView != null) {
                    setGridData4Bgs(gridView, jokesSubCategories[whichpos] + " Background");
                }
                dialog.dismiss();
            }
        });
        singeleChoiceAlertDialog.show();
    }

    private void setGridData4Bgs(final GridView mygridView, final String wallpaperCatToLoad) {
        // The URL is the same for every category. The whole response is fetched and the category
        // is chosen by JSON key below.
        final String api_url = Constant.baseAPIUrl + "API/backgrounds/3.0/";
        // One request queue serves every load of this page; it is stopped in onDestroy.
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                // optJSONArray gives null when the key is missing or not an array.
                                // In that case, and for an empty array, the current adapter is
                                // left as it was.
                                JSONArray allImageArray = jsonObject.optJSONArray(wallpaperCatToLoad);
                                if (allImageArray != null && allImageArray.length() > 0) {
                                    ArrayList<ImageObject> imageObjects = new ArrayList<>();
                                    for (int i = 0; i < allImageArray.length(); i++) {
                                        JSONObject jsonItem = allImageArray.optJSONObject(i);
                                        imageObjects.add(new ImageObject(jsonItem));
                                    }
                                    // Each successful parse replaces the shared static adapter
                                    // that the click handler reads.
                                    mGridAdapter = new GridViewJSONModelAdapter(getActivity(), imageObjects);
                                    mygridView.setAdapter(mGridAdapter);
                                    mGridAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Log.e("FragmentForBackgrounds", "Couldn't get json from server.Its Null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("FragmentForBackgrounds", "Json Exception " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e("FragmentForBackgrounds", "VolleyError" + error);
                // Every Volley error is reported to the user as a timeout, while the page is
                // still shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet! The connection has timed out, Try Again", Toast.LENGTH_LONG).show();
                }
            }
        });
        // A 10-second timeout with 0 retries means a single attempt, so the backoff multiplier
        // never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

}
