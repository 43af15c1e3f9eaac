package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * Puts the app's screens in the language the user chose (language_preference).
 */
public class LocaleHelper {

    /**
     * Makes the language the default locale and the locale of the context's resources.
     */
    public static void applyLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * A context whose configuration carries the language.
     */
    public static Context wrapContext(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    public static Context wrap(Context context) {
        return wrapContext(context, PreferenceManager.getDefaultSharedPreferences(context).getString("language_preference", "en"));
    }
}
