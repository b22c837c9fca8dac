/*
 * Holds one theme as fixed values: name is the key compared with AppSettings.getTheme(), title is
 * shown on the card, and accentColor is a packed ARGB int.
 */
package com.torlevio.applock.engine.theme.view;

public class Theme {
    private final String name;
    private final String title;
    private final int accentColor;

    public Theme(String name, String title, int accentColor) {
        this.name = name;
        this.title = title;
        this.accentColor = accentColor;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getAccentColor() {
        return accentColor;
    }
}
