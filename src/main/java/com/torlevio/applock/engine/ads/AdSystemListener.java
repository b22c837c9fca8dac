/*
 * Receives the locker's broadcasts to pace splash ads. Each "applocker.unlocked" raises a shared
 * counter, and the ninth one sets AdState.showAd. The next "applocker.launched" clears that flag
 * and launches the splash ad, unless the unlocked package is this app, the device matches
 * GeneralMobileDetector, or AppSettings.checkAccessHash() returns true.
 */
package com.torlevio.applock.engine.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlevio.applock.AppDefaults;
import com.torlevio.applock.data.AppSettings;

public class AdSystemListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "applocker.launched":
                if (AdState.showAd && !AppDefaults.unlockedPackage.equals("com.torlevio.applock")) {
                    // The flag is cleared before the later checks, so a launch that skips the ad
                    // still uses up the armed ad.
                    AdState.showAd = false;
                    if (GeneralMobileDetector.isGeneralMobile()) return;
                    else if(!AppSettings.checkAccessHash()) SplashLauncher.launchSplashAd();
                }
                break;
            case "applocker.unlocked":
                AdState.unlockCount++;
                // Example: the counter starts at 0, and unlocks one to eight only count. The ninth
                // unlock reaches 9, sets the flag and resets the counter to 0.
                if (AdState.unlockCount >= 9) {
                    AdState.showAd = true;
                    AdState.unlockCount = 0;
                }
                break;
        }
    }
}
