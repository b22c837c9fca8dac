/*
 * Shows a preference category header whose title text is tinted with the theme's accent color
 * every time the row is bound. The three constructors only pass through to PreferenceCategory, so
 * it can be inflated from XML or built in code.
 */
package com.torlevio.applock.customview;

import android.content.Context;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torlevio.applock.engine.theme.ThemeStore;

public class ColorfulPreferenceCategory extends PreferenceCategory {
    public ColorfulPreferenceCategory(Context context) {
        super(context);
    }

    public ColorfulPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorfulPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The tint is set after the base bind, which fills the title view, and ThemeStore is read
        // on every bind, so a rebound row shows the current accent color.
        super.onBindViewHolder(holder);

        ((TextView)holder.findViewById(android.R.id.title)).setTextColor(ThemeStore.getAccentColor());
    }
}
