/*
 * Robolectric tests of the typed-answer practice screen. start opens it for a group with flag 0,
 * and answer types into the field and submits. The tests read the result line
 * (right/answered/percentage to two decimals), its green or red background, the toasts, the score
 * and review dialogs, and the stored flag of practice row 2.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActitivyInputGameTest extends AppTestCase {

    /** Opened as MainActivity opens it from its list of practice groups. */
    private Actitivy_Input_Game start(int group) {
        Intent intent = new Intent(app(), Actitivy_Input_Game.class);
        intent.putExtra("group", group);
        intent.putExtra("flag", 0);
        return Robolectric.buildActivity(Actitivy_Input_Game.class, intent).setup().get();
    }

    private void answer(Actitivy_Input_Game a, String text) {
        ((EditText) a.findViewById(R.id.edit_answer)).setText(text);
        a.findViewById(R.id.button_submit).performClick();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(Actitivy_Input_Game a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private int resultColor(Actitivy_Input_Game a) {
        return ((ColorDrawable) a.findViewById(R.id.view_result).getBackground()).getColor();
    }

    // Job: a group of ten typed answers, scored, reviewed, flagged and reset.
    @Test
    public void groupIsAnsweredScoredReviewedAndReset() {
        Actitivy_Input_Game a = start(2);
        // Group 2 holds the first ten words, hence the title " 1 to 10" and the first word "able".
        assertEquals(" 1 to 10", text(a, R.id.edit_title));
        a.findViewById(R.id.button_start).performClick();
        assertEquals("able", text(a, R.id.view_word));
        answer(a, "able");
        // One right of one answered gives 100.00%. After the wrong "x", 1 of 2 gives 50.00% in
        // red.
        assertEquals("1/1/100.00%", text(a, R.id.view_result));
        assertEquals(Color.GREEN, resultColor(a));
        answer(a, "x");
        assertEquals("1/2/50.00%", text(a, R.id.view_result));
        assertEquals(Color.RED, resultColor(a));
        // An answer of only spaces is refused with a toast, and the count stays at 1/2.
        answer(a, "  ");
        assertEquals("Please input your answer!", ShadowToast.getTextOfLatestToast());
        assertEquals("1/2/50.00%", text(a, R.id.view_result));
        a.findViewById(R.id.button_reveal).performClick();
        // Reveal shows the current word, "after", the third of the group.
        assertEquals("after", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.button_flag).performClick();
        // Each flag tap flips the stored flag of practice row 2, from 0 to 1 and back.
        assertEquals(1, number("practice", "flag", 2));
        a.findViewById(R.id.button_flag).performClick();
        assertEquals(0, number("practice", "flag", 2));
        // These eight right answers finish the ten words: 9 right of 10 is 90.00%.
        for (String w : new String[]{"after", "again", "answer", "apple", "apply", "arrive", "baby", "bag"}) {
            answer(a, w);
        }
        assertEquals("9/10/90.00%", text(a, R.id.view_result));
        // With all ten answered, submitting again shows the score dialog (9 right, 1 wrong), whose
        // button opens the review list.
        answer(a, "");
        Dialog score = ShadowDialog.getLatestDialog();
        assertEquals("9", text(score.getWindow().getDecorView(), R.id.dialog_score));
        assertEquals("1", text(score.getWindow().getDecorView(), R.id.dialog_wrong));
        score.findViewById(R.id.dialog_scoreresult_button).performClick();
        ListView review = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_result_listview);
        // Review row 1 is the second question, where "x" was typed for "about" and marked Wrong;
        // row 0, "able", is Right.
        View row = review.getAdapter().getView(1, null, review);
        assertEquals("2. about", text(row, R.id.row_question));
        assertEquals("x", text(row, R.id.row_your_answer));
        assertEquals("about", text(row, R.id.row_right_answer));
        assertEquals("Wrong", text(row, R.id.row_mark));
        assertEquals("Right", text(review.getAdapter().getView(0, null, review), R.id.row_mark));
        // Going on from the finished group leaves practice row 2 flagged 1.
        a.findViewById(R.id.button_next).performClick();
        assertEquals(1, number("practice", "flag", 2));
        // Reset brings back the start button, and a new round counts from zero: a wrong first
        // answer gives 0/1/0.00%.
        a.findViewById(R.id.edit_reset).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_start).getVisibility());
        a.findViewById(R.id.button_start).performClick();
        answer(a, "x");
        assertEquals("0/1/0.00%", text(a, R.id.view_result));
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        // The menu's reset does the same and also empties the result line.
        a.onOptionsItemSelected(menu.findItem(R.id.action_resetpractice));
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_start).getVisibility());
        assertEquals("", text(a, R.id.view_result));
    }

    // Rule: case, runs of (no-break) spaces and one trailing period don't make an answer wrong.
    @Test
    public void answerIsNormalisedBeforeComparing() {
        Actitivy_Input_Game a = start(4);
        a.findViewById(R.id.button_start).performClick();
        for (int i = 0; i < 5; i++) {
            answer(a, "x");
        }
        // This is the sixth answer, after five wrong ones. Extra spaces, capitals and one trailing
        // period are ignored, so 1 right of 6 gives 16.67%.
        answer(a, "  Look   After. ");
        assertEquals("1/6/16.67%", text(a, R.id.view_result));
        // Only one trailing period is dropped, so "morning.." is wrong and 1 of 7 gives 14.29%.
        answer(a, "morning..");
        assertEquals("1/7/14.29%", text(a, R.id.view_result));
    }

    // The bookmark group: a toast when empty, else the bookmarked words asked in Vietnamese.
    @Test
    public void bookmarkGroupAsksBookmarkedWords() {
        // With no bookmarked words, start only shows a toast and stays visible.
        Actitivy_Input_Game empty = start(1);
        empty.findViewById(R.id.button_start).performClick();
        assertEquals("Please bookmark the phrases, there is no phase items in bookmark!",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.button_start).getVisibility());
        // Bookmarking vocabulary _id 6, "apple", and switching to Vietnamese makes the question
        // show "quả táo". The answer "Apple" counts as right despite its capital.
        db().execSQL("UPDATE vocabulary SET flag = 1 WHERE _id = 6");
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("language_preference", "vi").commit();
        Actitivy_Input_Game a = start(1);
        assertEquals(View.GONE, a.findViewById(R.id.button_flag).getVisibility());
        a.findViewById(R.id.button_start).performClick();
        assertEquals("quả táo", text(a, R.id.view_word));
        answer(a, "Apple");
        assertEquals("1/1/100.00%", text(a, R.id.view_result));
    }
}
