package com.torlevio.applock.engine.newappnotify;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.utils.AppHelper;

public class NewAppInstalledDialogActivity extends android.support.v7.app.c {

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        final String packageName = getIntent().getStringExtra("packageName");
        final String appName = AppHelper.getAppName(packageName);

        final android.support.v7.app.b.a alertDialog = new android.support.v7.app.b.a(this);

        alertDialog.a(getString(R.string.dialog_lock_app))
                .b(appName + " ?")
                .a(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.lockApp(packageName);
                        Toast.makeText(activity, appName + getString(R.string.x_app_locked), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .b(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                }).a(false).a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).a(false);
        android.support.v7.app.b dialog = alertDialog.b();
        dialog.show();
    }
}
