package com.torlevio.applock.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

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
        AppSettings.markLockRecommendApps();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment page() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** The drawer lists: the full drawer's first, then the mini drawer's. */
    private static void findLists(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView && view.getId() != R.id.app_recyclerview) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    private RecyclerView drawerList(int which) {
        List<RecyclerView> lists = new ArrayList<>();
        findLists(activity.getWindow().getDecorView(), lists);
        return lists.get(which);
    }

    private void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void eachDrawerItemOpensItsPage() {
        assertTrue(page() instanceof AppListFragment);
        Class<?>[] pages = {AppListFragment.class, ThemesFragment.class, SettingsFragment.class, ExtraSecurityFragment.class, AboutFragment.class};
        for (int i = pages.length - 1; i >= 0; i--) {
            clickItem(drawerList(1), i);
            assertEquals(pages[i], page().getClass());
        }
    }

    @Test
    public void crossfaderSwitchesBetweenDrawerAndMiniDrawer() {
        View fullDrawer = drawerList(0);
        assertFalse(fullDrawer.isShown());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(fullDrawer.isShown());

        // A click in the full drawer opens the page and, through CrossfaderDrawerAdapter, the mini drawer again.
        clickItem(drawerList(0), 4);
        assertTrue(page() instanceof AboutFragment);
        assertFalse(fullDrawer.isShown());
        assertTrue(drawerList(1).isShown());
    }

    @Test
    public void changedSettingsAreWhatTheAppReads() {
        clickItem(drawerList(1), 2);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) page();
        assertEquals("pattern_lock", AppSettings.getLockType());
        ((ListPreference) settings.findPreference("lock_type")).setValue("pin_lock");
        settings.findPreference("hide_pattern").performClick();
        settings.findPreference("notify_new_app_installed").performClick();
        assertEquals("pin_lock", AppSettings.getLockType());
        assertTrue(Prefs.loadBoolean(PrefKeys.hidePatternKey, false));
        assertFalse(AppSettings.isNotifyNewAppInstalled());
    }

    @Test
    public void fingerprintSettingIsDisabledWithoutHardware() {
        clickItem(drawerList(1), 3);
        CheckBoxPreference fingerprint = (CheckBoxPreference) ((PreferenceFragmentCompat) page()).findPreference("fingerprint_unlock");
        assertFalse(fingerprint.isEnabled());
        assertEquals(activity.getString(R.string.fingerprint_hardware_does_not_exists), fingerprint.getSummary());
    }

    @Test
    public void aboutShowsVersionAndOpensPrivacyPolicy() {
        clickItem(drawerList(1), 4);
        View about = page().getView();
        assertEquals("4.1.30", ((TextView) about.findViewById(R.id.about_version_tw)).getText().toString());
        about.findViewById(R.id.about_privacy_policy).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy.example/", view.getDataString());
    }
}
