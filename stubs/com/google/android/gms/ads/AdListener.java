// Stand-in for the ad service's AdListener (play-services-ads is not served).
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the library's listener also has load and failure callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
