/*
 * Stands in for the Google Mobile Ads SDK's banner view, which no registry here serves. It is an
 * empty view that a layout can hold; it shows no ad, and each loadAd and destroy call is only
 * logged under the tag "AdView".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd " + getContext().getClass().getName());
    }

    public void destroy() {
        Log.i("AdView", "destroy " + getContext().getClass().getName());
    }
}
