/*
 * Defines the fixed list of themes. Each has a name used as the stored key, a title shown on its
 * card, and an accent colour. The list is rebuilt on every call, so each caller gets a new list;
 * its order is the order of the cards, and index 0 is ThemeStore's fallback.
 */
package com.torlevio.applock.engine.theme;

import android.graphics.Color;

import com.torlevio.applock.engine.theme.view.Theme;

import java.util.ArrayList;
import java.util.List;

public class ThemeCatalog {

    /**
     * The themes to choose from; the first one, defaultTheme, is free, the others need the themes
     * unlocked.
     */
    public static List<Theme> createThemes() {
        List<Theme> themes = new ArrayList<>();
        themes.add(new Theme("defaultTheme", "Teal", Color.parseColor("#26A69A")));
        themes.add(new Theme("blueTheme", "Blue", Color.parseColor("#42A5F5")));
        themes.add(new Theme("redTheme", "Red", Color.parseColor("#EF5350")));
        themes.add(new Theme("orangeTheme", "Orange", Color.parseColor("#FFA726")));
        themes.add(new Theme("purpleTheme", "Purple", Color.parseColor("#AB47BC")));
        themes.add(new Theme("greenTheme", "Green", Color.parseColor("#66BB6A")));
        return themes;
    }
}
