/*
 * SplashLauncher starts this activity. It creates an interstitial, starts loading it, and polls on
 * a Handler until the ad is loaded and the last launched app is neither locked nor this app. Only
 * then does it show the ad. When the ad is closed, a fresh request is loaded into the same
 * InterstitialAd.
 */
package com.torlevio.applock.engine.ads;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.torlevio.applock.AppDefaults;
import com.torlevio.applock.data.AppSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashAdActivity extends AppCompatActivity {

    /**
     * Created in onCreate before the first load and poll, because both loadAdRequest and the
     * polling runnable use it.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load next ad.
                loadAdRequest();
            }
        });

        // Load ad request
        loadAdRequest();

        // Show the first request
        scheduleAdCheck(0);
        finish();
    }

    private void loadAdRequest() {
        // Builds a new request on every load, separate from the cached one in AdRequestProvider.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("BC07")
                .addTestDevice("E72")
                .build();
        interstitialAd.loadAd(adRequest);
    }


    private void scheduleAdCheck(int delay) {
        // Read again on each scheduling, so each retry tests whichever package was launched last
        // at that moment.
        final String lastApp = AppDefaults.lastLaunchedApp;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded() && !AppSettings.isAppLocked(lastApp) && !lastApp.equals("com.torlevio.applock")) {
                    interstitialAd.show();
                } else {
                    // Retries have no limit: the check repeats every 100 ms until all three
                    // conditions hold at the same time.
                    scheduleAdCheck(100); // Check again after 100 ms.
                }
            }
        }, delay);
    }
}
