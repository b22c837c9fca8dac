/*
 * Runs the lock engine against a fake foreground. `bringToFront` feeds ForegroundMonitor a
 * window-state event. `lockStarted` builds the LockService it requested, and `lockView` finds the
 * overlay that the service added to the window manager. The tests then unlock with pattern, PIN or
 * fingerprint and check the lock history mark and the unlock broadcast. setUp grants both
 * permissions, stores the pattern and the PIN, installs two launchable apps and locks one of them.
 * The later tests count unlocks to decide when the interstitial ad screen opens, and check that
 * the paid mark and the device model suppress it.
 */
package com.torlevio.applock.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevio.applock.AppDefaults;
import com.torlevio.applock.R;
import com.torlevio.applock.activities.ResetPatternActivity;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.data.Database;
import com.torlevio.applock.data.PrefKeys;
import com.torlevio.applock.data.Prefs;
import com.torlevio.applock.engine.ads.SplashAdActivity;
import com.torlevio.applock.engine.lock.ForegroundMonitor;
import com.torlevio.applock.engine.lock.LockService;
import com.torlevio.applock.locksystem.fingerprint.FingerprintCallback;
import com.torlevio.applock.locksystem.lockpattern.LockPatternActivity;
import com.torlevio.applock.locksystem.lockpattern.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.torlevio.applock.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockEngineTest {
    private ForegroundMonitor monitor;
    private ServiceController<LockService> lock;

    @Before
    public void setUp() {
        reset();
        grantPermissions();
        // "1236" stands for dots 0, 1, 2 and 5, each index plus one.
        Prefs.saveString(PrefKeys.patternKey, "1236");
        AppSettings.setPin("2580");
        installApp("com.whatsapp", "WhatsApp", true);
        installApp("net.alpha.camera", "Camera", true);
        AppSettings.lockApp("com.whatsapp");
        monitor = Robolectric.setupService(ForegroundMonitor.class);
    }

    private void bringToFront(String packageName) {
        // A window-state change naming the package is how the monitor learns which app is in
        // front.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        monitor.onAccessibilityEvent(event);
        idle();
    }

    /** Creates the LockService that the monitor started, if it started one. */
    private boolean lockStarted() {
        // Reading the started service consumes it, so a second call sees only services started
        // since then.
        Intent intent = shadowOf(app()).getNextStartedService();
        if (intent != null) {
            // The service is only created, not started, and that is enough for it to put up its
            // overlay.
            lock = Robolectric.buildService(LockService.class, intent).create();
            idle();
        }
        return intent != null;
    }

    private View lockView() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The newest view added to the window manager is taken as the lock overlay; null when none
        // is left.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private int lastHistoryMark() {
        // Newest row first: 1 marks a right entry and 2 a wrong one, as the tests assert.
        Cursor cursor = Database.database.rawQuery("SELECT isValidPass FROM lockhistory ORDER BY time DESC", null);
        cursor.moveToFirst();
        int mark = cursor.getInt(0);
        cursor.close();
        return mark;
    }

    private boolean unlockedBroadcastSent() {
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            // The first broadcast with this action decides the result, and any later ones are
            // never looked at.
            if (intent.getAction().equals("applocker.unlocked")) {
                return "com.whatsapp".equals(intent.getStringExtra("unlocked_app"));
            }
        }
        return false;
    }

    @Test
    public void lockedAppGetsThePatternLockThatOnlyTheRightPatternOpens() {
        bringToFront("com.whatsapp");
        assertTrue(lockStarted());
        View lock = lockView();
        assertEquals("WhatsApp", ((TextView) lock.findViewById(R.id.lock_pattern_app_name)).getText().toString());
        // Without the paid mark the overlay's ad area holds a view whose text is "Ad".
        assertEquals("Ad", ((TextView) ((LinearLayout) lock.findViewById(R.id.adViewLayout)).getChildAt(0)).getText().toString());

        LockPatternView pattern = (LockPatternView) lock.findViewById(R.id.lock_pattern);
        // A wrong pattern logs 2 and keeps the overlay up, and no unlock broadcast is sent.
        drawPattern(pattern, 0, 4, 8, 7);
        idle();
        assertEquals(2, lastHistoryMark());
        assertTrue(lock.isAttachedToWindow());
        assertFalse(unlockedBroadcastSent());

        // The stored pattern removes the overlay, logs 1 and announces the unlock.
        drawPattern(pattern, 0, 1, 2, 5);
        idle();
        assertEquals(1, lastHistoryMark());
        assertNull(lockView());
        assertTrue(unlockedBroadcastSent());
    }

    @Test
    public void forgotPatternVerifiesByPinAndResetsThePattern() {
        bringToFront("com.whatsapp");
        assertTrue(lockStarted());
        lockView().findViewById(R.id.pattern_forget_pattern_text).performClick();
        // "Forgot pattern" sends the user home, and moving to the launcher stops LockService; the
        // stop is only recorded, so the test destroys the service itself.
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        bringToFront("com.android.launcher3");
        assertEquals(LockService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        lock.destroy();
        assertNull(lockView());

        // ResetPatternActivity is started only after a delay, so the clock is moved by a second.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent reset = shadowOf(app()).getNextStartedActivity();
        assertEquals(ResetPatternActivity.class.getName(), reset.getComponent().getClassName());
        // The app's own screen is locked too, and here the lock asks for the PIN.
        bringToFront(app().getPackageName());
        assertTrue(lockStarted());
        click(lockView().findViewById(R.id.pinview), "2", "5", "8", "0");
        idle();
        assertNull(lockView());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // After the PIN check the lock type is still "pattern_lock".
        assertEquals("pattern_lock", AppSettings.getLockType());

        ResetPatternActivity activity = Robolectric.buildActivity(ResetPatternActivity.class, reset).setup().get();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        Activity create = Robolectric.buildActivity(LockPatternActivity.class, forResult.intent).setup().get();
        LockPatternView view = (LockPatternView) create.findViewById(R.id.create_pattern_view);
        drawPattern(view, 0, 4, 8, 7);
        drawPattern(view, 0, 4, 8, 7);
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // The new pattern 0, 4, 8, 7 is stored as "1598".
        assertEquals("1598", Prefs.loadString(PrefKeys.patternKey, "none"));
    }

    @Test
    public void pinLockTypeOpensWithThePin() {
        AppSettings.setLockType("pin_lock");
        bringToFront("com.whatsapp");
        assertTrue(lockStarted());
        View pin = lockView().findViewById(R.id.pinview);
        // A wrong PIN is logged as 2 once four digits are in, without any further idle.
        click(pin, "1", "1", "1", "1");
        assertEquals(2, lastHistoryMark());
        click(pin, "2", "5", "8", "0");
        idle();
        assertEquals(1, lastHistoryMark());
        assertTrue(unlockedBroadcastSent());
    }

    @Test
    public void unlockedAppStaysOpenUntilAnotherAppComesToFront() {
        bringToFront("com.whatsapp");
        assertTrue(lockStarted());
        // This broadcast, sent from outside, does not unlock; the success callback of
        // FingerprintCallback does.
        app().sendBroadcast(new Intent("FINGERPRINT_SUCCESFULL"));
        idle();
        assertFalse(unlockedBroadcastSent());
        new FingerprintCallback(app()).onAuthenticationSucceeded(null);
        idle();
        assertTrue(unlockedBroadcastSent());
        assertNull(lockView());

        // The unlocked app stays open while it is in front, and after another app comes forward it
        // is locked again.
        bringToFront("com.whatsapp");
        assertFalse(lockStarted());
        bringToFront("com.android.launcher3");
        assertFalse(lockStarted());
        bringToFront("com.whatsapp");
        assertTrue(lockStarted());
    }

    @Test
    public void unlockedAppsAndTheKeyboardAreNotLocked() {
        bringToFront("net.alpha.camera");
        assertFalse(lockStarted());
        // An app that isn't locked starts no lock but is recorded as the last launched app.
        assertEquals("net.alpha.camera", AppDefaults.lastLaunchedApp);

        AppSettings.lockApp("com.keyboard");
        // The default input method is skipped even when it is locked, and it does not replace the
        // last launched app.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.keyboard/.Ime");
        bringToFront("com.keyboard");
        assertFalse(lockStarted());
        assertEquals("net.alpha.camera", AppDefaults.lastLaunchedApp);
    }

    /**
     * Sends nine unlock broadcasts, then launches an unlocked app; true when the interstitial
     * activity opens.
     */
    private boolean interstitialAfterNineUnlocks() {
        for (int i = 0; i < 9; i++) {
            app().sendBroadcast(new Intent("applocker.unlocked"));
        }
        idle();
        bringToFront("net.alpha.camera");
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(SplashAdActivity.class.getName());
    }

    @Test
    public void ninthUnlockThenLaunchOpensTheInterstitial() {
        bringToFront("net.alpha.camera");
        // Eight unlocks followed by a launch open nothing; the helper's nine further unlocks then
        // open the ad.
        for (int i = 0; i < 8; i++) {
            app().sendBroadcast(new Intent("applocker.unlocked"));
        }
        idle();
        bringToFront("net.alpha.camera");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(interstitialAfterNineUnlocks());
    }

    @Test
    public void noInterstitialOnGeneralMobile() {
        // With this model set for the test, the interstitial never opens.
        ShadowBuild.setModel("GM Discovery II");
        assertFalse(interstitialAfterNineUnlocks());
    }

    @Test
    public void paidMarkLeavesAdsOut() {
        // With the paid mark stored there is no interstitial, and the overlay has no ad view.
        AppSettings.storeAccessHash();
        assertFalse(interstitialAfterNineUnlocks());
        // A locked package that isn't installed is still locked, and its package name stands in
        // for the label.
        AppSettings.lockApp("org.not.installed");
        bringToFront("org.not.installed");
        assertTrue(lockStarted());
        assertEquals("org.not.installed", ((TextView) lockView().findViewById(R.id.lock_pattern_app_name)).getText().toString());
        assertEquals(0, ((LinearLayout) lockView().findViewById(R.id.adViewLayout)).getChildCount());
    }
}
