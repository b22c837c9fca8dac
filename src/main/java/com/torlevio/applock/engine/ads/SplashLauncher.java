/*
 * Starts SplashAdActivity from the application context held in AppContextHolder.
 */
package com.torlevio.applock.engine.ads;

import android.content.Intent;

import com.torlevio.applock.AppContextHolder;

public class SplashLauncher {
    public static void launchSplashAd() {
        try {
            Intent intent = new Intent(AppContextHolder.context, SplashAdActivity.class);
            // NEW_TASK is required when starting from a context that is not an activity. The other
            // flags keep the ad screen out of history and recents and show it without a
            // transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Any exception from building or starting the intent is swallowed, so callers get no
            // sign of failure.
            AppContextHolder.context.startActivity(intent);
        }
        catch (Exception ignored) { }
    }
}
