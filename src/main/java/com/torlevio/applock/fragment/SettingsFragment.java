/*
 * Shows a preference screen built entirely from the fragment_settings XML resource, which
 * PreferenceFragmentCompat inflates in onCreatePreferences.
 */
package com.torlevio.applock.fragment;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.torlevio.applock.R;

public class SettingsFragment extends PreferenceFragmentCompat {
        public SettingsFragment() {
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            this.addPreferencesFromResource(R.xml.fragment_settings);
        }
}
