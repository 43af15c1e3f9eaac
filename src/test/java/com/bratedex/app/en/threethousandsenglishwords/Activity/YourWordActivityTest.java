/*
 * Drives YourWordActivity, the bookmark list, under Robolectric. open() bookmarks three words,
 * selects vi and a theme, and builds the screen, then idles past the 200 ms before the list gets
 * its adapter. The tests cover sorting that ignores case, the three display modes from the header
 * popup, each action of a row's popup, delete all with its confirmation, and the dark theme. Rows
 * are reached by list child index once the list is laid out.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import util.DatabaseManager;
import util.PreferenceHelper;

public class YourWordActivityTest extends AppTestCase {
    /**
     * These fields are set by open(), so each test calls it first.
     */
    private ActivityController<YourWordActivity> controller;
    private YourWordActivity activity;
    private ListView list;

    /** Bookmarks apple, Good (renamed upper case) and water, then opens the list after its delay. */
    private void open(String theme) {
        // Renaming word 22 to "Good" makes a case-sensitive sort put it first ("G" comes before
        // "a"). Ignoring case puts it between apple and water.
        db().execSQL("UPDATE vocabulary SET en = 'Good' WHERE _id = 22");
        // The words are flagged in the order 29, 22, 6, not in the order the list shows.
        for (int id : new int[]{29, 22, 6}) {
            DatabaseManager.getInstance().setFlag(id, true);
        }
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("language_preference", "vi").putString("theme_preference_updated", theme).commit();
        controller = Robolectric.buildActivity(YourWordActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.bookmarkListView);
        // The adapter is attached only after a delay, so none is present right after setup.
        assertNull(list.getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After the 200 ms delay fires, a plain idle runs whatever work that delayed task posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    /** Opens the androidx popup of the anchor and clicks its item at the position, returned. */
    private MenuItem popup(View anchor, int position) {
        // Tapping the anchor opens its androidx popup. The item at the zero-based position is
        // clicked and returned, so a test can also check its title.
        anchor.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (MenuItem) menu.getItemAtPosition(position);
    }

    /** The row's English; the empty type blobs of the shipped data add " ()". */
    private String en(int row) {
        // Without the " ()" suffix, "apple" can be compared as plain text.
        return text(row, R.id.en_text).replace(" ()", "");
    }

    private int visibility(int row, int id) {
        return view(row, id).getVisibility();
    }

    // Rows sorted ignoring case; each display mode is stored and rebinds the rows; the arrow of
    // mode 0 expands one row.
    @Test
    public void sortedRowsDisplayModesAndExpand() {
        open("1");
        assertEquals(3, list.getCount());
        assertEquals("apple", en(0));
        assertEquals("Good", en(1));
        assertEquals("water", en(2));
        assertEquals("quả táo", text(0, R.id.translation_text));
        View menuButton = activity.findViewById(R.id.btnminfo);
        // Header items 1, 2 and 3 store pref_display_lang as 0, 1 and 2. Mode 0 hides every
        // translation and shows the English arrow.
        popup(menuButton, 1);
        assertEquals(0, PreferenceHelper.getInt(app(), "pref_display_lang", -1));
        assertEquals(View.GONE, visibility(1, R.id.translation_text));
        assertEquals(View.VISIBLE, visibility(1, R.id.img_en_arrow));
        // The arrow expands only its own row: row 1 shows its translation while row 0 stays
        // hidden.
        view(1, R.id.img_en_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(1, R.id.translation_text));
        assertEquals(View.GONE, visibility(0, R.id.translation_text));
        // Mode 1 hides the English instead and shows the translation arrow.
        popup(menuButton, 2);
        assertEquals(1, PreferenceHelper.getInt(app(), "pref_display_lang", -1));
        assertEquals(View.GONE, visibility(0, R.id.en_text));
        assertEquals(View.VISIBLE, visibility(0, R.id.img_trans_arrow));
        assertEquals("English and translation", popup(menuButton, 3).getTitle().toString());
        assertEquals(2, PreferenceHelper.getInt(app(), "pref_display_lang", -1));
        // Mode 2 shows both texts and no arrows.
        assertEquals(View.VISIBLE, visibility(0, R.id.en_text));
        assertEquals(View.VISIBLE, visibility(0, R.id.translation_text));
        assertEquals(View.GONE, visibility(0, R.id.img_en_arrow));
    }

    private long count(String where) {
        // Counts the vocabulary rows that match the where clause.
        return DatabaseUtils.queryNumEntries(db(), "vocabulary", where);
    }

    // Each item of a row's menu: learned, copy, study, details, and unbookmark last.
    @Test
    public void rowMenuActions() {
        open("1");
        // Row 0 is apple, word 6. Item 0 marks it learned.
        popup(view(0, R.id.more_menu), 0);
        assertEquals(1, count("_id = 6 AND isremember = 1"));
        // Copy puts the English, a newline and " - " followed by the translation on the clipboard.
        popup(view(0, R.id.more_menu), 1);
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals("apple\n - quả táo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Item 3 opens study with REQUEST_FROM 4 and the word's id, and item 4 opens the
        // flashcards on that word.
        popup(view(0, R.id.more_menu), 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityRememberWord.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("REQUEST_FROM", 0));
        assertEquals(6, intent.getIntExtra("VERB_ID", 0));
        popup(view(0, R.id.more_menu), 4);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPhraseActivityViewpager.class.getName(), intent.getComponent().getClassName());
        assertEquals(6, intent.getIntExtra("VERB_ID", 0));
        // Item 2 removes the bookmark, and the list refreshes to two rows with Good first. It runs
        // last because it removes row 0.
        popup(view(0, R.id.more_menu), 2);
        assertEquals(0, count("_id = 6 AND flag = 1"));
        assertEquals(2, list.getCount());
        assertEquals("Good", en(0));
    }

    // Delete all clears every bookmark once the dialog is confirmed, and the list empties; closing
    // the screen closes the list's cursor.
    @Test
    public void deleteAllAfterConfirming() {
        open("1");
        // Delete all opens a confirmation first. Only the positive button clears every flag.
        activity.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("flag = 1"));
        assertEquals(0, list.getCount());
        // This is the cursor the adapter holds after the refresh, which destroying the screen must
        // close.
        Cursor last = ((CursorAdapter) list.getAdapter()).getCursor();
        controller.destroy();
        assertTrue(last.isClosed());
    }

    // The dark theme variant opens and lists the bookmarks.
    @Test
    public void darkThemeOpens() {
        // Theme value "2" is the dark variant, and it lists the same bookmarks.
        open("2");
        assertEquals("apple", en(0));
    }
}
