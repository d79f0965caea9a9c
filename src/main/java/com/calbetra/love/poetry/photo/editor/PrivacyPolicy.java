/*
 * Shows the privacy policy text in a font loaded from the app's assets, with a banner ad below it.
 * The ad's container is shown only if a network is active when the screen opens.
 */
package com.calbetra.love.poetry.photo.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PrivacyPolicy extends AppCompatActivity {
    private TextView tvPrivacy_policy;
    private Typeface externalFont;
    private AdView adview;
    private LinearLayout adLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);
        tvPrivacy_policy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        //Set fonts
        externalFont = Typeface.createFromAsset(getAssets(), "fonts/Jameel Noori Nastaleeq_0.ttf");
        // createFromAsset throws if no asset matches the path exactly, spaces included, so
        // renaming the font file breaks this screen.
        tvPrivacy_policy.setTypeface(externalFont);

        adview = new AdView(this);
        adview.setAdSize(AdSize.SMART_BANNER);
		/* Add your Ads id in values.xml file as string */
        adview.setAdUnitId(getString(R.string.adMobId));

        //add adView in adLayout
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The ad request is sent regardless of connectivity. The check below only sets the
        // container's visibility, once, and does not track later network changes.
        adview.loadAd(adRequest);

		/* Only load ads when there is Internet Connectivity else don't load ads */
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /*Check Internet Connectivity*/
    private boolean isOnline() {
        // The system service is fetched through the application context rather than the activity.
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();


    }
}
