/*
 * Binds ThemeCatalog's themes to cards that show each accent colour and title. The click handler
 * checks the lock before saving, then sets the theme-change flag that MainActivity reads and
 * clears on its next create, so the restarted screen opens on the themes page. context must be an
 * Activity because it is cast to one for the restart.
 */
package com.torlevio.applock.engine.theme.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.utils.AppHelper;

import java.util.List;

/**
 * One card per theme. Tapping a theme other than defaultTheme while the themes are locked asks for
 * a rating; otherwise the theme is saved and the main screen restarts with it.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    private final Context context;
    private final List<Theme> themes;

    public ThemeAdapter(Context context, List<Theme> themes) {
        this.context = context;
        this.themes = themes;
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final View colorView;
        final TextView titleText;

        ThemeHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.theme_item_color);
            titleText = (TextView) itemView.findViewById(R.id.theme_item_title);
        }
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.theme_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        // final so the click listener keeps this position's theme. The listener is replaced on
        // every bind, so a recycled card never applies an old theme.
        final Theme theme = themes.get(position);
        holder.colorView.setBackgroundColor(theme.getAccentColor());
        holder.titleText.setText(theme.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // defaultTheme always passes this check, so the free theme can be chosen again
                // while the others are locked.
                if (!theme.getName().equals("defaultTheme") && !AppSettings.isThemesUnlocked()) {
                    Toast.makeText(context, R.string.please_rate_us_fivestars_to_support, Toast.LENGTH_SHORT).show();
                } else {
                    // The theme and the flag are both stored before the restart, so the new
                    // activity sees both.
                    AppSettings.setTheme(theme.getName());
                    AppSettings.setThemeChangeWaiting(true);
                    AppHelper.restartMainActivity((Activity) context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
