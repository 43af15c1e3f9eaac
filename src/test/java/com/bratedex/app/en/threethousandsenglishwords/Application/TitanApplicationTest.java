/*
 * Checks that a saved language_preference of "vi" reaches both TitanApplication's resources and
 * the JVM default locale when the application attaches its base context, and that ReviewActivity's
 * own context resolves the same language. Because attaching changes Locale.getDefault(), the
 * default is captured when the test instance is built and restored after each test.
 */
package com.bratedex.app.en.threethousandsenglishwords.Application;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.Activity.ReviewActivity;
import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

/** The app's language: language_preference is applied when the app and ReviewActivity attach their context. */
public class TitanApplicationTest extends AppTestCase {

    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /**
     * Reads the first locale of the context's resource configuration, the one resources are chosen
     * by.
     */
    private static String language(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    // The saved "vi" becomes the application's and the default locale; ReviewActivity's wrapped context reads it too.
    @Test
    public void savedLanguageIsAppliedOnAttach() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("language_preference", "vi").commit();
        Context base = app().createConfigurationContext(app().getResources().getConfiguration());
        TitanApplication application = new TitanApplication();
        application.attachBaseContext(base);
        assertEquals("vi", language(application));
        assertEquals("vi", Locale.getDefault().getLanguage());

        // The default is reset before the activity is built, so the activity's "vi" has to come
        // from its own wrapped context.
        Locale.setDefault(saved);
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, new Intent(app(), ReviewActivity.class)).create().get();
        assertEquals("vi", language(review));
    }
}
