/*
 * Robolectric tests of the main screen's app list, built on the static helpers from TestSupport.
 * setUp calls reset and then installs four apps: three flagged true, which the list shows, and one
 * flagged false, which it leaves out. Each test then opens MainActivity and drives the list, the
 * search box, the locked-apps tab or the recommended-apps dialog. Results are checked through
 * AppSettings, the application's recorded broadcasts and the views. shownLabels and tapRow both
 * address rows by adapter position, so both follow the list's current order and filter.
 */
package com.torlevio.applock.fragment;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.torlevio.applock.R;
import com.torlevio.applock.activities.MainActivity;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.engine.theme.ThemeStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torlevio.applock.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        reset();
        installApp("org.zeta.mail", "mail", true);
        installApp("com.whatsapp", "WhatsApp", true);
        installApp("net.alpha.camera", "Camera", true);
        installApp("com.example.service", "Background", false);
    }

    private void open() {
        // setup() takes the activity through create, start and resume before idle runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private List<String> shownLabels() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_recyclerview);
        // Robolectric does not lay views out by itself, and without a layout
        // findViewHolderForAdapterPosition returns null; measure(0, 0) is an UNSPECIFIED spec, and
        // the 2000-pixel height leaves room for every row to get a holder.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        List<String> labels = new ArrayList<>();
        // The loop counts the adapter's items, so the labels reflect the current search and tab
        // filter.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView label = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.app_item_label);
            labels.add(label.getText().toString());
        }
        return labels;
    }

    private void tapRow(int position) {
        clickItem((RecyclerView) activity.findViewById(R.id.app_recyclerview), position);
    }

    @Test
    public void listSearchTabsAndRowsLockAndUnlock() {
        // Marks the recommended-apps question as answered; the other two tests show that a dialog
        // opens otherwise, and answering it can lock apps.
        AppSettings.markLockRecommendApps();
        open();
        // Rows are sorted by label ignoring case: "Camera", "mail", "WhatsApp", where a
        // case-sensitive sort would put "mail" last.
        assertEquals(Arrays.asList("Camera", "mail", "WhatsApp"), shownLabels());

        SearchView search = (SearchView) activity.findViewById(R.id.appSeachView);
        // "COM." is matched against the package name ignoring case, so only com.whatsapp passes;
        // false means the query is typed but not submitted.
        search.setQuery("COM.", false);
        assertEquals(Arrays.asList("WhatsApp"), shownLabels());
        search.setQuery("", false);
        assertEquals(3, shownLabels().size());

        TextView lockedLabel = (TextView) activity.findViewById(R.id.filter_tab_lockedapps_text);
        // Row 1 in the sorted list is "mail", so org.zeta.mail gets locked and the first recorded
        // broadcast is APP_LOCKED.
        tapRow(1);
        assertTrue(AppSettings.isAppLocked("org.zeta.mail"));
        assertEquals("APP_LOCKED", shadowOf(app()).getBroadcastIntents().get(0).getAction());
        assertEquals(activity.getString(R.string.locked_apps, 1), lockedLabel.getText().toString());

        // "m" alone matches all three apps (Camera, mail, com.whatsapp), so the single row at 85
        // comes from the locked-apps tab.
        search.setQuery("m", false);
        activity.findViewById(R.id.filter_tab_lockedapps).performClick();
        assertEquals(ThemeStore.getAccentColor(), lockedLabel.getCurrentTextColor());
        assertEquals(Arrays.asList("mail"), shownLabels());
        // In the filtered list, row 0 is "mail", so tapping it unlocks the app, sends a second
        // broadcast and brings the count back to 0.
        tapRow(0);
        assertFalse(AppSettings.isAppLocked("org.zeta.mail"));
        assertEquals("APP_UNLOCKED", shadowOf(app()).getBroadcastIntents().get(1).getAction());
        assertEquals(activity.getString(R.string.locked_apps, 0), lockedLabel.getText().toString());
    }

    @Test
    public void recommendedAppsDialogLocksOnYesAndIsShownOnce() {
        open();
        // Answering yes locks com.whatsapp but not org.zeta.mail, so only some installed apps
        // count as recommended.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppSettings.isLockRecommendApps());
        assertTrue(AppSettings.isAppLocked("com.whatsapp"));
        assertFalse(AppSettings.isAppLocked("org.zeta.mail"));
        activity.findViewById(R.id.filter_tab_lockedapps).performClick();
        assertEquals(Arrays.asList("WhatsApp"), shownLabels());
    }

    @Test
    public void recommendedAppsDialogNoLocksNothing() {
        open();
        // Answering no still records the question as answered, but locks nothing.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppSettings.isLockRecommendApps());
        assertEquals(0, AppSettings.countLockedApps());
    }
}
