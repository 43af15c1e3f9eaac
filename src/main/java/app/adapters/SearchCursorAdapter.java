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

/**
 * Search suggestions. The filter provider runs one query per typed text and stores the language
 * and text, which bindView later uses to pick the column and highlight matches.
 */
public class SearchCursorAdapter extends CursorAdapter {
    Cursor cursor;
    Context context;
    FilterQueryProvider filterProvider = new FilterQueryProvider() {
        @Override
        public Cursor runQuery(CharSequence constraint) {
            Cursor cur = null;
            // A null constraint yields a null cursor and no query.
            if (constraint == null) {
                return null;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SearchCursorAdapter.this.context);
            // The language is read again on every query, so the searched column and the column
            // read in bindView stay the same.
            SearchCursorAdapter.this.language = prefs.getString("language_preference", "en");
            SearchCursorAdapter.this.query = constraint.toString();
            try {
                SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase(SearchCursorAdapter.this.context);
                // The language value is joined into the SQL as a column name, so it must name a
                // column of vocabulary.
                if (SearchCursorAdapter.this.language.equals("vi")) {
                    String stringConstraint = constraint.toString();
                    // Spaces become no-break spaces to match the stored "en" text, which
                    // PhraseListAdapter turns back into spaces for display.
                    String stringConstraint2 = stringConstraint.replace(" ", "\u00a0");
                    SearchCursorAdapter.this.query = stringConstraint2;
                    // Three prefix matches: English, the Vietnamese column, and the
                    // accent-stripped input against vi_unaccent.
                    cur = mDatabase.rawQuery("SELECT _id, " + SearchCursorAdapter.this.language + ", en  FROM  vocabulary where en like ? or " + SearchCursorAdapter.this.language + " like ? or vi_unaccent like ? ", new String[]{stringConstraint2.replace(" ", "\u00a0") + "%", stringConstraint2 + "%", DialogHelper.removeAccents(constraint.toString()) + "%"});
                } else {
                    String stringConstraint3 = constraint.toString().replace(" ", "\u00a0");
                    SearchCursorAdapter.this.query = stringConstraint3;
                    // Only the English argument gets no-break spaces. The translation column is
                    // matched with the text as typed.
                    cur = mDatabase.rawQuery("SELECT _id, " + SearchCursorAdapter.this.language + ", en  FROM  vocabulary where en like ? or " + SearchCursorAdapter.this.language + " like ? ", new String[]{stringConstraint3 + "%", constraint.toString() + "%"});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cur;
        }
    };
    String language = "en";
    String query = "";

    public SearchCursorAdapter(Context context2, Cursor cursor2) {
        // false turns off auto-requery.
        super(context2, cursor2, false);
        this.cursor = cursor2;
        this.context = context2;
        setFilterQueryProvider(this.filterProvider);
    }

    @Override
    public void bindView(View view, Context context2, Cursor cursor2) {
        SpannableString objEn;
        SpannableString objEn2;
        try {
            SearchViewHolder holder = (SearchViewHolder) view.getTag();
            String word = cursor2.getString(cursor2.getColumnIndex("en"));
            String meaning = cursor2.getString(cursor2.getColumnIndex(this.language));
            // Highlights the parts that match the search text
            if (this.query == null || this.query.isEmpty()) {
                objEn = null;
            } else {
                objEn = new SpannableString(word);
                // Quote makes the query a literal, so characters such as "." or "(" match
                // themselves.
                Matcher ma = Pattern.compile(Pattern.quote(this.query), Pattern.CASE_INSENSITIVE).matcher(word);
                // A clear span covers the whole word first, then each match gets the blue span.
                objEn.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, objEn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                while (ma.find()) {
                    objEn.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), ma.start(), ma.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (objEn != null) {
                holder.english.setText(objEn);
            } else {
                holder.english.setText(word);
            }
            // For languages other than Vietnamese, the translation is highlighted with the same
            // literal query.
            if (!this.language.equals("vi")) {
                if (this.query == null || this.query.isEmpty()) {
                    objEn2 = null;
                } else {
                    SpannableString objTrans = new SpannableString(meaning);
                    Matcher m = Pattern.compile(Pattern.quote(this.query), Pattern.CASE_INSENSITIVE).matcher(meaning);
                    objTrans.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, objTrans.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    while (m.find()) {
                        objTrans.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    objEn2 = objTrans;
                }
                if (objEn2 != null) {
                    holder.translation.setText(objEn2);
                } else {
                    holder.translation.setText(meaning);
                }
            } else {
                // Vietnamese is matched without accents
                SpannableString objTrans2 = null;
                // No-break spaces are turned back into spaces, and both sides are accent-stripped.
                // Offsets found in the stripped meaning are applied to the original, so this
                // relies on removeAccents keeping the character count.
                String strRemove = DialogHelper.removeAccents(this.query.replace("\u00a0", " "));
                String strSpace = DialogHelper.removeAccents(meaning);
                if (strRemove != null && !strRemove.isEmpty()) {
                    SpannableString objTrans3 = new SpannableString(meaning);
                    Matcher m2 = Pattern.compile(Pattern.quote(strRemove), Pattern.CASE_INSENSITIVE).matcher(strSpace);
                    objTrans3.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, objTrans3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    while (m2.find()) {
                        objTrans3.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), m2.start(), m2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    objTrans2 = objTrans3;
                }
                if (objTrans2 != null) {
                    holder.translation.setText(objTrans2);
                } else {
                    holder.translation.setText(meaning);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context2, Cursor cursor2, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(context2).inflate(R.layout.search_popup_item, viewGroup, false);
        SearchViewHolder holder = new SearchViewHolder();
        holder.english = (TextView) inflate.findViewById(R.id.text_en);
        holder.translation = (TextView) inflate.findViewById(R.id.text_trans);
        inflate.setTag(holder);
        return inflate;
    }
}
