/*
 * Collects a user's poem submission (name, email, text and a category from catNames) and posts it
 * with Volley as form fields to the poetry API. Touching the name or text field hides the system
 * keyboard and fills viewFlipper with a new UrduKeyBoard for that field. Touching the email field
 * removes that keyboard and asks for the system one. The static Constant.BACK_ACTION flag records
 * whether the flipper is open, so onBackPressed can close it before leaving. Submit checks the
 * fields, the email pattern and connectivity, then calls sendUserRequestToServer, whose reply
 * either opens a confirmation dialog that closes the screen or re-enables the button.
 */
package com.calbetra.love.poetry.photo.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbetra.love.poetry.photo.editor.UrduKeyBoard.UrduKeyBoard;
import com.calbetra.love.poetry.photo.editor.constant.Constant;

import java.util.HashMap;
import java.util.Map;

public class RequestUserPost extends AppCompatActivity {

    EditText etUser_text, etUser_name, etUser_email;
    Button bSubmit;
    public ViewFlipper viewFlipper;
    /**
     * Used in all three touch listeners: it hides the system keyboard for the name and text fields
     * and asks for it for the email field.
     */
    private InputMethodManager imm;
    String[] poetryPoets = {"Allama Iqbal", "ABUL KALAM AZAD", "ADA JAFRI", "AHMED FARAZ", "ANWAR MASOOD",
            "AMJAD ISLAM AMJAD", "BULLEH SHAH", "FAHMIDA RIAZ",
            "FAIZ AHMED FAIZ", "HABIB JALIB", "HAFEEZ JALANDHARI", "JAVED AKHTAR", "MOHSIN NAQVI", "MIR TAQI MIR",
            "PARVEEN SHAKIR", "SULTAN BAHOO", "WARIS SHAH", "WASI SHAH", "JOAN ALIA"};
    private Spinner spinnerPoetryCategory;
    /**
     * Index into catNames, kept current by the spinner listener. It starts at 0 and falls back to
     * 0 when nothing is selected, and the spinner's adapter holds exactly catNames, so it stays a
     * valid index.
     */
    int poetrycatPosition = 0;
    int poetryPoetposition = 0;
    private ProgressBar progressBarRequestPost;
    /**
     * Created on the first submit and reused by later ones; stopped in onDestroy.
     */
    private RequestQueue queue;

    /**
     * Serves both as the spinner's rows and as the category value sent, so row i maps to
     * catNames[i]: the third row (pos 2) sends "Friendship".
     */
    public static String[] catNames = {"Romantic", "Love", "Friendship", "General", "Mother", "Sad", "Islamic",
            "Life", "Dua", "Weather", "Funny", "Forgiveness","English", "Birthday", "Eid", "Father", "Rain", "Marriage", "Quotes", "Anso", "Other"};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_post);
        // Taken from the application context and shared by every listener below.
        imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        etUser_text = (EditText) findViewById(R.id.etUser_text);
        etUser_name = (EditText) findViewById(R.id.etUser_name);
        etUser_email = (EditText) findViewById(R.id.etUser_email);
        viewFlipper = (ViewFlipper) findViewById(R.id.vf);

        progressBarRequestPost = (ProgressBar) findViewById(R.id.progressBarRequestPost);
        bSubmit = (Button) findViewById(R.id.bSubmit);
        // Enabled at start; sendUserRequestToServer disables it while a post is in flight, and
        // submittedSuccessfully disables it again.
        bSubmit.setEnabled(true);

        spinnerPoetryCategory = (Spinner) findViewById(R.id.spinnerPoetryCategory);
        ArrayAdapter<String> adapterPoetryCat = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, catNames);
        spinnerPoetryCategory.setAdapter(adapterPoetryCat);
        spinnerPoetryCategory.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        poetrycatPosition = pos;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        poetrycatPosition = 0;
                    }
                });
        // Starts the spinner on row 0, which matches the default poetrycatPosition of 0
        // ("Romantic").
        spinnerPoetryCategory.setSelection(0);

        // The order matters: the system keyboard is hidden first, then the flipper is shown and
        // brought to the front so it draws above the form. After the slide-in animation, the old
        // keyboard view is cleared and a new UrduKeyBoard is handed this field and the flipper.
        etUser_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.bringToFront();
                Animation animation = AnimationUtils.loadAnimation(
                        RequestUserPost.this, R.anim.botton_in);
                viewFlipper.setAnimation(animation);
                viewFlipper.startAnimation(animation);
                viewFlipper.removeAllViews();
                new UrduKeyBoard(RequestUserPost.this, etUser_name, viewFlipper, null);
                // Tells onBackPressed that the first back press should close the flipper rather
                // than the screen.
                Constant.BACK_ACTION = true;
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places its cursor. This listener runs for every MotionEvent of a gesture
                // (down, moves, up), so the keyboard is rebuilt on each event.
                return false;
            }
        });
        etUser_email.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing the flipper and the flag together keeps onBackPressed in step: a back
                // press now leaves the screen directly.
                viewFlipper.removeAllViews();
                viewFlipper.setVisibility(View.GONE);
                Constant.BACK_ACTION = false;

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                imm.showSoftInput(etUser_email, InputMethodManager.SHOW_FORCED);

                imm.showSoftInput(etUser_email, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });
        // Same steps as the name field, with the new UrduKeyBoard bound to the post text instead.
        etUser_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.bringToFront();
                Animation animation = AnimationUtils.loadAnimation(RequestUserPost.this, R.anim.botton_in);
                viewFlipper.setAnimation(animation);
                viewFlipper.startAnimation(animation);
                viewFlipper.removeAllViews();
                new UrduKeyBoard(RequestUserPost.this, etUser_text, viewFlipper, null);

                Constant.BACK_ACTION = true;
                return false;
            }
        });

        bSubmit.setOnClickListener(new View.OnClickListener() {
            // Field of the anonymous listener, overwritten on each click that passes validation.
            public String emailaddressFrom;

            @Override
            public void onClick(View v) {
                // Any empty field leads to the toast below. Only a truly empty string fails this
                // check, so text made only of spaces passes.
                if (
                        !(etUser_name.getText().toString().equalsIgnoreCase(""))
                                && !(etUser_email.getText().toString().equalsIgnoreCase(""))
                                && !(etUser_text.getText().toString().equalsIgnoreCase(""))
                        ) {
                    String username = etUser_name.getText().toString();
                    // On failure, validate only sets an error on the email field; no toast is
                    // shown and nothing is sent.
                    if (validate(etUser_email.getText().toString())) {
                        emailaddressFrom = etUser_email.getText().toString();
                        String[] emailaddressTo = new String[]{"support@poetry-app.example"};
                        String mesgbody = etUser_text.getText().toString();
                        // Read at click time, so the category sent is whatever the spinner shows
                        // at that moment.
                        String poetryCategory = catNames[poetrycatPosition];

                        // When offline, nothing is queued and the button stays enabled, so the
                        // user can simply tap again later.
                        if (isOnline()) {
                            sendUserRequestToServer(username, emailaddressFrom, poetryCategory, mesgbody);
                        } else {
                            Toast.makeText(RequestUserPost.this, "No Network Connection Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(RequestUserPost.this, "Write your Post or contact details.", Toast.LENGTH_SHORT).show();
                }

            }

        });


    }

    /**
     * Returns false for empty text or text that Patterns.EMAIL_ADDRESS rejects (for example, text
     * with no "@"), and sets an inline error on the email field. When the text is valid, any
     * earlier error is cleared.
     */
    public boolean validate(String useremail) {

        boolean valid = true;

        // isEmpty is tested first so an empty field gets the same error without running the
        // matcher.
        if (useremail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(useremail).matches()) {
            etUser_email.setError("enter a valid email address");
            valid = false;
        } else {
            etUser_email.setError(null);
        }

        return valid;
    }

    private void sendUserRequestToServer(final String username, final String emailaddressFrom,
                                         final String poetryCategory, final String mesgbody) {
        // The progress bar and a disabled submit button show while the post is under way. The
        // post counts as sent only when the response body contains "successfully".
        final String api_url = Constant.baseAPIUrl + "get_data/1.1/";
        progressBarRequestPost.setVisibility(View.VISIBLE);
        bSubmit.setEnabled(false);
        try {
            // One request queue serves every submission of this screen.
            if (queue == null) {
                queue = Volley.newRequestQueue(this);
            }
            // Volley delivers both listeners on the main thread, which is why they can touch the
            // views directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, api_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A reply that reaches a screen the user has left shows nothing.
                            if (isFinishing()) {
                                return;
                            }
                            progressBarRequestPost.setVisibility(View.GONE);
                            // Any body containing that word counts as success. The match is
                            // case-sensitive, so "Successfully" alone would take the failure
                            // branch.
                            if (response.contains("successfully")) {
                                submittedSuccessfully();
                            } else {
                                bSubmit.setEnabled(true);
                                Toast.makeText(RequestUserPost.this, "Data Not Sent", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // The user is told, and the submit button is enabled again to try again.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("RequestUserPost", "VolleyError" + error);
                            progressBarRequestPost.setVisibility(View.GONE);
                            bSubmit.setEnabled(true);
                            Toast.makeText(RequestUserPost.this, "Data Not Sent", Toast.LENGTH_LONG).show();
                        }
                    }
            )

            {
                // Volley calls getParams when building the POST body and sends these four keys as
                // URL-encoded form fields.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", username);
                    params.put("email", emailaddressFrom);
                    params.put("category", poetryCategory);
                    params.put("body", mesgbody);

                    return params;
                }
            };
            // 10000 ms timeout with zero retries, so each tap sends the post at most once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Only queues the request and returns; the outcome arrives later in one of the two
            // listeners.
            queue.add(stringRequest);
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();
            Toast.makeText(this, "Data Not Sent", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the same four values to a fixed endpoint on a new queue made for each call. The
     * category goes under the key "catagory", and the result is only printed or logged, with
     * nothing shown to the user.
     */
    public void sendContacts(final String username, final String emailaddressFrom,
                             final String poetryCategory, final String mesgbody) {

        try {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://192.168.10.6/WritingUrduPoetry/senddata.php/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            System.out.println("Contact sent:" + s);
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            volleyError.printStackTrace();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", username);
                    params.put("email", emailaddressFrom);
                    params.put("catagory", poetryCategory);
                    params.put("body", mesgbody);
                    return params;
                }
            };
            requestQueue.add(stringRequest);

        } catch (NegativeArraySizeException e) {
            Log.wtf("Data", "Not Sent");
        }
    }

    @Override
    public void onBackPressed() {
        // With the flag set, a press only hides the flipper and clears the flag, so the next press
        // takes the default path and closes the activity. The flag is static, so its value
        // outlives this activity instance.
        if (Constant.BACK_ACTION) {
            viewFlipper.setVisibility(View.GONE);
            Constant.BACK_ACTION = false;
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stopping the shared queue halts its dispatchers for this screen; the queue is null if
        // nothing was ever submitted.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Reached only from a successful response. It keeps submit disabled so the same post can't be
     * resent, and the dialog's OK button both dismisses it and finishes this activity.
     */
    public void submittedSuccessfully() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Data Sent!");
        bSubmit.setEnabled(false);
        alertDialog.setMessage("آپ کی شاعری ہمیں موصول ہو گئی ہے.");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertdialog, int which) {
                alertdialog.dismiss();
                finish();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * getActiveNetworkInfo returns null when no network exists, which counts as offline; a network
     * that is still connecting counts as online.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
