/*
 * Drives PracticeWithReview under Robolectric against the test database that AppTestCase provides.
 * The tests check quiz grading and navigation, the direction and audio toggles, the flag button,
 * the too-few-bookmarks dialog and the static index picker. Each test writes the shared default
 * preferences before start() builds the screen, because the screen reads them while it is being
 * set up. Small helpers read view text by id and find a radio button by whether its label matches
 * a given text.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PracticeWithReviewTest extends AppTestCase {

    /**
     * This is the same preference store the activity uses, so a test can seed the language before
     * start() and read the stored toggles back after a click.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Opened as ReviewActivity opens it for a row of the Review table. */
    private PracticeWithReview start(int group) {
        Intent intent = new Intent(app(), PracticeWithReview.class);
        // Group 2 covers words 1 to 10 and group 3 covers words 11 to 20, as the other tests show.
        // Group 1 is the bookmark set, which the too-few-bookmarks test opens.
        intent.putExtra("group", group);
        // Flag 0 stands for an unflagged row, so the first click on the flag button is expected to
        // set the flag rather than clear it.
        intent.putExtra("flag", 0);
        // ShadowMediaPlayer has to know a data source before it can play it. Here the cache file
        // word_audio gets a 1 ms clip that prepares with no delay, so Speak and the practice audio
        // can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app().getCacheDir(), "word_audio").getPath()),
                new ShadowMediaPlayer.MediaInfo(1, 0));
        // setup() runs the activity through create, start, resume and visible, so its views are
        // laid out before any click.
        return Robolectric.buildActivity(PracticeWithReview.class, intent).setup().get();
    }

    private String text(PracticeWithReview a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * With equal set to true, this returns the first button whose label is the text. With equal
     * set to false, it returns the first button whose label differs, which is a wrong option when
     * the text is the right answer. It returns null when no button qualifies.
     */
    private RadioButton option(PracticeWithReview a, String text, boolean equal) {
        RadioGroup options = a.findViewById(R.id.optionRadioGroup);
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton b = (RadioButton) options.getChildAt(i);
            if (b.getText().toString().equals(text) == equal) {
                return b;
            }
        }
        return null;
    }

    /**
     * The start bar should show only on question 1, the end bar only on question 10, and the
     * middle bar on questions 2 to 9.
     */
    private void assertNav(PracticeWithReview a, int start, int middle, int end) {
        assertEquals(start, a.findViewById(R.id.startNavLayout).getVisibility());
        assertEquals(middle, a.findViewById(R.id.middleNavLayout).getVisibility());
        assertEquals(end, a.findViewById(R.id.endNavLayout).getVisibility());
    }

    private void assertAttentionAlert(PracticeWithReview a) {
        // This reads Robolectric's latest framework AlertDialog, not the androidx dialog that the
        // bookmark test inspects.
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Attention!", shadowOf(alert).getTitle().toString());
        assertEquals(a.getString(R.string.pleaseSelectAnOption), shadowOf(alert).getMessage().toString());
        alert.dismiss();
    }

    // Job: ten questions of four distinct options, graded on check, walked through in order.
    @Test
    public void groupQuestionsAreGradedAndNavigated() {
        // With vi selected, the options are the vi column of the words the question shows in
        // English.
        prefs().edit().putString("language_preference", "vi").commit();
        Map<String, String> answers = new HashMap<>();
        // Ids 1 to 10 are exactly the words of group 2, so the map holds each question's right
        // answer keyed by its English.
        try (Cursor c = db().rawQuery("SELECT en, vi FROM vocabulary WHERE _id <= 10", null)) {
            while (c.moveToNext()) {
                answers.put(c.getString(0), c.getString(1));
            }
        }
        PracticeWithReview a = start(2);
        // Skipping with nothing selected raises the Attention alert, and question 1 stays on
        // screen.
        a.findViewById(R.id.optionSkipButton).performClick();
        assertAttentionAlert(a);
        assertEquals("1. able", text(a, R.id.questionText));
        // option(false) takes the first label that is not the right answer, so this is a wrong
        // pick, shown in red.
        option(a, "có thể", false).performClick();
        assertEquals("Wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, option(a, "có thể", false).getCurrentTextColor());
        // The same question can still be answered after a wrong pick, and the right answer then
        // turns green.
        option(a, "có thể", true).performClick();
        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.parseColor("#06A94D"), option(a, "có thể", true).getCurrentTextColor());
        for (int q = 1; q <= 10; q++) {
            assertEquals("Question (" + q + "/10)", text(a, R.id.progressText));
            assertNav(a, q == 1 ? View.VISIBLE : View.GONE, q > 1 && q < 10 ? View.VISIBLE : View.GONE,
                    q == 10 ? View.VISIBLE : View.GONE);
            // The question text reads "N. word", so the prefix is 3 characters for N below 10 and
            // 4 for question 10. For example, "1. able".substring(3) gives "able".
            String answer = answers.get(text(a, R.id.questionText).substring(q < 10 ? 3 : 4));
            RadioGroup options = a.findViewById(R.id.optionRadioGroup);
            Set<String> texts = new HashSet<>();
            for (int i = 0; i < options.getChildCount(); i++) {
                texts.add(((RadioButton) options.getChildAt(i)).getText().toString());
            }
            // There are four buttons with four distinct labels, one of them the answer, and all of
            // them are translations of this group's words.
            assertEquals(4, options.getChildCount());
            assertEquals(4, texts.size());
            assertTrue(texts.contains(answer));
            assertTrue(answers.values().containsAll(texts));
            // On question 2 nothing is selected yet, so Next raises the alert instead of moving
            // on.
            if (q == 2) {
                a.findViewById(R.id.optionNextButton).performClick();
                assertAttentionAlert(a);
            }
            // Question 1's forward button is Skip on the start bar and later questions use Next on
            // the middle bar. Question 10 has no forward button, so the loop stops there.
            if (q < 10) {
                ((RadioButton) options.getChildAt(0)).performClick();
                a.findViewById(q == 1 ? R.id.optionSkipButton : R.id.optionNextButton).performClick();
            }
        }
        // lastButton on the end bar steps back one question, from 10 to 9.
        a.findViewById(R.id.lastButton).performClick();
        assertEquals("Question (9/10)", text(a, R.id.progressText));
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.optionRadioGroup)).getChildAt(0)).performClick();
        // After going forward again to question 10, firstButton jumps straight back to question 1
        // with only the start bar showing.
        a.findViewById(R.id.optionNextButton).performClick();
        a.findViewById(R.id.firstButton).performClick();
        assertEquals("Question (1/10)", text(a, R.id.progressText));
        assertNav(a, View.VISIBLE, View.GONE, View.GONE);
    }

    // The direction toggle swaps questions and answers; the audio toggle is stored; Speak plays
    // the question's audio.
    @Test
    public void togglesFlipDirectionAndAudio() {
        prefs().edit().putString("language_preference", "vi").commit();
        PracticeWithReview a = start(2);
        // The first click clears pref_PREF_DISPLAY_IN_REVIEW and reverses the quiz: the question
        // shows the vi word and "able" becomes an option. A second click restores the English
        // question.
        a.findViewById(R.id.showReviewButton).performClick();
        assertFalse(prefs().getBoolean("pref_PREF_DISPLAY_IN_REVIEW", true));
        assertEquals("1. có thể", text(a, R.id.questionText));
        assertTrue(option(a, "able", true) != null);
        a.findViewById(R.id.showReviewButton).performClick();
        assertEquals("1. able", text(a, R.id.questionText));
        // Each click flips PREF_AUDIO_ENABLE_IN_PRACTICE, so two clicks restore true.
        a.findViewById(R.id.audioButton).performClick();
        assertFalse(prefs().getBoolean("PREF_AUDIO_ENABLE_IN_PRACTICE", true));
        a.findViewById(R.id.audioButton).performClick();
        assertTrue(prefs().getBoolean("PREF_AUDIO_ENABLE_IN_PRACTICE", false));
        int[] played = {0};
        // The listener counts MediaPlayer creations, so exactly one player is made per Speak
        // click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0]++);
        a.findViewById(R.id.speakButton).performClick();
        assertEquals(1, played[0]);
    }

    // Fixed bug: the flag button marks the group's own row of table Review (not practice).
    @Test
    public void flagButtonMarksGroupRowInReviewTable() {
        PracticeWithReview a = start(3);
        // Flagging group 3 touches only that group's Review row. A second click clears the flag
        // again.
        a.findViewById(R.id.flagButton).performClick();
        assertEquals(1, number("Review", "flag", 3));
        assertEquals(0, number("Review", "flag", 2));
        assertEquals(0, number("practice", "flag", 3));
        a.findViewById(R.id.flagButton).performClick();
        assertEquals(0, number("Review", "flag", 3));
    }

    // Fewer than five bookmarked words: a dialog whose OK closes the screen.
    @Test
    public void tooFewBookmarksShowDialogThatFinishes() {
        // This bookmarks four words, one fewer than the five the screen needs.
        db().execSQL("UPDATE vocabulary SET flag = 1 WHERE _id <= 4");
        PracticeWithReview a = start(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.sufficient_data_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work that the OK click posted finish before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    // Rule: four distinct indices in [min, max], never k; with five slots that is all the others.
    @Test
    public void pickDistinctIndicesAvoidsKAndRepeats() {
        // The picker is random, so it is run 200 times to make a repeat or a stray value likely to
        // show up.
        for (int i = 0; i < 200; i++) {
            Set<Integer> picked = new HashSet<>();
            // The arguments are (k, max, min), so (0, 4, 0) allows 0 to 4 without 0, which leaves
            // exactly 1, 2, 3 and 4.
            for (int v : PracticeWithReview.pickDistinctIndices(0, 4, 0)) {
                picked.add(v);
            }
            assertEquals(Set.of(1, 2, 3, 4), picked);
            // (12, 14, 10) allows 10 to 14 without 12, so the call must add 10, 11, 13 and 14 to
            // the earlier set.
            for (int v : PracticeWithReview.pickDistinctIndices(12, 14, 10)) {
                picked.add(v);
            }
            assertEquals(Set.of(1, 2, 3, 4, 10, 11, 13, 14), picked);
        }
    }
}
