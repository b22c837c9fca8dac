/*
 * Handles requests sent by a launcher. "launcher.request.lock" switches the lock state of a
 * package, while "launcher.request" and "launcher.checkpin" only reply with the current locked-app
 * list. Every reply is a "lockedapps.request" broadcast carrying AppSettings.getLockedApps(), so
 * the sender can refresh after any change.
 */
package com.torlevio.applock.engine.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.torlevio.applock.AppContextHolder;
import com.torlevio.applock.R;
import com.torlevio.applock.activities.StartUpActivity;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.utils.AppHelper;

public class APIBroadcast extends BroadcastReceiver {

    public APIBroadcast(){

    }

    @Override
    public void onReceive(Context c, Intent intent) {
        String action = intent.getAction();
        Log.w("API ACTION", action);
        switch (action) {
            case "launcher.request.lock":
                // No PIN set yet: open the start-up screen instead.
                if(AppSettings.getPin().equals("0")) {
                    c.startActivity(new Intent(c, StartUpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                }

                // A package that is already locked is not unlocked here; UnlockAppDialogActivity
                // does that after the user confirms. A package that is not locked is locked at
                // once.
                String packageName = intent.getStringExtra("lockthisapp");
                String appName = AppHelper.getAppName(packageName);
                // If it's alreay locked, unlock app dialog.
                if(AppSettings.isAppLocked(packageName)) {
                    // NEW_TASK is needed because the receiver's context is not an activity.
                    c.startActivity(new Intent(c, UnlockAppDialogActivity.class).putExtra("packageName", packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                else {
                    AppSettings.lockApp(packageName);
                    // Sent after lockApp, so the list already contains the new package.
                    sendLockedAppsBroadcast();
                    // No separator is added between the label and the string resource text.
                    Toast.makeText(c, appName + c.getString(R.string.x_app_locked), Toast.LENGTH_SHORT).show();
                }
                break;
            case "launcher.request":
                sendLockedAppsBroadcast();
                break;
            case "launcher.checkpin":
                sendLockedAppsBroadcast();
        }
    }

    /**
     * Static so that UnlockAppDialogActivity can also push the updated list after it unlocks a
     * package.
     */
    public static void sendLockedAppsBroadcast() {
        Intent intent = new Intent("lockedapps.request");
        intent.putExtra("lockedapps", AppSettings.getLockedApps());
        AppContextHolder.context.sendBroadcast(intent);
    }
}
