/*
 * Shows the about screen: onCreateView inflates the layout, binds the version, privacy-policy and
 * licenses text views, and tints the two link views with the theme accent color. Each onResume
 * then writes the string from getVersion into the version view and makes the privacy-policy text
 * open a fixed web page through whatever app handles a view intent.
 */
package com.torlevio.applock.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlevio.applock.R;
import com.torlevio.applock.engine.theme.ThemeStore;

public class AboutFragment extends Fragment {
    private View rootView;
    private TextView versionText;
    private TextView privacyPolicyText;
    private TextView openSourceLicensesText;

    public AboutFragment() {
    }

    /**
     * initViews must run before anything else here, because the later steps and setupListeners in
     * onResume() use the text views it binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_about, container, false);
        this.initViews();
        this.setupLayout();
        this.getVersion();
        return this.rootView;
    }

    private void setupLayout() {
    }

    /**
     * Only the two link views get the accent color; the version text keeps the color its layout
     * gives it.
     */
    private void initViews() {
        this.versionText = (TextView)this.rootView.findViewById(R.id.about_version_tw);
        this.privacyPolicyText = (TextView)this.rootView.findViewById(R.id.about_privacy_policy);
        this.privacyPolicyText.setTextColor(ThemeStore.getAccentColor());
        this.openSourceLicensesText = (TextView)this.rootView.findViewById(R.id.about_opensource_licenses);
        this.openSourceLicensesText.setTextColor(ThemeStore.getAccentColor());
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setupListeners();
    }

    /**
     * Called from onResume(), so every call rewrites the version text and attaches a new click listener.
     */
    private void setupListeners() {
        this.versionText.setText(this.getVersion());
        this.privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AboutFragment.this.openUrl("https://privacy.example/");
            }
        });
    }

    /**
     * Returns a fixed version string rather than reading one from the installed package.
     */
    public String getVersion() {
        return "4.1.30";
    }

    /**
     * Fragment.startActivity needs the fragment attached to an activity, and it throws
     * ActivityNotFoundException when no installed app can handle the view intent.
     */
    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        this.startActivity(i);
    }
}
