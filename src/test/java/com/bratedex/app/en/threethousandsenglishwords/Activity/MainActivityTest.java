/*
 * Robolectric tests of the launcher screen. open builds MainActivity and idles the main looper.
 * pickGroup taps a group row and an item of its popup, flashcards builds the viewpager activity
 * from the last started intent and waits for it, and choose picks in the latest single-choice
 * dialog. The tests cover the group list, the options menu, the daily reminder alarm, the
 * flashcard sources and a language setting read by another screen. DatabaseManager and
 * PreferenceHelper set up and check stored state.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.Alarm.MyReceiver;
import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import util.DatabaseManager;
import util.PreferenceHelper;

public class MainActivityTest extends AppTestCase {

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs whatever the activity posted during setup before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String started(MainActivity activity) {
        // getNextStartedActivity pops the queued intent, so successive calls return screens in
        // launch order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps a group row and picks an item of its popup. */
    private void pickGroup(MainActivity activity, int position, int item) {
        ListView list = activity.findViewById(R.id.groupListView);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        ShowPhraseActivityViewpagerTest.clickPopupItem(item);
    }

    /** Opens the flashcards the launcher started last. */
    private ShowPhraseActivityViewpager flashcards(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ShowPhraseActivityViewpager cards = Robolectric.buildActivity(ShowPhraseActivityViewpager.class, intent).setup().get();
        ShowPhraseActivityViewpagerTest.idle(50);
        return cards;
    }

    private String firstWord(ShowPhraseActivityViewpager cards) {
        return ((TextView) ShowPhraseActivityViewpagerTest.page(cards).findViewById(R.id.tv_trans)).getText().toString();
    }

    /** Picks an item of the single-choice dialog shown last. */
    private void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        // Idling lets work that the choice posted to the main looper finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Groups: bookmark first, then 10 words each (_id 3 is words 11..20); flag 1 is highlighted;
    // a row's popup opens the typing practice of that group.
    @Test
    public void groupsListedHighlightedAndOpened() {
        // Flags practice group _id 3 before the screen opens, so its row, at list position 2,
        // loads highlighted.
        DatabaseManager.getInstance().updateFlag("practice", 1, 3);
        MainActivity activity = open();
        ListView list = activity.findViewById(R.id.groupListView);
        String[] labels = {"Bookmark", "Words 1 -> 10", "Words 11 -> 20", "Words 21 -> 30"};
        // There are four rows: the bookmark entry, then three groups of ten, matching the 30 words
        // counted later.
        assertEquals(4, list.getCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.text_1_line)).getText().toString());
            View icon = row.findViewById(R.id.imview_detail);
            // Only row 2 should carry the highlight background; the others keep the plain one.
            assertEquals(i == 2 ? R.drawable.listitem_light_highlight : R.drawable.listitem_light,
                    shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        pickGroup(activity, 2, R.id.action_typing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Actitivy_Input_Game.class.getName(), intent.getComponent().getClassName());
        // Row 2 passes group 3 together with that group's flag, 1.
        assertEquals(3, intent.getIntExtra("group", 0));
        assertEquals(1, intent.getIntExtra("flag", 0));
    }

    // The options menu opens the bookmarks and the review; the daily reminder reaches MyReceiver,
    // is left in place by a second launch, and the user is asked to allow its notification.
    @Test
    public void menuOpensScreensAndReminderIsScheduled() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_bookmarks);
        assertEquals(YourWordActivity.class.getName(), started(activity));
        shadowOf(activity).clickMenuItem(R.id.action_review);
        assertEquals(ReviewActivity.class.getName(), started(activity));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // The reminder repeats daily, and its PendingIntent targets MyReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(MyReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // An hour later, a second launch must neither add nor move the alarm: there is still one,
        // with the same trigger time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        open();
        assertEquals(1, shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertEquals(alarm.triggerAtTime,
                shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);
    }

    // Flashcards: a group row's, the words beginning with the searched letters, all words; the
    // "Show words" choice leaves out the learned word, and an empty search does nothing.
    @Test
    public void flashcardsOfGroupsLettersAndAllWords() {
        MainActivity activity = open();
        pickGroup(activity, 2, R.id.action_flashcards);
        // Row 2, words 11 to 20, opens on "beautiful".
        assertEquals("beautiful", firstWord(flashcards(activity)));
        AutoCompleteTextView search = activity.findViewById(R.id.search_text);
        search.setText("b");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching "b" opens flashcards of words beginning with it, and the title shows the first
        // of five.
        assertEquals("Begin with: 'b' (1/5)", ShowPhraseActivityViewpagerTest.title(flashcards(activity)));
        // peek leaves the queue as it is, so assertSame checks that the blank search started
        // nothing new.
        Intent last = shadowOf(activity).peekNextStartedActivity();
        search.setText(" ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSame(last, shadowOf(activity).peekNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.action_all_words);
        // All words gives one card per word, 30 in total.
        assertEquals(30, ShowPhraseActivityViewpagerTest.pager(flashcards(activity)).getAdapter().getCount());

        // Marks word _id 11 learned, and picking choice 1 of Show words stores display type 1.
        DatabaseManager.getInstance().setRemember(11, true);
        shadowOf(activity).clickMenuItem(R.id.action_show_words);
        choose(1);
        assertEquals(1, PreferenceHelper.getInt(app(), "pref_display_type_deverb", -1));
        pickGroup(activity, 2, R.id.action_flashcards);
        ShowPhraseActivityViewpager cards = flashcards(activity);
        // Group 3 now shows 9 cards, starting at word _id 12, because the learned _id 11 is left
        // out.
        assertEquals(9, ShowPhraseActivityViewpagerTest.pager(cards).getAdapter().getCount());
        assertEquals(value("vocabulary", "en", 12), firstWord(cards));
    }

    // Settings: picking Tiếng Việt in the screen the menu opens makes the next screen translate.
    @Test
    public void settingsLanguageIsReadByTheNextScreen() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The first preference row, language, opens a choice dialog, and item 1 stores "vi".
        fragment.getListView().findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(1);
        assertEquals("vi", PreferenceManager.getDefaultSharedPreferences(app()).getString("language_preference", null));
        // Row 1 is group 2, so its typing practice starts on the group's first word, shown in
        // Vietnamese as "có thể".
        pickGroup(activity, 1, R.id.action_typing);
        Actitivy_Input_Game game = Robolectric.buildActivity(Actitivy_Input_Game.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        game.findViewById(R.id.button_start).performClick();
        assertEquals("có thể", ((TextView) game.findViewById(R.id.view_word)).getText().toString());
    }
}
