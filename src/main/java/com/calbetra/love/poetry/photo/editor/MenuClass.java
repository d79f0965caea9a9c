/*
 * Main menu screen: shows a full-screen set of image buttons, each opening another activity, and
 * pairs those taps with three kinds of ads. onCreate builds a banner, an interstitial that reloads
 * itself after each close, and a rewarded video, then sends every button tap to onClick. A tap
 * launches its target activity and shows the interstitial over it if one is ready; the
 * user_defined button instead shows the rewarded video when loaded, and its screen then opens from
 * onRewarded. The pause, resume and destroy overrides forward to the rewarded video object created
 * in onCreate.
 */
package com.calbetra.love.poetry.photo.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * Serves as the click listener for every menu button and as the rewarded video listener, so both
 * paths end in this one instance.
 */
public class MenuClass extends Activity implements View.OnClickListener, RewardedVideoAdListener {

    private ImageView ivHowToUse;
    private ImageView startImage;
    private ImageView myWork;
    private ImageView addPoetry;
    private ImageView poetryOfTheDay;
    private ImageView user_defined;
    private ImageView backgrounds;
    /**
     * Created in onCreate and used by onClick and the lifecycle overrides, which therefore rely on
     * onCreate having run first.
     */
    private RewardedVideoAd mAd;
    protected boolean _taken;

    TextView privacy_policy;
    private AdView adview;
    InterstitialAd mInterstitialAd;
    /**
     * Static so other classes can read it without a reference to this activity; it is set to half
     * the display width in pixels, as is screenWidth (a 1080-px-wide display gives 540 for both).
     */
    public static int screenHeight;
    private int screenWidth;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String startAppId = "YOUR_STARTAPP_APP_ID";
        // Initialises the StartApp SDK before its back-press hook is used in onBackPressed.
        StartAppSDK.init(this, startAppId, true);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_menu_class);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels / 2;
        screenHeight = metrics.widthPixels / 2;

        // Built in code and added to the adLayout container, so setContentView must already have
        // run for findViewById to return it.
        adview = new AdView(this);
        adview.setAdSize(AdSize.SMART_BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);

        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        // The banner is requested whether or not there is a connection; isOnline only decides
        // whether its container is shown, and GONE frees its space when offline.
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //Add an interstitial ad starts
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobId));
        requestNewInterstitial();

        // Requesting a new interstitial on each close keeps one ready for the next menu tap.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                super.onAdClosed();
            }
        });
        //rewarded video
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        ivHowToUse = findViewById(R.id.ivHowToUse);
        addPoetry = findViewById(R.id.addPoetry);
        privacy_policy = findViewById(R.id.privacy_policy);
        startImage = findViewById(R.id.startImage);
        backgrounds=findViewById(R.id.Backgroundssss);
        myWork = findViewById(R.id.myWork);
        poetryOfTheDay = findViewById(R.id.poetryOfTheDay);
        user_defined = findViewById(R.id.user_defined);

        privacy_policy.setOnClickListener(this);
        startImage.setOnClickListener(this);
        myWork.setOnClickListener(this);
        addPoetry.setOnClickListener(this);
        poetryOfTheDay.setOnClickListener(this);
        user_defined.setOnClickListener(this);
        ivHowToUse.setOnClickListener(this);
        backgrounds.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case starts the target activity first and then shows the interstitial, so the ad
        // appears over the new screen; if no interstitial has loaded, the screen opens with no ad.
        switch (v.getId()) {
            case R.id.startImage:
                startActivity(new Intent(MenuClass.this, WorkONIMAGEActivity.class));
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.myWork:
                startActivity(new Intent(this, MySavedWorkGallery.class));
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.addPoetry:
                startActivity(new Intent(this, RequestUserPost.class));
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.poetryOfTheDay:
                startActivity(new Intent(this, PoetryOfTheDay.class));
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.user_defined:
                // A loaded rewarded video replaces navigation here: UserDefined opens only when
                // onRewarded fires, so closing the video before the reward leaves the user on the
                // menu. With no loaded video, the tap falls back to the same
                // launch-and-interstitial path as the other buttons.
                if (mAd.isLoaded()) {

                    mAd.show();
                } else {
                    startActivity(new Intent(this, UserDefined.class));
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
                break;
            case R.id.Backgroundssss:
                startActivity(new Intent(this, OnlyBackgroundsNew.class));
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.privacy_policy:
                startActivity(new Intent(this, PrivacyPolicy.class));
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.ivHowToUse:
                startActivity(new Intent(MenuClass.this, SlidingIntroduction.class));
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        mAd.pause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Hands the back press to the StartApp SDK before the default handling finishes the
        // activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        mAd.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        mAd.resume(this);
        super.onResume();
    }

    /**
     * Returns true when there is an active network that is connected or connecting; a null
     * NetworkInfo, meaning no active network, gives false.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Builds a new request on each call; it is used once at startup and again after every
     * interstitial close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Called only from onCreate.
     */
    private void loadRewardedVideoAd() {
        mAd.loadAd(getString(R.string.adMobIdVideoAds), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * The reward's type and amount are ignored; any reward opens UserDefined.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        startActivity(new Intent(this, UserDefined.class));
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Nothing happens on failure, so the user_defined button keeps using its fallback path of
     * opening UserDefined directly.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }
}
