/*
 * Shows the preference screen from R.xml.preferences in a fragment that fills the activity,
 * applying the theme the same way as the launcher before the activity is created.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.bratedex.app.en.threethousandsenglishwords.R;

import base.BaseActivity;
import util.ThemeManager;

/**
 * The settings the screens read when they open: the translation language (language_preference)
 * and the theme (theme_preference_updated).
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Builds its whole screen from the XML resource; the values are kept in the default shared
     * preferences, which MainActivity and NotificationHelper read.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.getInstance().refresh(this);
        ThemeManager.getInstance().apply(this);
        super.onCreate(savedInstanceState);
        // With a saved state the fragment manager restores the fragment itself, so adding one
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
