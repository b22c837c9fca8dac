/*
 * Reacts to a package-installed broadcast, ignoring updates of existing apps (EXTRA_REPLACING) in
 * both branches. A fresh install of the package AppSettings recommends is launched straight away.
 * Otherwise, when the new package isn't locked and new-app prompts are on, the receiver both opens
 * NewAppInstalledDialogActivity and posts a notification. The notification's tap and its Yes/No
 * buttons reach NewAppInstalledNotificationActivity through answerIntent.
 */
package com.torlevio.applock.engine.newappnotify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.utils.AppHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class PackageInstalledReceiver extends BroadcastReceiver {

    Context context;
    String packageName = "NONE";
    /**
     * Static, so notification ids keep growing across broadcasts for the life of the process, and
     * the first id handed out is 1.
     */
    private static AtomicInteger notificationIdCounter = new AtomicInteger(0);
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        notificationBuilder = new NotificationCompat.Builder(context);

        notificationManager = (NotificationManager) (context
                .getSystemService(Context.NOTIFICATION_SERVICE));

        // The data URI has the form package:name, so its scheme-specific part is the bare package
        // name. It is kept in a field, like context, because answerIntent reads both.
        packageName = intent.getData().getEncodedSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        Log.w("Installed package", packageName);

        if (packageName.equals(AppSettings.getRecommendedPackageName()) && !replacing) {
            PackageManager manager = context.getPackageManager();
            Intent appInstalledIntent = manager.getLaunchIntentForPackage(packageName);
            if (appInstalledIntent != null) {
                // NEW_TASK is needed to start an activity from a receiver's context, and the other
                // two flags keep the launched app out of the back stack and out of recents.
                appInstalledIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                context.startActivity(appInstalledIntent);
            }
        } 
        else if (!AppSettings.isAppLocked(packageName) && !replacing && AppSettings.isNotifyNewAppInstalled()) {

            context.startActivity(new Intent(context, NewAppInstalledDialogActivity.class)
                    .putExtra("packageName", packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));

            int notifyID = notificationIdCounter.incrementAndGet();
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_lock)
                    .setContentTitle(context.getString(R.string.dialog_lock_app))
                    .setContentText(AppHelper.getAppName(packageName) + " ?")
                    .setAutoCancel(true)
                    .setContentIntent(answerIntent(2, notifyID))
                    .addAction(0, context.getString(R.string.yes), answerIntent(1, notifyID))
                    .addAction(0, context.getString(R.string.no), answerIntent(0, notifyID));
            notificationManager.notify(notifyID, notificationBuilder.build());
        }
    }

    /**
     * Opens NewAppInstalledNotificationActivity with the answer: isLock 0 no, 1 yes, 2 ask.
     */
    private PendingIntent answerIntent(int isLock, int notifyID) {
        Intent intent = new Intent(context, NewAppInstalledNotificationActivity.class)
                .putExtra("packageName", packageName)
                .putExtra("isLock", isLock)
                .putExtra("notifyID", notifyID)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each answer needs its own request code, because PendingIntents that differ only in
        // extras count as the same one and FLAG_UPDATE_CURRENT would overwrite their extras. For
        // notifyID 4 the codes are 12 for no, 13 for yes and 14 for the content tap. Different
        // notifyIDs never collide because isLock stays below 3.
        return PendingIntent.getActivity(context, notifyID * 3 + isLock, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
