package com.torlevio.applock.fragment;

import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.torlevio.applock.R;
import com.torlevio.applock.locksystem.fingerprint.FingerprintSupport;

public class ExtraSecurityFragment extends PreferenceFragmentCompat {

    CheckBoxPreference fingerprintPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.addPreferencesFromResource(R.xml.fragment_extrasecurity);

        setupFingerprint();
    }

    /**
     * When fingerprint support is reported as missing, the fingerprint_unlock preference gets
     * setEnabled(false) and the hardware-missing text. Otherwise it is left as the XML defines it.
     */
    private void setupFingerprint()
    {
        fingerprintPreference = (CheckBoxPreference) this.findPreference("fingerprint_unlock");
        if(!FingerprintSupport.isFingerprintAvailable())
        {
            fingerprintPreference.setEnabled(false);
            fingerprintPreference.setSummary(getString(R.string.fingerprint_hardware_does_not_exists));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
