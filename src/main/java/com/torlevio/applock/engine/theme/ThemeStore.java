/*
 * Finds the accent colour of the saved theme by its name in ThemeCatalog's list, which is rebuilt
 * on every call, including once per LockPatternView draw. A stored name that matches no theme
 * falls back to the first theme.
 */
package com.torlevio.applock.engine.theme;

import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.engine.theme.view.Theme;

import java.util.List;

public class ThemeStore {

    /**
     * The accent colour of the theme that AppSettings.getTheme() names, or of the first theme when
     * no theme has that name.
     */
    public static int getAccentColor() {
        List<Theme> themes = ThemeCatalog.createThemes();
        String current = AppSettings.getTheme();
        for (Theme theme : themes) {
            if (theme.getName().equals(current)) {
                return theme.getAccentColor();
            }
        }
        return themes.get(0).getAccentColor();
    }
}
