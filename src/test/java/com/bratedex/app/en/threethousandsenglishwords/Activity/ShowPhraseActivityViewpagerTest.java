/*
 * Drives ShowPhraseActivityViewpager under Robolectric with a paused main looper, so delayed work
 * runs only when a test advances the clock with idle(). start() builds the screen with a
 * REQUEST_FROM caller code and one extra, then idles 50 ms. It keeps the last controller so a test
 * can destroy that screen and check its cursor. page() finds the page on screen by comparing each
 * pager child's left edge with the pager's scroll position. clickPopupItem() clicks through the
 * list view of the latest popup window, which is how both the options menu and the speaker menu
 * are reached.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.DatabaseManager;
import util.DialogHelper;

/** The flashcards: the lists their callers open, the page options and auto play. */
public class ShowPhraseActivityViewpagerTest extends AppTestCase {

    /**
     * This field holds only the controller of the latest start(). Screens started earlier in a
     * test are not destroyed.
     */
    private ActivityController<ShowPhraseActivityViewpager> controller;

    /**
     * The type of value picks the putExtra overload: a String goes in as a String extra, and
     * anything else is cast to Integer, so any other type throws ClassCastException.
     */
    private ShowPhraseActivityViewpager start(int requestFrom, String key, Object value) {
        Intent intent = new Intent(app(), ShowPhraseActivityViewpager.class).putExtra("REQUEST_FROM", requestFrom);
        if (value instanceof String) intent.putExtra(key, (String) value);
        else intent.putExtra(key, (Integer) value);
        controller = Robolectric.buildActivity(ShowPhraseActivityViewpager.class, intent).setup();
        ShowPhraseActivityViewpager a = controller.get();
        // The 50 ms idle lets the screen's posted setup run before the test reads the title or the
        // pages.
        idle(50);
        return a;
    }

    static void idle(long millis) {
        // This advances the looper's clock, running every task that falls due within the given
        // time, including delayed auto-play steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.pager);
    }

    /** The page the pager shows. */
    static View page(Activity a) {
        ViewPager pager = pager(a);
        // The pager also keeps the neighbouring pages as children. Only the page on screen starts
        // at the pager's scroll X.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    private static void nav(Activity a, int itemId) {
        // The item is looked up inside the bottom navigation view and clicked, then the looper
        // idles so the popup or action takes effect.
        a.findViewById(R.id.bottom_nav_list_phrase).findViewById(itemId).performClick();
        idle(50);
    }

    /** Clicks an item of the popup menu shown last (an androidx PopupMenu, in its own window). */
    public static void clickPopupItem(int id) {
        // The androidx PopupMenu shows its items as a ListView in its own popup window, and each
        // list item is its MenuItem.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == id) {
                // A null view is enough here, because the list dispatches the click by position.
                list.performItemClick(null, i, i);
                idle(50);
                return;
            }
        }
        fail("no popup item " + id);
    }

    // REQUEST_FROM picks bookmarks, search (vi also by vi_unaccent), letter, all or id group, each with its title; btnStudy passes the list on.
    @Test
    public void callersOpenTheirListsWithTitles() {
        // Bookmarks words 3, 12 and 25, so the bookmark list has three pages.
        DatabaseManager.getInstance().setFlag(3, true);
        DatabaseManager.getInstance().setFlag(12, true);
        DatabaseManager.getInstance().setFlag(25, true);
        // REQUEST_FROM 1 opens the bookmarks, and LISTPOSITION 1 opens the second of them, so the
        // title shows "(2/3)".
        ShowPhraseActivityViewpager a = start(1, "LISTPOSITION", 1);
        assertEquals("Your Bookmark (2/3)", title(a));
        assertEquals(1, pager(a).getCurrentItem());
        assertEquals("Result: 'ap' (1/2)", title(start(2, "GROUP_LETTER", "ap")));
        // REQUEST_FROM 3 lists the five words that begin with "b". Moving the pager to item 2
        // retitles the screen "(3/5)", so the title follows the page.
        a = start(3, "GROUP_LETTER", "b");
        assertEquals("Begin with: 'b' (1/5)", title(a));
        pager(a).setCurrentItem(2);
        assertEquals("Begin with: 'b' (3/5)", title(a));
        // The letter "*" lists every word, and here that is 30 pages.
        a = start(3, "GROUP_LETTER", "*");
        assertEquals("ALL (1/ALL)", title(a));
        assertEquals(30, pager(a).getAdapter().getCount());
        // REQUEST_FROM 4 with group 3 gives the ten words 11 to 20.
        a = start(4, "GROUP_ID", 3);
        assertEquals("Review Word from 11 to 20", title(a));
        assertEquals(10, pager(a).getAdapter().getCount());
        assertEquals("beautiful", ((TextView) page(a).findViewById(R.id.tv_trans)).getText().toString());
        // Study passes the caller code and group on, and VERB_ID is the id of the page's word: 11,
        // the first word of group 3.
        page(a).findViewById(R.id.btnStudy).performClick();
        Intent study = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityRememberWord.class.getName(), study.getComponent().getClassName());
        assertEquals(4, study.getIntExtra("REQUEST_FROM", 0));
        assertEquals(3, study.getIntExtra("GROUP_ID", 0));
        assertEquals(11, study.getIntExtra("VERB_ID", 0));

        // This is set after the English cases, so only the starts that follow read vi.
        prefs().edit().putString("language_preference", "vi").commit();
        a = start(2, "GROUP_LETTER", "qua");
        assertEquals("Result: 'qua' (1/1)", title(a));
        assertEquals("quả táo", ((TextView) page(a).findViewById(R.id.tv_trans)).getText().toString());
    }

    // The options popup stores the display/transcript prefs and the reload keeps the page; flag and remember toggle the row;
    // closing the screen closes its cursor.
    @Test
    public void optionsRebuildPagesAndTogglesWriteTheRow() throws Exception {
        ShowPhraseActivityViewpager a = start(4, "GROUP_ID", 3);
        // Page 2 of group 3 is word 11 + 2 = 13, the row the toggles below write.
        pager(a).setCurrentItem(2);
        idle(50);
        a.findViewById(R.id.ib_options).performClick();
        // Choosing English only stores 0 in pref_display_lang, and the rebuilt pager stays on item
        // 2. It hides the translation text and shows imageTrans in its place.
        clickPopupItem(R.id.action_display_en);
        assertEquals(0, prefs().getInt("pref_display_lang", -1));
        assertEquals(2, pager(a).getCurrentItem());
        assertEquals(View.GONE, page(a).findViewById(R.id.tv_trans).getVisibility());
        assertEquals(View.VISIBLE, page(a).findViewById(R.id.imageTrans).getVisibility());
        a.findViewById(R.id.ib_options).performClick();
        // Hiding the transcript stores 1 and hides the phonetic line of the page.
        clickPopupItem(R.id.action_hide_transcript);
        assertEquals(1, prefs().getInt("PREF_OPTION_DISPLAY_TRANSCRIPT", -1));
        assertEquals(View.GONE, page(a).findViewById(R.id.tv_phrase_en_tipa).getVisibility());

        // The page is captured once, and each click writes vocabulary row 13 directly: flag goes 1
        // and then 0, and isremember becomes 1.
        View page = page(a);
        page.findViewById(R.id.imageFlag).performClick();
        assertEquals(1, number("vocabulary", "flag", 13));
        page.findViewById(R.id.imageFlag).performClick();
        assertEquals(0, number("vocabulary", "flag", 13));
        page.findViewById(R.id.imageRemember).performClick();
        assertEquals(1, number("vocabulary", "isremember", 13));
        // Destroying the screen must close the cursor that the pages read from.
        controller.destroy();
        assertTrue(a.cursor.isClosed());
    }

    // Auto play plays pages 0..last once with repeat off (the last word not twice), wraps to 0 with repeat on, and needs 3 pages.
    @Test
    public void autoPlayStepsThroughThePages() throws Exception {
        // Each play gets a 500 ms clip, so a run through five pages stays well inside the idle
        // windows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app().getCacheDir(), "word_audio").getPath()),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        List<Integer> played = new ArrayList<>();
        ShowPhraseActivityViewpager a = start(3, "GROUP_LETTER", "b");
        // Recording the pager item at each player creation gives the order in which pages were
        // played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(pager(a).getCurrentItem()));
        nav(a, R.id.speaker);
        // The first toggle turns PREF_AUDIO_REPEAT off, because it starts out true.
        clickPopupItem(R.id.action_repeat_audio);
        assertFalse(prefs().getBoolean("PREF_AUDIO_REPEAT", true));
        nav(a, R.id.speaker);
        clickPopupItem(R.id.action_startautoplay);
        // With repeat off, the run plays pages 0 to 4 once each and then stops, even over a full
        // minute.
        idle(60_000);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), played);

        played.clear();
        nav(a, R.id.speaker);
        // Toggling repeat back on makes the run wrap, so the sixth play is page 0 again.
        clickPopupItem(R.id.action_repeat_audio);
        nav(a, R.id.speaker);
        clickPopupItem(R.id.action_startautoplay);
        idle(30_000);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 0), played.subList(0, 6));
        nav(a, R.id.speaker);
        played.clear();

        // A search for "ap" gives only two pages, fewer than auto play needs, so it shows the
        // data_empty toast and plays nothing.
        ShowPhraseActivityViewpager two = start(2, "GROUP_LETTER", "ap");
        nav(two, R.id.speaker);
        clickPopupItem(R.id.action_startautoplay);
        assertEquals(app().getString(R.string.data_empty), ShadowToast.getTextOfLatestToast());
        idle(10_000);
        assertTrue(played.isEmpty());

        // A clip that can't be played ends at once, and auto play goes on past it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(app().getCacheDir(), "word_audio").getPath()),
                new IOException("unplayable"));
        // Auto play restarts on the five-page screen a. Each failing clip still creates a player,
        // so the recorded order matches the repeat-on run.
        nav(a, R.id.speaker);
        clickPopupItem(R.id.action_startautoplay);
        idle(30_000);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 0), played.subList(0, 6));
    }

    // The auto play popup saves the interval (used in seconds), keep-screen-on (window flag too) and shuffle; Done returns OK.
    @Test
    public void autoPlaySettingsAreSavedAndDoneReturnsOk() throws Exception {
        ShowPhraseActivityViewpager a = start(3, "GROUP_LETTER", "b");
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The keep-screen-on flag is already set on the window when the screen opens.
        assertEquals(keepOn, a.getWindow().getAttributes().flags & keepOn);
        nav(a, R.id.speaker);
        clickPopupItem(R.id.action_interval);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBarInterval)).setProgress(4);
        dialog.findViewById(R.id.ok_button).performClick();
        // Seekbar progress 4 is stored as 5, one more than the progress, and the interval counts
        // in seconds.
        assertEquals(5, prefs().getInt("pref_play_audio_interval_time", 0));
        assertFalse(dialog.isShowing());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app().getCacheDir(), "word_audio").getPath()),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        List<Integer> played = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(pager(a).getCurrentItem()));
        nav(a, R.id.speaker);
        clickPopupItem(R.id.action_startautoplay);
        // With a 5 s interval, no clip plays within 4.5 s, and the first plays by 5.5 s.
        idle(4_500);
        assertTrue(played.isEmpty());
        idle(1_000);
        assertEquals(1, played.size());

        nav(a, R.id.speaker);
        // Turning the screen option off both stores PREF_SCREEN_ON as false and clears the window
        // flag.
        clickPopupItem(R.id.action_screen);
        assertFalse(prefs().getBoolean("PREF_SCREEN_ON", true));
        assertEquals(0, a.getWindow().getAttributes().flags & keepOn);
        nav(a, R.id.speaker);
        // The shuffle item writes the key PREF_AUDIO_SHUTTLE.
        clickPopupItem(R.id.action_shuttle_audio);
        assertTrue(prefs().getBoolean("PREF_AUDIO_SHUTTLE", false));

        // Done sets RESULT_OK and finishes the screen.
        nav(a, R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    // Recording asks for the microphone first, then records showing the elapsed time until a
    // second tap stops it; the recording plays back once it exists, ending the recording first.
    @Test
    public void voiceIsRecordedAndPlayedBack() throws Exception {
        // Searching for "apple" gives a single page, whose word names the voice file.
        ShowPhraseActivityViewpager a = start(2, "GROUP_LETTER", "apple");
        View page = page(a);
        // Without the RECORD_AUDIO permission, the record tap only requests it, and the icon stays
        // at start.
        page.findViewById(R.id.phrase_row1_layout2).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(R.drawable.ic_start_voice_recording, icon(page, R.id.btn_voice_record));

        // Play with no recording file shows a toast instead of playing.
        page.findViewById(R.id.phrase_row1_layout3).performClick();
        assertEquals("Please record your voice!", ShadowToast.getTextOfLatestToast());

        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted, the tap starts recording, and the status shows elapsed time
        // as mm:ss, so 2 s reads "00:02".
        page.findViewById(R.id.phrase_row1_layout2).performClick();
        assertEquals(R.drawable.ic_stop_voice_recording, icon(page, R.id.btn_voice_record));
        idle(2_000);
        assertEquals("00:02", ((TextView) page.findViewById(R.id.showPhraseStatus)).getText().toString());
        // A second tap stops recording, and the status then stays frozen at "00:02".
        page.findViewById(R.id.phrase_row1_layout2).performClick();
        assertEquals(R.drawable.ic_start_voice_recording, icon(page, R.id.btn_voice_record));
        idle(2_000);
        assertEquals("00:02", ((TextView) page.findViewById(R.id.showPhraseStatus)).getText().toString());
        // A third tap starts recording again, so that the play tap below has to end it.
        page.findViewById(R.id.phrase_row1_layout2).performClick();

        // A file at DialogHelper's voice path for "apple" makes the recording exist. It is
        // registered as a 500 ms clip.
        File recording = new File(DialogHelper.getAudioDirectory(a), DialogHelper.getVoiceFileName("apple"));
        assertTrue(recording.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Play ends the recording first, so the record icon resets, then shows the stop icon while
        // playing and reverts once the 500 ms clip ends.
        page.findViewById(R.id.phrase_row1_layout3).performClick();
        assertEquals(R.drawable.ic_start_voice_recording, icon(page, R.id.btn_voice_record));
        assertEquals(R.drawable.ic_stop_play_30dp, icon(page, R.id.btnPlayVoicerecord));
        idle(1_000);
        assertEquals(R.drawable.ic_start_voice_record, icon(page, R.id.btnPlayVoicerecord));
    }

    private static int icon(View page, int id) {
        // Returns the resource id the drawable was inflated from, so the test can compare icons by
        // id.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
