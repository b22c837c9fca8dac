package com.torlevio.applock.engine.newappnotify;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ah;
import android.util.Log;

import com.torlevio.applock.data.AppSettings;

import java.util.concurrent.atomic.AtomicInteger;

public class PackageInstalledReceiver extends BroadcastReceiver {

    Context context;
    String packageName = "NONE";
    private static AtomicInteger notificationIdCounter = new AtomicInteger(0);
    ah.d notificationBuilder;
    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        notificationBuilder = new ah.d(context);

        notificationManager = (NotificationManager) (context
                .getSystemService(Context.NOTIFICATION_SERVICE));

        packageName = intent.getData().getEncodedSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        Log.w("Installed package", packageName);

        if (packageName.equals(AppSettings.getRecommendedPackageName()) && !replacing) {
            PackageManager manager = context.getPackageManager();
            Intent appInstaledIntent = manager.getLaunchIntentForPackage(packageName);
            if (appInstaledIntent != null) {
                appInstaledIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                context.startActivity(appInstaledIntent);
            }
        } 
        else if (!AppSettings.isAppLocked(packageName) && !replacing && AppSettings.isNotifyNewAppInstalled()) {

            context.startActivity(new Intent(context, NewAppInstalledDialogActivity.class)
                    .putExtra("packageName", packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        }
    }
}
