/*
 * Suggests vocabulary entries for a search box. Applying the adapter's filter calls the query
 * provider, which prefix-matches the typed text against the en column and the preferred language's
 * column. It also records the language and the normalised query in fields. bindView then reads
 * those fields to highlight each occurrence of the query in the word and in its meaning. For
 * Vietnamese, the search also checks an accent-free column, and highlighting compares
 * accent-stripped text. Because the fields are shared, rows bound after a new query always use
 * that query's highlighting.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.SearchViewHolder;
import util.DatabaseManager;
import util.DialogHelper;

public class SearchCursorAdapter extends CursorAdapter {
    Cursor cursor;
    Context context;
    /**
     * Runs each time the filter is applied and returns a cursor with _id, the language column and
     * en.
     */
    FilterQueryProvider filterProvider = new FilterQueryProvider() {
        @Override
        public Cursor runQuery(CharSequence constraint) {
            Cursor cur = null;
            if (constraint == null) {
                // A null constraint yields a null cursor, which the base adapter treats as no
                // rows.
                return null;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SearchCursorAdapter.this.context);
            // The language is re-read on each query, so bindView uses the column of the most
            // recent search.
            SearchCursorAdapter.this.language = prefs.getString("language_preference", "en");
            SearchCursorAdapter.this.query = constraint.toString();
            try {
                SQLiteDatabase database = DatabaseManager.getInstance().getDatabase(SearchCursorAdapter.this.context);
                if (SearchCursorAdapter.this.language.equals("vi")) {
                    String storedForm = constraint.toString().replace(" ", "\u00a0");
                    // The converted form is stored so bindView highlights against the stored text.
                    SearchCursorAdapter.this.query = storedForm;
                    // Three prefix patterns are used: the converted text against en and the
                    // language column, and the accent-stripped input against vi_unaccent.
                    cur = database.rawQuery("SELECT _id, " + SearchCursorAdapter.this.language + ", en  FROM  vocabulary where en like ? or " + SearchCursorAdapter.this.language + " like ? or vi_unaccent like ? ", new String[]{storedForm.replace(" ", "\u00a0") + "%", storedForm + "%", DialogHelper.removeAccents(constraint.toString()) + "%"});
                } else {
                    String storedForm = constraint.toString().replace(" ", "\u00a0");
                    SearchCursorAdapter.this.query = storedForm;
                    // Here the language column is matched with the raw input, and only en uses the
                    // converted form.
                    cur = database.rawQuery("SELECT _id, " + SearchCursorAdapter.this.language + ", en  FROM  vocabulary where en like ? or " + SearchCursorAdapter.this.language + " like ? ", new String[]{storedForm + "%", constraint.toString() + "%"});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any exception, the method returns null, meaning no results.
            return cur;
        }
    };
    /**
     * Written by the filter and read by bindView. It starts as "en" until the first query runs.
     */
    String language = "en";
    /**
     * Empty until the first query, so rows bound before any search are shown without highlights.
     */
    String query = "";

    public SearchCursorAdapter(Context context2, Cursor cursor2) {
        // false disables automatic requery.
        super(context2, cursor2, false);
        this.cursor = cursor2;
        this.context = context2;
        // Without this provider, filtering would not reach the database.
        setFilterQueryProvider(this.filterProvider);
    }

    @Override
    public void bindView(View view, Context context2, Cursor cursor2) {
        SpannableString wordSpan;
        SpannableString meaningSpan;
        try {
            SearchViewHolder holder = (SearchViewHolder) view.getTag();
            String word = cursor2.getString(cursor2.getColumnIndex("en"));
            String meaning = cursor2.getString(cursor2.getColumnIndex(this.language));
            // Highlights the parts that match the search text
            if (this.query == null || this.query.isEmpty()) {
                wordSpan = null;
            } else {
                wordSpan = new SpannableString(word);
                // Quote makes the query a literal, so characters such as "." or "(" match
                // themselves.
                Matcher ma = Pattern.compile(Pattern.quote(this.query), Pattern.CASE_INSENSITIVE).matcher(word);
                // A clear span covers the whole word first, then each match gets the blue span.
                wordSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, wordSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // find continues after each match, so for query "an" in "Banana" it marks spans 1
                // to 3 and 3 to 5.
                while (ma.find()) {
                    wordSpan.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), ma.start(), ma.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (wordSpan != null) {
                holder.english.setText(wordSpan);
            } else {
                holder.english.setText(word);
            }
            // Non-Vietnamese meanings are highlighted the same way as the word, with a literal,
            // case-insensitive match.
            if (!this.language.equals("vi")) {
                if (this.query == null || this.query.isEmpty()) {
                    meaningSpan = null;
                } else {
                    meaningSpan = new SpannableString(meaning);
                    Matcher m = Pattern.compile(Pattern.quote(this.query), Pattern.CASE_INSENSITIVE).matcher(meaning);
                    meaningSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, meaningSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    while (m.find()) {
                        meaningSpan.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (meaningSpan != null) {
                    holder.translation.setText(meaningSpan);
                } else {
                    holder.translation.setText(meaning);
                }
            } else {
                // Vietnamese is matched without accents
                SpannableString accentFreeSpan = null;
                // Non-breaking spaces are turned back into spaces before accents are stripped, so
                // the query lines up with the stripped meaning.
                String plainQuery = DialogHelper.removeAccents(this.query.replace("\u00a0", " "));
                String plainMeaning = DialogHelper.removeAccents(meaning);
                // An empty stripped query leaves accentFreeSpan null, and the meaning is shown
                // plain.
                if (plainQuery != null && !plainQuery.isEmpty()) {
                    accentFreeSpan = new SpannableString(meaning);
                    // Matching runs on the stripped meaning, but the spans are placed at the same
                    // offsets in the original meaning text.
                    Matcher m2 = Pattern.compile(Pattern.quote(plainQuery), Pattern.CASE_INSENSITIVE).matcher(plainMeaning);
                    accentFreeSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, accentFreeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    while (m2.find()) {
                        accentFreeSpan.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), m2.start(), m2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (accentFreeSpan != null) {
                    holder.translation.setText(accentFreeSpan);
                } else {
                    holder.translation.setText(meaning);
                }
            }
        } catch (Exception e) {
            // A failure while binding is only logged, and the row keeps its previous text.
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context2, Cursor cursor2, ViewGroup viewGroup) {
        // A single layout is used, independent of the theme preference.
        View inflate = LayoutInflater.from(context2).inflate(R.layout.search_popup_item, viewGroup, false);
        SearchViewHolder holder = new SearchViewHolder();
        holder.english = (TextView) inflate.findViewById(R.id.text_en);
        holder.translation = (TextView) inflate.findViewById(R.id.text_trans);
        inflate.setTag(holder);
        return inflate;
    }
}
