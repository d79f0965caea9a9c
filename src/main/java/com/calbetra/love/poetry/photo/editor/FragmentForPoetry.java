/*
 * Fills a list with the poetry texts of the saved category. When a network is active they come
 * from the server's poetry JSON through Volley; otherwise an adapter with no list is used.
 * loadPoetry drives both the first load and every swipe refresh: it shows the spinner, waits, then
 * chooses the offline adapter, the Jokes sub-category dialog or a direct fetch. setListData4Poetry
 * puts a new adapter into the static listAdapter, which the item click reads when it returns a
 * pick to the host activity. The request queue is made on the first fetch and stopped in
 * onDestroy.
 */
package com.calbetra.love.poetry.photo.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbetra.love.poetry.photo.editor.TabView.PreferenceData;
import com.calbetra.love.poetry.photo.editor.adapters.ListviewJSONModelAdapter;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.model.TextPoetryObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows the poetry of the current category, fetched from the server, or the offline texts when
 * offline. A tap returns the list position and, when online, the poetry text.
 */
public class FragmentForPoetry extends Fragment {
    ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Static, so it is shared by every instance. It is replaced on each successful load and read
     * by the item click listener.
     */
    public static ListviewJSONModelAdapter listAdapter;
    private RequestQueue queue;

    /**
     * The section number is not needed: this page always shows the poetry.
     */
    public static FragmentForPoetry newInstance(int sectionNumber) {
        return new FragmentForPoetry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_for_poetry, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent returnIntent = new Intent();
                // The position travels as a string, for example "3".
                returnIntent.putExtra("result", "" + position);
                // Offline, only the "result" extra is set and no text goes back.
                if (isOnline() && listAdapter != null && listAdapter.getItem(position) != null) {
                    returnIntent.putExtra("picked_poetry_url", ((TextPoetryObject) listAdapter.getItem(position)).getTextPoetry());
                }
                // The flag is set before finish so that the caller reading it sees a poetry pick.
                NestedTabsActivity.bolPoetrySelected = true;
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // A refresh takes the same delayed path as the first load.
                loadPoetry();
            }
        });
        loadPoetry();
        return rootView;
    }

    /**
     * Online, the request is sent after a 5-second delay, as FragmentForBackgrounds does; offline,
     * the offline texts show after one second. Unlike FragmentForBackgrounds it does not wait for
     * the shared flag: the pager builds both pages at once, and the flag then names backgrounds.
     */
    private void loadPoetry() {
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment can be detached during the delay. Going on would then call
                // getActivity() with no activity.
                if (getActivity() == null) {
                    return;
                }
                if (!isOnline()) {
                    listAdapter = new ListviewJSONModelAdapter(getActivity(), null);
                    listView.setAdapter(listAdapter);
                } else if (PreferenceData.getCategoryPos(getActivity()) == 20) {
                    showJokesSubCategoriesDialog();
                } else {
                    // The key is the category name plus " Poetry", so position 1 gives "Love
                    // Poetry".
                    setListData4Poetry(NestedTabsActivity.categoriesNames[PreferenceData.getCategoryPos(getActivity())] + " Poetry");
                }
                // The spinner stops once the request is queued, not when the response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, isOnline() ? 5000 : 1000);
    }

    /**
     * Needs an attached activity, because getActivity() is dereferenced. A connecting network
     * counts as online, so a request can still time out; the error listener reports that.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void showJokesSubCategoriesDialog() {
        // A tap on entry i loads the key name plus " Poetry", for example "Sardar Poetry". Entry 0
        // is only pre-checked, and nothing loads until a tap.
        final String[] jokesSubCategories = {"Sardar", "Jugtain", "Pathan", "Political",
                "Punjabi", "Servant", "Animals", "Doctor", "Kids", "Mental", "School"};
        AlertDialog.Builder singeleChoiceAlertDialog = new AlertDialog.Builder(getActivity());
        singeleChoiceAlertDialog.setTitle("Choose sub-Category of Jokes Poetry");
        singeleChoiceAlertDialog.setSingleChoiceItems(jokesSubCategories, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichpos) {
                setListData4Poetry(jokesSubCategories[whichpos] + " Poetry");
                dialog.dismiss();
            }
        });
        singeleChoiceAlertDialog.show();
    }

    /**
     * Reads the poetryCatToLoad array of the server's poetry document into the list. A missing key
     * leaves the list as it is.
     */
    private void setListData4Poetry(final String poetryCatToLoad) {
        // The whole document is fetched each time, and only the array under poetryCatToLoad is
        // read.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.baseAPIUrl + "API/Poetry/3.0/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray allPoetryArray = new JSONObject(response).optJSONArray(poetryCatToLoad);
                            // The response can arrive after the fragment is detached, so that case
                            // is dropped.
                            if (allPoetryArray != null && getActivity() != null) {
                                ArrayList<TextPoetryObject> poetryObjects = new ArrayList<>();
                                for (int i = 0; i < allPoetryArray.length(); i++) {
                                    poetryObjects.add(new TextPoetryObject(allPoetryArray.optJSONObject(i)));
                                }
                                listAdapter = new ListviewJSONModelAdapter(getActivity(), poetryObjects);
                                listView.setAdapter(listAdapter);
                            }
                        } catch (Exception e) {
                            Log.e("FragmentForPoetry", "Json Exception " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e("FragmentForPoetry", "VolleyError" + error);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet! The connection has timed out, Try Again", Toast.LENGTH_LONG).show();
                }
            }
        });
        // A 10-second timeout with zero retries, so a single failure reaches the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (queue == null) {
            // Made once and reused by later refreshes and sub-category picks.
            queue = Volley.newRequestQueue(getActivity());
        }
        queue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        if (queue != null) {
            // Stops the queue's dispatchers together with the fragment.
            queue.stop();
        }
        super.onDestroy();
    }

}
