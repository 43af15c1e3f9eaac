/*
 * One shared instance caches the theme preference: refresh reads it into the field, and apply sets
 * the activity's style from that cached value, so refresh must run first for a change to show.
 * Only "2" selects dark; any other value, the default "1" included, gives light.
 */
package util;

import android.app.Activity;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.R;

/**
 * Keeps the practice screens on the theme chosen in theme_preference_updated ("2" is dark).
 */
public class ThemeManager {
    private static final ThemeManager instance = new ThemeManager();
    private String theme = "1";

    public static ThemeManager getInstance() {
        return instance;
    }

    private ThemeManager() {
        // Do nothing
    }

    public void refresh(Activity activity) {
        theme = PreferenceManager.getDefaultSharedPreferences(activity).getString("theme_preference_updated", "1");
    }

    /**
     * Android styles only views inflated after setTheme, so this belongs before setContentView.
     */
    public void apply(Activity activity) {
        activity.setTheme(theme.equals("2") ? R.style.Sufine_AppTheme_Dark : R.style.Sufine_AppTheme_Light);
    }
}
