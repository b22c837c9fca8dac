/*
 * Runs the first-start chain under Robolectric and checks each step. StartUpActivity leads to PIN
 * creation, then to pattern creation for a result, then to the permission checker, and finally to
 * MainActivity. Each activity is built from the intent its predecessor started, and results are
 * handed back by hand. Two further tests pin down the input rules: PIN length and mismatch
 * handling, and how a wrong or too-short pattern confirmation restarts the pattern entry. Every
 * test starts from the state that `reset` sets.
 */
package com.torlevio.applock.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.data.PrefKeys;
import com.torlevio.applock.data.Prefs;
import com.torlevio.applock.locksystem.lockpattern.LockPatternActivity;
import com.torlevio.applock.locksystem.lockpattern.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.torlevio.applock.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Before
    public void setUp() {
        reset();
    }

    private void enterPin(Activity activity, String digits) {
        // Digits are pressed one by one by the text on the PIN pad's buttons.
        View pinView = activity.findViewById(R.id.create_pin_pinview);
        for (char digit : digits.toCharArray()) {
            click(pinView, String.valueOf(digit));
        }
    }

    private void pressContinue(Activity activity) {
        activity.findViewById(R.id.create_pin_continue_button).performClick();
    }

    @Test
    public void firstStartGoesThroughPinPatternAndPermissionsToMain() {
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        Intent next = shadowOf(startUp).getNextStartedActivity();
        assertEquals(ResetPINActivity.class.getName(), next.getComponent().getClassName());
        // A first start also adds the launcher shortcut, and the first broadcast is its install
        // request.
        assertTrue(AppSettings.isShortcutAdded());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shadowOf(app()).getBroadcastIntents().get(0).getAction());

        ResetPINActivity pin = Robolectric.buildActivity(ResetPINActivity.class, next).setup().get();
        enterPin(pin, "1234");
        pressContinue(pin);
        enterPin(pin, "1234");
        pressContinue(pin);
        // A PIN entered and confirmed with the same digits ends the screen and is stored.
        assertTrue(pin.isFinishing());
        assertEquals("1234", AppSettings.getPin());

        // Back on the start screen: no pattern yet.
        startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        ShadowActivity.IntentForResult forResult = shadowOf(startUp).getNextStartedActivityForResult();
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, forResult.intent.getAction());

        LockPatternActivity patternActivity = Robolectric.buildActivity(LockPatternActivity.class, forResult.intent).setup().get();
        LockPatternView patternView = (LockPatternView) patternActivity.findViewById(R.id.create_pattern_view);
        // Dots 0, 1, 2 and 5 are stored as "1236", one more than each dot index: 0→1, 1→2, 2→3,
        // 5→6.
        drawPattern(patternView, 0, 1, 2, 5);
        drawPattern(patternView, 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(patternActivity).getResultCode());
        shadowOf(startUp).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(patternActivity).getResultIntent());
        assertEquals("1236", Prefs.loadString(PrefKeys.patternKey, "none"));

        // After the result, StartUpActivity starts a new StartUpActivity, and it is that one which
        // opens the permission checker.
        next = shadowOf(startUp).getNextStartedActivity();
        startUp = Robolectric.buildActivity(StartUpActivity.class, next).setup().get();
        next = shadowOf(startUp).getNextStartedActivity();
        assertEquals(PermissionCheckerActivity.class.getName(), next.getComponent().getClassName());

        PermissionCheckerActivity checker = Robolectric.buildActivity(PermissionCheckerActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, checker.findViewById(R.id.permission_accessibility_button).getVisibility());
        checker.findViewById(R.id.permission_accessibility_button).performClick();
        // With the accessibility service off, the button leads to the system's accessibility
        // settings.
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(checker).getNextStartedActivity().getAction());
        grantPermissions();
        // Discards the started intents that remain, so the next check sees only what the rebuilt
        // checker starts.
        shadowOf(checker).getNextStartedActivity();
        checker = Robolectric.buildActivity(PermissionCheckerActivity.class, next).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(checker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(checker.isFinishing());
        // No paid mark is stored on this path.
        assertFalse(AppSettings.checkAccessHash());
    }

    @Test
    public void pinRules() {
        ResetPINActivity pin = Robolectric.buildActivity(ResetPINActivity.class).setup().get();
        // Continue with nothing entered gives the "valid PIN" toast.
        pressContinue(pin);
        assertEquals(pin.getString(R.string.please_enter_a_valid_pin), ShadowToast.getTextOfLatestToast());
        enterPin(pin, "123");
        pressContinue(pin);
        assertEquals(pin.getString(R.string.minimum_four_digits), ShadowToast.getTextOfLatestToast());

        // The earlier "123" is kept after the failed continue, so this "4" makes "1234" the first
        // PIN.
        enterPin(pin, "4");
        pressContinue(pin);
        enterPin(pin, "9999");
        pressContinue(pin);
        assertEquals(pin.getString(R.string.does_not_match), ShadowToast.getTextOfLatestToast());
        // After the mismatch nothing is stored, and "0" is what getPin returns when no PIN is set.
        assertEquals("0", AppSettings.getPin());

        // Reset starts over: the next PIN is a new first PIN, not compared with the old one.
        pin.findViewById(R.id.create_pin_reset_button).performClick();
        enterPin(pin, "5678");
        pressContinue(pin);
        enterPin(pin, "5678");
        pressContinue(pin);
        assertEquals("5678", AppSettings.getPin());
    }

    @Test
    public void patternConfirmedWrongIsNotSaved() {
        LockPatternActivity activity = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.create_pattern_view);
        // A three-dot pattern must be rejected rather than taken as a first pattern; otherwise the
        // next draw would confirm against it, and the activity would finish one draw earlier than
        // the checks allow.
        drawPattern(view, 0, 1, 2);
        drawPattern(view, 0, 4, 8, 7);
        drawPattern(view, 0, 4, 8, 6);
        assertFalse(activity.isFinishing());
        // After a wrong confirmation the next pattern is a new first one.
        drawPattern(view, 0, 4, 8, 6);
        assertFalse(activity.isFinishing());
        drawPattern(view, 0, 4, 8, 6);
        assertTrue(activity.isFinishing());
        // The saved pattern is the one from 0, 4, 8, 6, each index plus one.
        assertEquals("1597", new String(shadowOf(activity).getResultIntent().getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN)));
    }
}
