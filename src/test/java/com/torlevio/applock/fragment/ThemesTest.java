/*
 * A Robolectric test of the themes page. setUp resets state and marks the recommended-apps
 * question as answered, so no dialog covers the screen. openThemes sets the theme-change-waiting
 * flag before launching, and checks that start-up cleared it. The test walks one flow in order: a
 * locked theme is refused with a toast, the rate button opens the store and unlocks themes, and
 * the same tap then applies the theme and restarts MainActivity.
 */
package com.torlevio.applock.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlevio.applock.R;
import com.torlevio.applock.activities.MainActivity;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.engine.theme.ThemeStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.torlevio.applock.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    @Before
    public void setUp() {
        reset();
        AppSettings.markLockRecommendApps();
    }

    /** Opens the main screen on the themes page, as after a theme change. */
    private MainActivity openThemes() {
        AppSettings.setThemeChangeWaiting(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The flag must be consumed by start-up, or every later launch would also open on the
        // themes page.
        assertFalse(AppSettings.isThemeChangeWaiting());
        return activity;
    }

    private void tapTheme(MainActivity activity, int position) {
        clickItem((RecyclerView) activity.findViewById(R.id.theme_recyclerview), position);
    }

    @Test
    public void lockedThemeIsRefusedUntilRatedThenChosenThemeColoursTheApp() {
        MainActivity activity = openThemes();
        int defaultAccent = ThemeStore.getAccentColor();
        // Theme position 2 is locked until rating: the tap only shows the rate-us toast and leaves
        // the stored theme as "defaultTheme".
        tapTheme(activity, 2);
        assertEquals(activity.getString(R.string.please_rate_us_fivestars_to_support), ShadowToast.getTextOfLatestToast());
        assertEquals("defaultTheme", AppSettings.getTheme());

        activity.findViewById(R.id.themes_rate_now_button).performClick();
        // getNextStartedActivity removes the intent it returns, so the call at 174 sees the
        // restart rather than this store intent.
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals("market://details?id=com.torlevio.applock", store.getDataString());
        assertTrue(AppSettings.isThemesUnlocked());

        // With themes unlocked, the same tap finishes the activity and starts a fresh
        // MainActivity, since the new accent only takes effect in a new activity.
        tapTheme(activity, 2);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Color.parseColor("#EF5350"), ThemeStore.getAccentColor());
        // This makes sure the default accent differs from the chosen one, so the check at 176
        // cannot pass without a change.
        assertTrue(defaultAccent != ThemeStore.getAccentColor());

        // The restarted main screen comes back to the themes, now without the rate card.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        // The rate card is hidden because themes are now unlocked.
        assertEquals(View.GONE, restarted.findViewById(R.id.themes_cardview_rate_if_you_like).getVisibility());
    }
}
