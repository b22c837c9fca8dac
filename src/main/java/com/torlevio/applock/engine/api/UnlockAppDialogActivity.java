/*
 * Asks the user to confirm unlocking the package named in the "packageName" extra, and shows its
 * app label as the message. Yes unlocks the package, shows a toast and rebroadcasts the locked-app
 * list through APIBroadcast before finishing. No and cancel only finish, so the activity closes in
 * every case once the dialog ends.
 */
package com.torlevio.applock.engine.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.utils.AppHelper;

public class UnlockAppDialogActivity extends AppCompatActivity {

    /**
     * Kept so the click listener can use the activity as the toast context.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        final String packageName = getIntent().getStringExtra("packageName");
        // getAppName falls back to "(unknown)" for a package that is not installed, so the dialog
        // still opens.
        final String appName = AppHelper.getAppName(packageName);

        // Dialog
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.unlock_app_dialog_title))
                .setMessage(appName)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.unlockApp(packageName);
                        Toast.makeText(activity, appName + getString(R.string.x_app_unlocked), Toast.LENGTH_SHORT).show();
                        // Called after unlockApp, so the list sent no longer contains this
                        // package.
                        APIBroadcast.sendLockedAppsBroadcast();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The later setCancelable(true) is the setting that takes effect, so Back
                        // can cancel the dialog. Finishing here keeps an empty activity from
                        // staying open.
                        finish();
                    }
                })
                .setCancelable(true).create().show();
    }
}
