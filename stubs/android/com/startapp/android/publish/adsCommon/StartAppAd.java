/* Stand-in for the StartApp ad SDK, which no registry here serves: it shows no ad. */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppAd {
    public static void disableSplash() {
    }

    public static void onBackPressed(Activity activity) {
    }
}
