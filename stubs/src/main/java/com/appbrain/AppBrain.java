/*
 * Stands in for the AppBrain ad SDK, which no registry here serves. It shows no ad: each call is
 * only logged under the tag "AppBrain", so that a run can see what the apps asked for.
 */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public final class AppBrain {

    private static final String TAG = "AppBrain";

    private static final Ads ADS = new Ads();

    private AppBrain() {
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static Ads getAds() {
        return ADS;
    }

    /**
     * The interstitial calls of the SDK; none shows an ad.
     */
    public static final class Ads {

        public boolean showInterstitial(Context context) {
            Log.i(TAG, "showInterstitial " + context.getClass().getName());
            return false;
        }

        public boolean shouldShowInterstitial(Context context) {
            Log.i(TAG, "shouldShowInterstitial " + context.getClass().getName());
            return false;
        }
    }
}
