/*
 * Builds one AdRequest the first time it is asked for, then returns that same instance to every
 * later caller.
 */
package com.torlevio.applock.engine.ads;

import com.google.android.gms.ads.AdRequest;

public class AdRequestProvider {

    /**
     * Null until the first getAdRequest call, and nothing shown here ever resets it.
     */
    private static AdRequest adRequest;

    public static AdRequest getAdRequest() {
        if (adRequest == null) {

            // Regular request.
            adRequest = new AdRequest.Builder()
                    .addTestDevice("BC20A9AF9B263B03C3E620CAC12B0C61")
                    .addTestDevice("E74827BFE59A8C8FAF906B56E4779D45")
                    .build();
        }
        return adRequest;
    }
}
