// Stand-in for the ad service's InterstitialAd (play-services-ads is not served): no ad server, an
// interstitial counts as loaded once asked for and closes as soon as it is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Fires onAdClosed even if nothing loaded; the library then shows nothing and calls nothing.
     */
    public void show() {
        Log.i("InterstitialAd", "shown: " + adUnitId + " in " + context.getPackageName());
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
