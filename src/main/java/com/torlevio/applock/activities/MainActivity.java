/*
 * Builds the main screen's navigation. A full drawer and its mini drawer sit side by side in a
 * crossfader over main_content, and choosing a drawer item swaps the matching fragment into
 * main_content. The drawer item identifiers are the page constants, so the click listener passes
 * them straight to showPage. The home button toggles the crossfader between the wide and mini
 * drawers. On create the activity reads and clears the theme-change flag that ThemeAdapter sets
 * before it restarts this activity.
 */
package com.torlevio.applock.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.mikepenz.crossfader.Crossfader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.MiniDrawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.fragment.AboutFragment;
import com.torlevio.applock.fragment.AppListFragment;
import com.torlevio.applock.fragment.ExtraSecurityFragment;
import com.torlevio.applock.fragment.SettingsFragment;
import com.torlevio.applock.fragment.ThemesFragment;
import com.torlevio.applock.utils.CrossfaderDrawerAdapter;

/**
 * The main screen: a drawer with one item per page, its mini drawer, and the crossfader between
 * the two. It opens on the app list, or on the themes after a theme change restarted it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Page ids double as drawer item identifiers; showPage maps them to fragments, and any id it
     * doesn't know falls back to the app list.
     */
    private static final int APP_LIST = 1;
    private static final int THEMES = 2;
    private static final int SETTINGS = 3;
    private static final int EXTRA_SECURITY = 4;
    private static final int ABOUT = 5;

    /**
     * Kept so the home button can toggle between the drawers after onCreate.
     */
    private Crossfader crossfader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Drawer drawer = new DrawerBuilder()
                .withActivity(this)
                .addDrawerItems(
                        drawerItem(APP_LIST, R.string.app_list, android.R.drawable.ic_menu_agenda),
                        drawerItem(THEMES, R.string.themes, android.R.drawable.ic_menu_gallery),
                        drawerItem(SETTINGS, R.string.settings, android.R.drawable.ic_menu_preferences),
                        drawerItem(EXTRA_SECURITY, R.string.extra_security, android.R.drawable.ic_lock_lock),
                        drawerItem(ABOUT, R.string.about, android.R.drawable.ic_menu_info_details))
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // getIdentifier returns a long; the cast loses nothing because every
                        // identifier was set from one of the int constants above.
                        showPage((int) drawerItem.getIdentifier());
                        return false;
                    }
                })
                .withGenerateMiniDrawer(true)
                .buildView();

        // The drawer's slider and the mini drawer's view go into the crossfader, not straight into
        // the activity layout.
        MiniDrawer miniDrawer = drawer.getMiniDrawer();
        // Widths are in dp and are turned into pixels: on a density of 2.0 the full drawer is 600
        // px wide and the mini drawer 144 px.
        float density = getResources().getDisplayMetrics().density;
        crossfader = new Crossfader()
                .withContent(findViewById(R.id.main_content))
                .withFirst(drawer.getSlider(), (int) (300 * density))
                .withSecond(miniDrawer.build(this), (int) (72 * density))
                .build();
        // Hands the crossfader to the mini drawer through CrossfaderDrawerAdapter, so the mini
        // drawer can work with it.
        miniDrawer.withCrossFader(new CrossfaderDrawerAdapter(crossfader));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The flag is cleared as soon as it is read, so only the first start after a theme change
        // opens the themes page.
        int page = APP_LIST;
        if (AppSettings.isThemeChangeWaiting()) {
            page = THEMES;
            AppSettings.setThemeChangeWaiting(false);
        }
        // Passing true fires the click listener, so this call also puts the page's fragment into
        // main_content.
        drawer.setSelection(page, true);
    }

    private PrimaryDrawerItem drawerItem(int identifier, int name, int icon) {
        return new PrimaryDrawerItem().withIdentifier(identifier).withName(name).withIcon(icon);
    }

    /**
     * Each call creates a new fragment and replaces whatever is in main_content, so a page keeps
     * no state between visits.
     */
    private void showPage(int page) {
        Fragment fragment;
        switch (page) {
            case THEMES:
                fragment = new ThemesFragment();
                break;
            case SETTINGS:
                fragment = new SettingsFragment();
                break;
            case EXTRA_SECURITY:
                fragment = new ExtraSecurityFragment();
                break;
            case ABOUT:
                fragment = new AboutFragment();
                break;
            default:
                fragment = new AppListFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate toggles the drawers instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            crossfader.crossFade();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
