/*
 * Shows the theme list and a rate card. onCreateView binds the views, hides the card once rating
 * has been marked done, and wires both the card and its button to rateApp. It then starts a
 * LoadThemesTask that builds the theme list off the main thread and installs a ThemeAdapter for it
 * when finished. rateApp opens the app's store listing and, in the same call, records the rating
 * step as completed and unlocks themes.
 */
package com.torlevio.applock.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.utils.AppHelper;
import com.torlevio.applock.engine.theme.ThemeCatalog;
import com.torlevio.applock.engine.theme.view.Theme;
import com.torlevio.applock.engine.theme.view.ThemeAdapter;

import java.util.List;

public class ThemesFragment extends Fragment {
    private View rootView;
    private RecyclerView themesList;
    /**
     * Assigned by the load task's background step and read by showThemes, so it stays null until
     * that task finishes.
     */
    private List<Theme> themes;
    private ThemeAdapter themeAdapter;
    private CardView rateCard;
    private Button rateButton;

    public ThemesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_themes, container, false);
        this.setupViews();
        this.setupListeners();
        (new LoadThemesTask()).execute();
        return this.rootView;
    }

    private void setupViews() {
        LinearLayoutManager llm = new LinearLayoutManager(this.getActivity());
        this.themesList = (RecyclerView)this.rootView.findViewById(R.id.theme_recyclerview);
        this.themesList.setLayoutManager(llm);
        this.themesList.setNestedScrollingEnabled(false);
        this.rateCard = (CardView)this.rootView.findViewById(R.id.themes_cardview_rate_if_you_like);
        this.rateButton = (Button)this.rootView.findViewById(R.id.themes_rate_now_button);
        // Checked on each onCreateView; the card stays visible until markRateToUnlockCompleted has
        // been called once.
        if(AppSettings.isRateToUnlockCompleted())
            this.rateCard.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void setupListeners() {
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ThemesFragment.this.rateApp();
            }
        });
        this.rateCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ThemesFragment.this.rateApp();
            }
        });
    }

    /**
     * Both the card and the button lead here. The flags are set right after the store listing is
     * opened, so themes unlock on the first tap whether or not a rating follows.
     */
    private void rateApp() {
        AppHelper.openPlayStore("com.torlevio.applock", this.getActivity());
        Toast.makeText(this.getActivity(), R.string.please_rate_us_fivestars_to_support, Toast.LENGTH_LONG).show();
        AppSettings.markRateToUnlockCompleted();
        AppSettings.setThemesUnlocked(true);
    }

    /**
     * doInBackground builds the catalog through loadThemes on a worker thread. onPostExecute runs
     * showThemes on the main thread, which wraps the list in a ThemeAdapter and attaches it to the
     * RecyclerView.
     */
    class LoadThemesTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void showThemes(Void result) {
            super.onPostExecute(result);
            ThemesFragment.this.themeAdapter = new ThemeAdapter(ThemesFragment.this.getActivity(), ThemesFragment.this.themes);
            ThemesFragment.this.themesList.setAdapter(ThemesFragment.this.themeAdapter);
            ThemesFragment.this.setUserVisibleHint(true);
        }

        protected Void loadThemes(Void... params) {
            ThemesFragment.this.themes = ThemeCatalog.createThemes();
            return null;
        }

        protected Void doInBackground(Void... voids) {
            return this.loadThemes(voids);
        }

        protected void onPostExecute(Void result) {
            this.showThemes(result);
        }
    }
}
