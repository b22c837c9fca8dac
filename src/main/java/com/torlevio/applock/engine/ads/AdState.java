/*
 * Mutable ad state that lives for the whole process and is shared by the cases in
 * AdSystemListener.
 */
package com.torlevio.applock.engine.ads;

public class AdState {
    public static boolean showAd = false;
    /**
     * Counts unlocks since the last reset.
     */
    public static int unlockCount = 0;
}
