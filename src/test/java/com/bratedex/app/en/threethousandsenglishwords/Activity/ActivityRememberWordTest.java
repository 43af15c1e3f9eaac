/*
 * Robolectric tests of the letter-tapping spelling screen. start opens it for group 2 with a
 * REQUEST_FROM and list position, and keeps the controller so a test can destroy the screen. cell
 * scans the letter grid row by row for a clickable cell showing a letter, and tap and spell click
 * such cells in order. The tests follow the toasts and text colour of the spelled word through the
 * rounds, then undo, hint, navigation, bookmark, remember, the empty-list dialog and audio
 * playback.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

public class ActivityRememberWordTest extends AppTestCase {

    /** Opened as ShowPhraseActivityViewpager's study button opens it for group 2. */
    private ActivityController<ActivityRememberWord> controller;

    private ActivityRememberWord start(int requestFrom, int position) {
        Intent intent = new Intent(app(), ActivityRememberWord.class);
        intent.putExtra("REQUEST_FROM", requestFrom);
        intent.putExtra("GROUP_ID", 2);
        intent.putExtra("LISTPOSITION", position);
        controller = Robolectric.buildActivity(ActivityRememberWord.class, intent).setup();
        return controller.get();
    }

    /** The tappable letter cell showing the letter, or null. */
    private TextView cell(ActivityRememberWord a, char letter) {
        ViewGroup rows = a.findViewById(R.id.rowContainer);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView cell = (TextView) row.getChildAt(i);
                // Only clickable cells count, so a letter that is shown but not tappable is
                // treated as absent and cell returns null.
                if (cell.isClickable() && cell.getText().toString().equals("" + letter)) {
                    return cell;
                }
            }
        }
        return null;
    }

    private void tap(ActivityRememberWord a, char letter) {
        TextView cell = cell(a, letter);
        // Fails naming the missing letter rather than with a NullPointerException.
        assertNotNull("no tappable cell " + letter, cell);
        cell.performClick();
    }

    private void spell(ActivityRememberWord a, String letters) {
        for (char c : letters.toCharArray()) {
            tap(a, c);
        }
    }

    private TextView word(ActivityRememberWord a) {
        return a.findViewById(R.id.word);
    }

    /**
     * Brings the word to round 4: the toasts after the first three correct spellings report (2/5),
     * (3/5) and (4/5).
     */
    private void threeHintRounds(ActivityRememberWord a) {
        spell(a, "about");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(2/5)"));
        spell(a, "about");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(3/5)"));
        spell(a, "about");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(4/5)"));
    }

    // Job: five rounds (three guided by hints, two free) master the word "about".
    @Test
    public void fiveRightRoundsMasterTheWord() {
        // Position 1 of group 2 is "about", the second of its words.
        ActivityRememberWord a = start(4, 1);
        assertEquals("about", ((TextView) a.findViewById(R.id.meaning)).getText().toString());
        assertNull(cell(a, 'b')); // with hints only the next expected letter can be tapped
        threeHintRounds(a);
        spell(a, "about");
        // The fourth spelling is made without hints, and the fifth masters the word, which then
        // turns green.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Great! try without hint, last one"));
        spell(a, "about");
        assertEquals("Congratulation! You're mastered this word (5/5)!", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.GREEN, word(a).getCurrentTextColor());
    }

    // Rule: a wrong answer in round 4 keeps the stage; undoing and fixing the letters advances.
    @Test
    public void wrongHintFreeAnswerKeepsStageUntilUndoneAndFixed() {
        ActivityRememberWord a = start(4, 1);
        threeHintRounds(a);
        // "abotu" swaps the last two letters. Two undos remove "tu" and leave "abo", and "ut"
        // completes the word correctly.
        spell(a, "abotu");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry! "));
        assertEquals(Color.RED, word(a).getCurrentTextColor());
        a.findViewById(R.id.undo).performClick();
        a.findViewById(R.id.undo).performClick();
        assertEquals("abo", word(a).getText().toString());
        spell(a, "ut");
        // The corrected spelling still counts as round four, so the next right spelling masters
        // the word.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Great! try without hint, last one"));
        spell(a, "about");
        assertEquals(Color.GREEN, word(a).getCurrentTextColor());
    }

    // Undo, hint, previous/next at the list's end, bookmark and remember of the shown word, whose
    // icons show the stored values when the word is shown again; closing the screen closes its cursor.
    @Test
    public void controlsActOnTheShownWord() {
        // Position 8 is "baby", second to last in group 2; the last word is "bag" at position 9.
        ActivityRememberWord a = start(4, 8);
        spell(a, "ba");
        // Undo removes only the last tapped letter.
        a.findViewById(R.id.undo).performClick();
        assertEquals("b", word(a).getText().toString());
        a.findViewById(R.id.next_button).performClick();
        assertEquals("bag", ((TextView) a.findViewById(R.id.meaning)).getText().toString());
        assertEquals("", word(a).getText().toString());
        // At the last word the next button hides and previous shows.
        assertEquals(View.GONE, a.findViewById(R.id.next_button).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.previous_button).getVisibility());
        a.findViewById(R.id.hint).performClick();
        assertEquals("bag", ShadowToast.getTextOfLatestToast());
        // Bookmarking and remembering "bag" are expected to set flag and isremember to 1 in
        // vocabulary row 10, and a second bookmark tap sets flag back to 0.
        a.findViewById(R.id.bookmark).performClick();
        a.findViewById(R.id.remember).performClick();
        assertEquals(1, number("vocabulary", "flag", 10));
        assertEquals(1, number("vocabulary", "isremember", 10));
        a.findViewById(R.id.bookmark).performClick();
        assertEquals(0, number("vocabulary", "flag", 10));
        a.findViewById(R.id.previous_button).performClick();
        a.findViewById(R.id.hint).performClick();
        assertEquals("baby", ShadowToast.getTextOfLatestToast());
        // Going back and forth reloads "bag", whose icons must reflect the stored remember 1 and
        // flag 0.
        a.findViewById(R.id.next_button).performClick();
        assertEquals(R.drawable.ic_lightbulb_outline_white_24dp,
                shadowOf(((ImageView) a.findViewById(R.id.remember)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_star_border_white_24dp,
                shadowOf(((ImageView) a.findViewById(R.id.bookmark)).getDrawable()).getCreatedFromResId());
        controller.destroy();
        // Destroying the screen must close its cursor field.
        assertTrue(a.cursor.isClosed());
    }

    // An empty bookmark list offers only a dialog whose OK closes the screen.
    @Test
    public void emptyListShowsDialogThatFinishes() {
        // REQUEST_FROM 1 selects the bookmark list, which is empty here, so a dialog appears in
        // place of a word.
        ActivityRememberWord a = start(1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No word in list, please add more!!!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's click reaches its listener through a message on the main looper,
        // so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    // The speaker plays the word's audio and gets its icon back when playback finishes.
    @Test
    public void speakerPlaysAudioAndRestoresIcon() {
        ActivityRememberWord a = start(4, 1);
        // Registers a 500 ms clip with no preparation delay at the cache path the screen plays
        // from, so playback can run under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(a.getCacheDir(), "word_audio").getPath()),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        ImageView speaker = a.findViewById(R.id.button_back_shrink_row4);
        speaker.performClick();
        // While playing, the speaker shows the stop icon. Idling 600 ms passes the 500 ms end, so
        // completion restores the play icon.
        assertEquals(R.drawable.ic_motorcycle_stop_green_24dp, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.ic_motorcycle_green_24dp, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        assertFalse(a.isFinishing());
    }
}
