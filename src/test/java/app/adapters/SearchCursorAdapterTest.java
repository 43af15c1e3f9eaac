/*
 * Robolectric tests that drive MainActivity's autocomplete search field. type recreates the
 * activity, sets the text, waits for the adapter's cursor and opens the dropdown so its rows can
 * be read, while text and highlight read a row's views. The tests check which words are offered,
 * where the blue highlight falls and what picking a row starts.
 */
package app.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.Activity.MainActivity;
import com.bratedex.app.en.threethousandsenglishwords.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The word search of MainActivity's search field. */
public class SearchCursorAdapterTest extends AppTestCase {
    /**
     * Both are set by each type call, so a test reads the activity and field of its latest search.
     */
    private MainActivity activity;
    private AutoCompleteTextView field;

    /** Types into the search field and waits for the filter thread's suggestions. */
    private ListPopupWindow type(String text) throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        field = activity.findViewById(R.id.search_text);
        field.requestFocus();
        field.setText(text);
        // Filtering runs on a worker thread and posts its result to the main looper, so this polls
        // up to 300 times at 10 ms, about 3 seconds, idling the looper each time until the adapter
        // holds a cursor; if none arrives, the test fails on the counts instead.
        for (int i = 0; i < 300 && ((CursorAdapter) field.getAdapter()).getCursor() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // showDropDown followed by an idle lays out the popup's rows so getChildAt can reach them.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowListPopupWindow.getLatestListPopupWindow();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Start and end of the blue highlight. */
    private static int[] highlight(View row, int id) {
        Spanned text = (Spanned) ((TextView) row.findViewById(id)).getText();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            // Only a span in this exact blue counts; other background spans are skipped, and null
            // means no highlight was found.
            if (span.getBackgroundColor() == Color.parseColor("#0288D1")) {
                return new int[]{text.getSpanStart(span), text.getSpanEnd(span)};
            }
        }
        return null;
    }

    // English prefix search highlights the match; a picked word opens its flashcards.
    @Test
    public void typedPrefixOffersWordsAndPickOpensFlashcards() throws Exception {
        ListPopupWindow popup = type("ap");
        // "ap" matches only the two words starting with it, and both get characters 0 to 2
        // highlighted.
        assertEquals(2, field.getAdapter().getCount());
        String[] words = {"apple", "apply"};
        for (int i = 0; i < 2; i++) {
            View row = popup.getListView().getChildAt(i);
            assertEquals(words[i], text(row, R.id.text_en));
            assertArrayEquals(new int[]{0, 2}, highlight(row, R.id.text_en));
        }
        // Picking the second row, "apply", sends that word as GROUP_LETTER with REQUEST_FROM 2 and
        // writes it into the field.
        popup.performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPhraseActivityViewpager.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("REQUEST_FROM", 0));
        assertEquals("apply", intent.getStringExtra("GROUP_LETTER"));
        assertEquals("apply", field.getText().toString());
    }

    // Vietnamese typed without accents matches vi_unaccent; the accented meaning gets the highlight.
    @Test
    public void vietnameseWithoutAccentsMatchesAccentedMeaning() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("language_preference", "vi").commit();
        // The typed "qua" has no accents, yet it must find the meaning "quả táo".
        ListPopupWindow popup = type("qua");
        assertEquals(1, field.getAdapter().getCount());
        View row = popup.getListView().getChildAt(0);
        assertEquals("apple", text(row, R.id.text_en));
        assertEquals("quả táo", text(row, R.id.text_trans));
        // The span covers "quả", the three accented characters that match the three typed ones.
        assertArrayEquals(new int[]{0, 3}, highlight(row, R.id.text_trans));
    }

    // A typed space matches the no-break space stored in phrases; the field shows a plain space.
    @Test
    public void typedSpaceMatchesStoredNoBreakSpace() throws Exception {
        ListPopupWindow popup = type("look af");
        assertEquals(1, field.getAdapter().getCount());
        // All seven typed characters are highlighted, space included, so the typed space matched
        // the stored one.
        assertArrayEquals(new int[]{0, 7}, highlight(popup.getListView().getChildAt(0), R.id.text_en));
        popup.performItemClick(0);
        assertEquals("look after", field.getText().toString());
    }
}
