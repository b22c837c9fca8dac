/*
 * Drives the app's broadcast and notification entry points and checks what they start and store.
 * `send` delivers a broadcast, drains the looper and returns the activity it started, or null. The
 * app's reply to a launcher is read from the last broadcast it sent. Package installs are
 * delivered straight to the PACKAGE_ADDED receivers. Notification actions are replayed by building
 * NewAppInstalledNotificationActivity from their saved intents. setUp stores a PIN, because
 * without one a lock request leads to StartUpActivity instead.
 */
package com.torlevio.applock.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torlevio.applock.activities.StartUpActivity;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.data.PrefKeys;
import com.torlevio.applock.data.Prefs;
import com.torlevio.applock.engine.api.UnlockAppDialogActivity;
import com.torlevio.applock.engine.newappnotify.NewAppInstalledDialogActivity;
import com.torlevio.applock.engine.newappnotify.NewAppInstalledNotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.torlevio.applock.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    @Before
    public void setUp() {
        reset();
        AppSettings.setPin("2580");
        installApp("com.whatsapp", "WhatsApp", true);
    }

    private Intent send(Intent intent) {
        // Delivers the broadcast and runs the receivers before reading what they started.
        app().sendBroadcast(intent);
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private String lockedAppsAnswer() {
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // The app answers with a "lockedapps.request" broadcast; only the newest one counts.
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("lockedapps.request", last.getAction());
        return last.getStringExtra("lockedapps");
    }

    @Test
    public void launcherLockRequestLocksOrOffersToUnlock() {
        // The first request for an unlocked app locks it at once, shows a toast and starts
        // nothing.
        assertNull(send(new Intent("launcher.request.lock").putExtra("lockthisapp", "com.whatsapp")));
        assertTrue(AppSettings.isAppLocked("com.whatsapp"));
        assertEquals("WhatsApp is locked", ShadowToast.getTextOfLatestToast());
        assertEquals("com.whatsapp,", lockedAppsAnswer());

        // A request for an app that is already locked opens the unlock dialog instead, and its
        // positive answer unlocks the app.
        Intent dialog = send(new Intent("launcher.request.lock").putExtra("lockthisapp", "com.whatsapp"));
        assertEquals(UnlockAppDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(UnlockAppDialogActivity.class, dialog).setup();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppSettings.isAppLocked("com.whatsapp"));
        assertEquals("", lockedAppsAnswer());
    }

    @Test
    public void launcherRequestsAnswerWithTheList() {
        AppSettings.lockApp("com.whatsapp");
        send(new Intent("launcher.request"));
        assertEquals("com.whatsapp,", lockedAppsAnswer());
        // A PIN of "0" counts as no PIN, so the lock request sends the user to StartUpActivity.
        AppSettings.setPin("0");
        Intent start = send(new Intent("launcher.request.lock").putExtra("lockthisapp", "com.whatsapp"));
        assertEquals(StartUpActivity.class.getName(), start.getComponent().getClassName());
    }

    /**
     * Robolectric registers manifest receivers by action alone, so the system's intent, which
     * carries the package as data, is handed to the receiver registered for PACKAGE_ADDED.
     */
    private Intent installed(String packageName, boolean replacing) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
        // Each receiver is looked up by the bare action and called with the full intent, which
        // carries the package data and the replacing flag.
        for (BroadcastReceiver receiver : shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED))) {
            receiver.onReceive(app(), intent);
        }
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void answer(Notification notification, int isLock) {
        // isLock 2 picks the body of the notification; 0 picks action 1 and 1 picks action 0. The
        // test shows that action 0 locks the app and action 1 leaves it unlocked.
        android.app.PendingIntent pending = isLock == 2 ? notification.contentIntent : notification.actions[1 - isLock].actionIntent;
        Robolectric.buildActivity(NewAppInstalledNotificationActivity.class, shadowOf(pending).getSavedIntent()).setup();
        idle();
    }

    @Test
    public void newAppOpensTheLockDialogAndPostsTheNotification() {
        Intent dialog = installed("com.whatsapp", false);
        assertEquals(NewAppInstalledDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Notification notification = notifications().get(0);
        assertEquals(2, notification.actions.length);

        // Answering with the action that doesn't lock leaves the app as it was.
        answer(notification, 0);
        assertFalse(AppSettings.isAppLocked("com.whatsapp"));
        answer(notification, 2);
        // Tapping the notification body opens a dialog rather than deciding for the user.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        answer(notification, 1);
        assertTrue(AppSettings.isAppLocked("com.whatsapp"));
        // Once the app is locked, the notification is gone.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void replacedPackageOrSwitchedOffSettingOffersNothing() {
        // An update of a package that is already installed offers nothing, and so does a fresh
        // install once the setting is off.
        assertNull(installed("com.whatsapp", true));
        Prefs.saveBoolean(PrefKeys.notifyNewAppInstalledKey, false);
        assertNull(installed("com.whatsapp", false));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void recommendedPackageIsOpenedInstead() {
        // When the new package is the stored recommended one, it is launched and no lock offer is
        // made.
        Prefs.saveString(PrefKeys.installedRecommendedPackageNameKey, "com.whatsapp");
        Intent opened = installed("com.whatsapp", false);
        assertEquals("com.whatsapp", opened.getComponent().getPackageName());
        assertTrue(notifications().isEmpty());
    }
}
