/*
 * Reacts only to window-state changes, each of which names the package now in front. It skips the
 * keyboard and its own lock window, records the package in AppDefaults, broadcasts the change, and
 * then decides whether LockService should run. AppDefaults.passcodeState carries the just-unlocked
 * package from one event to the next. LockIntents.lockServiceIntent is one shared intent whose
 * locked_app extra is rewritten before each start.
 */
package com.torlevio.applock.engine.lock;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.torlevio.applock.AppDefaults;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.utils.AppHelper;

/**
 * The accessibility service that sees which app comes to the front. It sends applocker.launched
 * and starts LockService over a locked app, and over this app itself, unless that app was just
 * unlocked; an unlocked app stays unlocked until another app comes to the front. Any other app
 * coming to the front stops LockService, which takes its lock down.
 */
public class ForegroundMonitor extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();

        // The keyboard and this app's own lock window are no app change.
        String inputMethod = AppHelper.getDefaultInputMethod();
        // The input method id is matched as a package followed by "/", so com.a does not match an
        // id like com.ab/Service.
        if (inputMethod != null && inputMethod.startsWith(packageName + "/")) {
            return;
        }
        // Skipped only while LockService runs, so opening this app itself still locks it when no
        // lock is showing.
        if (packageName.equals(getPackageName()) && AppHelper.isServiceRunning(LockService.class)) {
            return;
        }

        AppDefaults.lastLaunchedApp = packageName;
        sendBroadcast(new Intent("applocker.launched"));

        if (packageName.equals(AppDefaults.passcodeState)) {
            return;
        }
        AppDefaults.passcodeState = "";
        if (AppSettings.isAppLocked(packageName) || packageName.equals(getPackageName())) {
            AppDefaults.lockedPackage = packageName;
            // The extra is set before startService so the service gets this package in its start
            // intent; starting a service that is already running delivers the new intent to it
            // again.
            LockIntents.lockServiceIntent.putExtra("locked_app", packageName);
            startService(LockIntents.lockServiceIntent);
        } else {
            // Stopping a service that isn't running has no effect, so this call is made for every
            // unlocked app.
            stopService(LockIntents.lockServiceIntent);
        }
    }

    @Override
    public void onInterrupt() {
    }
}
