/*
 * Sets up app-wide state when the process starts and puts ad banners into layouts. onCreate fills
 * AppContextHolder.context, which AppInfoHelper reads, before Prefs and AppSettings are
 * initialised.
 */
package com.torlevio.applock;

import android.app.Application;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.data.Prefs;
import com.torlevio.applock.engine.ads.AdRequestProvider;

public class AppClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = getApplicationContext();
        Prefs.initPrefs();
        AppSettings.initDatabase(this);
    }

    /**
     * Puts an ad banner into the given layout of a lock screen.
     */
    public void attachAdView(LinearLayout layout) {
        // Each call makes a new banner, adds it to the layout, and only then requests its ad.
        AdView adView = new AdView(this);
        layout.addView(adView);
        adView.loadAd(AdRequestProvider.getAdRequest());
    }
}
