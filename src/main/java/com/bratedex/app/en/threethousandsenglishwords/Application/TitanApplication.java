/*
 * Applies the saved app language to the base context before the application uses it, records the
 * application context statically and kills the process if resources are unavailable.
 */
package com.bratedex.app.en.threethousandsenglishwords.Application;

import android.app.Application;
import androidx.multidex.MultiDex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;

import androidx.preference.PreferenceManager;

import java.util.concurrent.Semaphore;

import util.LocaleHelper;

public class TitanApplication extends Application {

    private static TextToSpeech tts = null;

    private static Context appContext;
    String language = "en";

    static Semaphore initLock = new Semaphore(1);

    private void exitIfResourcesMissing() {
        Resources res = getResources();
        if (res == null) {
            // resources are missing
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The saved language has to be read from the raw base context, because the wrapped,
        // localized context is created only afterwards and passed to super.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        language = prefs.getString("language_preference", "en");
        LocaleHelper.applyLanguage(base, language);
        super.attachBaseContext(LocaleHelper.wrapContext(base, language));
        // Runs after super.attachBaseContext, which sets the context MultiDex needs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Runs after appContext is set; a null Resources object ends the process at once.
        exitIfResourcesMissing();
    }


}
