/*
 * Handles a tap on the new-app notification by first removing the notification named by the
 * "notifyID" extra and then acting on the "isLock" extra. A value of 1 locks the app from
 * "packageName" at once, 0 does nothing, and 2 opens the same lock question dialog that
 * NewAppInstalledDialogActivity shows. The answer paths end with finish, and onPause and onStop
 * also finish, so the activity doesn't stay behind once it leaves the foreground.
 */
package com.torlevio.applock.engine.newappnotify;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.utils.AppHelper;

public class NewAppInstalledNotificationActivity extends AppCompatActivity {

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        NotificationManager notificationManager = (NotificationManager) (getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));

        final String packageName = getIntent().getStringExtra("packageName");
        final int isLock = getIntent().getIntExtra("isLock", -1);

        final String appName = AppHelper.getAppName(packageName);

        final int notifyID = getIntent().getIntExtra("notifyID", -1);

        // Cancelling here removes the notification whichever action was tapped, since auto-cancel
        // on the notification covers only its content tap, not its action buttons.
        notificationManager.cancel(notifyID);

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(getString(R.string.dialog_lock_app))
                .setMessage(appName + " ?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.lockApp(packageName);
                        Toast.makeText(activity, appName + getString(R.string.x_app_locked), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                }).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).setCancelable(false);
        // The dialog is built on every path but shown only when isLock is 2. Any other value,
        // including the -1 default, matches no case and leaves the activity open until onPause or
        // onStop finishes it.
        AlertDialog dialog = alertDialog.create();


        switch (isLock) {
            case 0:
                Log.w("notify", "no chosen");
                finish();
                break;
            case 1:
                Log.w("notify", "yes chosen");
                AppSettings.lockApp(packageName);
                Toast.makeText(activity, appName + getString(R.string.x_app_locked), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 2:
                dialog.show();
                Log.w("notify", "content chosen");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
