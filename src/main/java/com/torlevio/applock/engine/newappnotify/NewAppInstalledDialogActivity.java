/*
 * Asks the user, in an alert dialog, whether to lock the app whose package name arrives in the
 * "packageName" extra. Yes stores the lock through AppSettings and confirms with a toast. Either
 * answer closes the activity, so the activity lives only as long as the dialog.
 */
package com.torlevio.applock.engine.newappnotify;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.utils.AppHelper;

public class NewAppInstalledDialogActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous click listeners can pass it to Toast as the context.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        final String packageName = getIntent().getStringExtra("packageName");
        final String appName = AppHelper.getAppName(packageName);

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // With cancellation off, back presses and outside touches don't dismiss the dialog, so it
        // ends only through Yes or No.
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
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
}
