/*
 * Stand-in for the Google Mobile Ads request: no ad service is reached here, so a request holds
 * nothing; it only lets the app build one and hand it to AdView.loadAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
