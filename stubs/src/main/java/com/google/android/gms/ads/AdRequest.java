/*
 * Stands in for the Google Mobile Ads SDK's ad request, which no registry here serves: it carries
 * nothing, since the AdView stand-in shows no ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
