/*
 * Checks MainActivity's navigation and the settings pages it hosts. Each test builds MainActivity
 * after `reset`, having marked the recommended apps first, so that no question dialog stands in
 * front of the pages. Pages are changed by clicking the mini drawer (list 1) or the full drawer
 * (list 0) through `clickItem`. `page()` then reads the fragment in the content area. Settings
 * tests change preferences through the fragment and read the values back through AppSettings and
 * Prefs, which shows that the two sides share the same keys.
 */
package com.torlevio.applock.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.TextView;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.data.PrefKeys;
import com.torlevio.applock.data.Prefs;
import com.torlevio.applock.fragment.AboutFragment;
import com.torlevio.applock.fragment.AppListFragment;
import com.torlevio.applock.fragment.ExtraSecurityFragment;
import com.torlevio.applock.fragment.SettingsFragment;
import com.torlevio.applock.fragment.ThemesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static com.torlevio.applock.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        reset();
        // StartApp skips this call and so has to answer a dialog on MainActivity; here the page is
        // reachable at once.
        AppSettings.markLockRecommendApps();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment page() {
        // Fragment changes are committed through the looper, so it must be idle before the lookup.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void eachDrawerItemOpensItsPage() {
        assertTrue(page() instanceof AppListFragment);
        Class<?>[] pages = {AppListFragment.class, ThemesFragment.class, SettingsFragment.class, ExtraSecurityFragment.class, AboutFragment.class};
        // Going from the last item down makes every click a real change of page; index 0 is
        // already showing when the loop starts.
        for (int i = pages.length - 1; i >= 0; i--) {
            clickItem(drawerList(activity, 1), i);
            assertEquals(pages[i], page().getClass());
        }
    }

    @Test
    public void crossfaderSwitchesBetweenDrawerAndMiniDrawer() {
        // At start the full drawer is hidden behind the mini drawer.
        View fullDrawer = drawerList(activity, 0);
        assertFalse(fullDrawer.isShown());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(fullDrawer.isShown());

        // A click in the full drawer opens the page and, through CrossfaderDrawerAdapter, the mini drawer again.
        clickItem(drawerList(activity, 0), 4);
        assertTrue(page() instanceof AboutFragment);
        assertFalse(fullDrawer.isShown());
        assertTrue(drawerList(activity, 1).isShown());
    }

    @Test
    public void changedSettingsAreWhatTheAppReads() {
        clickItem(drawerList(activity, 1), 2);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) page();
        // The lock type starts as "pattern_lock".
        assertEquals("pattern_lock", AppSettings.getLockType());
        ((ListPreference) settings.findPreference("lock_type")).setValue("pin_lock");
        // A click flips each checkbox, so hide_pattern goes from off to on and the new-app notice
        // goes from on to off.
        settings.findPreference("hide_pattern").performClick();
        settings.findPreference("notify_new_app_installed").performClick();
        assertEquals("pin_lock", AppSettings.getLockType());
        assertTrue(Prefs.loadBoolean(PrefKeys.hidePatternKey, false));
        assertFalse(AppSettings.isNotifyNewAppInstalled());
    }

    @Test
    public void fingerprintSettingIsDisabledWithoutHardware() {
        // Robolectric reports no fingerprint hardware, so the setting is shown greyed out with an
        // explanation.
        clickItem(drawerList(activity, 1), 3);
        CheckBoxPreference fingerprint = (CheckBoxPreference) ((PreferenceFragmentCompat) page()).findPreference("fingerprint_unlock");
        assertFalse(fingerprint.isEnabled());
        assertEquals(activity.getString(R.string.fingerprint_hardware_does_not_exists), fingerprint.getSummary());
    }

    @Test
    public void aboutShowsVersionAndOpensPrivacyPolicy() {
        clickItem(drawerList(activity, 1), 4);
        View about = page().getView();
        assertEquals("4.1.30", ((TextView) about.findViewById(R.id.about_version_tw)).getText().toString());
        about.findViewById(R.id.about_privacy_policy).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy.example/", view.getDataString());
    }
}
