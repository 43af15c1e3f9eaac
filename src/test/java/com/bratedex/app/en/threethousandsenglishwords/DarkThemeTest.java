/*
 * Commits the theme preference "2", then opens seven screens with Robolectric, each with the
 * extras its start-up code reads. It checks that one view per screen can be found in the content
 * that screen set. The preference is written before any screen is built, so every onCreate sees
 * it.
 */
package com.bratedex.app.en.threethousandsenglishwords;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.Activity.ActivityRememberWord;
import com.bratedex.app.en.threethousandsenglishwords.Activity.Actitivy_Input_Game;
import com.bratedex.app.en.threethousandsenglishwords.Activity.PracticeWithReview;
import com.bratedex.app.en.threethousandsenglishwords.Activity.ReviewActivity;
import com.bratedex.app.en.threethousandsenglishwords.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.threethousandsenglishwords.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.en.threethousandsenglishwords.Activity.YourWordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Theme "2" gives each screen its dark layout, which must hold every view its code looks up.
 */
public class DarkThemeTest extends AppTestCase {

    @Test
    public void everyScreenOpensDark() {
        // commit() writes synchronously, so the value is already stored when the first activity is
        // created.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("theme_preference_updated", "2").commit();
        open(Actitivy_Input_Game.class, new Intent().putExtra("group", 2).putExtra("flag", 0), R.id.view_word);
        open(PracticeWithReview.class, new Intent().putExtra("group", 2).putExtra("flag", 0), R.id.optionRadioGroup);
        open(ReviewActivity.class, new Intent(), R.id.historyListView);
        open(YourWordActivity.class, new Intent(), R.id.bookmarkListView);
        // VERB_ID 6 names the vocabulary row whose "en" column is "apple".
        open(ActivityRememberWord.class, new Intent().putExtra("VERB_ID", 6).putExtra("REQUEST_FROM", 2), R.id.rowContainer);
        open(ShowPhraseActivityViewpager.class, new Intent().putExtra("REQUEST_FROM", 4).putExtra("GROUP_ID", 2), R.id.pager);
        open(ShowPhraseActivityViewpagerFromNotification.class, new Intent().putExtra("VERB_ID", 6), R.id.show_verb_viewpager);
    }

    /**
     * Points the intent at the screen and runs it through create, start and resume with setup().
     * If the view id is absent, the assertion fails with the screen's simple class name as its
     * message.
     */
    private void open(Class<? extends Activity> screen, Intent intent, int viewId) {
        intent.setClass(app(), screen);
        assertNotNull(screen.getSimpleName(), Robolectric.buildActivity(screen, intent).setup().get().findViewById(viewId));
    }
}
