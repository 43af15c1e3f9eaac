/*
 * Binds phrase rows from a vocabulary cursor. Each row gets English text, an optional decoded word
 * type, a decoded transcript, a translation, a bookmark toggle and an overflow menu. Display
 * preferences are read on every bind to decide which parts show and whether the translation or
 * transcript can be expanded by tapping an arrow. Taps and menu actions write to DatabaseManager
 * or change the expanded positions, then call reloadList to ask the host screen to requery and
 * rebind. The list itself is never mutated here. newView must run before bindView, because
 * bindView relies on the PhraseViewHolder tag set there.
 */
package app.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.Activity.ActivityRememberWord;
import com.bratedex.app.en.threethousandsenglishwords.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.threethousandsenglishwords.R;
import com.bratedex.app.en.threethousandsenglishwords.Utils.MyJNIService;

import model.PhraseViewHolder;
import util.DatabaseManager;
import util.DialogHelper;
import util.PreferenceHelper;
import util.TextDecoder;

public class PhraseListAdapter extends CursorAdapter {
    private ClipData clipData;
    private ClipboardManager clipboardManager;
    Context context;
    Cursor cursor;
    /**
     * Cached copy of pref_display_lang, refreshed at the start of each bind.
     */
    int displayLang = 0;
    /**
     * -2 means no row is expanded. Cursor positions start at 0, so -2 never equals a real row.
     */
    int expandedPosition = -2;
    /**
     * Same scheme as expandedPosition, kept separately so the transcript can be opened on a
     * different row.
     */
    int expandedTranscriptPosition = -2;
    String groupLetter;
    String languageCode;
    int requestFrom;

    public PhraseListAdapter(Context context2, Cursor cursor2, String languageCode2, int requestFrom2) {
        super(context2, cursor2, 0);
        this.languageCode = languageCode2;
        this.context = context2;
        this.cursor = cursor2;
        this.requestFrom = requestFrom2;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context2);
        // The languageCode argument is replaced here by the language_preference value (default
        // "en"). The translation column therefore follows the setting, not the caller.
        this.languageCode = preferences.getString("language_preference", "en");
    }

    @Override
    public void bindView(View view, Context context2, Cursor cursor2) {
        try {
            String fromOut = cursor2.getString(cursor2.getColumnIndex("en"));
            // Non-breaking spaces in the stored text become ordinary spaces for display. The raw
            // fromOut is still what gets copied to the clipboard.
            String toOut = fromOut.replace("\u00a0", " ");
            // Blob columns are decoded through the native service
            byte[] typeByte = cursor2.getBlob(cursor2.getColumnIndex("type"));
            if (typeByte != null) {
                // If the en text is "run" and the decoded type is "verb", the shown label becomes
                // "run (verb)". A null blob leaves the label as plain text.
                toOut = toOut + " (" + TextDecoder.getInstance().decode(MyJNIService.run(typeByte)) + ")";
            }
            byte[] transByte = cursor2.getBlob(cursor2.getColumnIndex("trans"));
            String transcriptWord = "";
            if (transByte != null) {
                // A null blob leaves the transcript as an empty string rather than null.
                transcriptWord = TextDecoder.getInstance().decode(MyJNIService.run(transByte));
            }
            // Reads the column named after the language code, for example column "fr" for code
            // "fr", so that column must be in the cursor.
            String translateWord = cursor2.getString(cursor2.getColumnIndex(this.languageCode));
            // Captured for the listeners below, which compare it with the expanded fields at click
            // time, not at bind time.
            int position = cursor2.getPosition();
            PhraseViewHolder holder = (PhraseViewHolder) view.getTag();
            // 0 shows English with an arrow that reveals the translation. 1 shows the translation
            // with an arrow that reveals English. 2 shows both with no arrows. Any other value
            // only makes the translation visible.
            this.displayLang = PreferenceHelper.getInt(this.context, "pref_display_lang", 2);
            if (this.displayLang == 0) {
                holder.englishView.setVisibility(View.VISIBLE);
                holder.englishIcon.setVisibility(View.VISIBLE);
                holder.translationIcon.setVisibility(View.GONE);
                // If expandedPosition is 3, the row at position 3 shows its translation and a down
                // arrow, while every other row hides it and shows a left arrow.
                if (position != this.expandedPosition) {
                    holder.englishIcon.setImageResource(R.drawable.ic_arrow_left);
                    holder.translationView.setVisibility(View.GONE);
                } else {
                    holder.translationView.setVisibility(View.VISIBLE);
                    holder.englishIcon.setImageResource(R.drawable.ic_arrow_down);
                }
            } else if (this.displayLang == 1) {
                holder.translationIcon.setVisibility(View.VISIBLE);
                holder.translationView.setVisibility(View.VISIBLE);
                holder.englishIcon.setVisibility(View.GONE);
                if (position != this.expandedPosition) {
                    holder.translationIcon.setImageResource(R.drawable.ic_arrow_left);
                    holder.englishView.setVisibility(View.GONE);
                } else {
                    holder.englishView.setVisibility(View.VISIBLE);
                    holder.translationIcon.setImageResource(R.drawable.ic_arrow_down);
                }
            } else if (this.displayLang != 2) {
                // Other views keep whatever visibility the recycled row last had.
                holder.translationView.setVisibility(View.VISIBLE);
            } else {
                holder.englishIcon.setVisibility(View.GONE);
                holder.translationIcon.setVisibility(View.GONE);
                holder.translationView.setVisibility(View.VISIBLE);
                holder.englishView.setVisibility(View.VISIBLE);
            }
            holder.englishView.setText(DialogHelper.formatText(toOut));
            holder.transcriptView.setText(transcriptWord);
            holder.translationView.setText(translateWord);
            // Transcript mode 0 shows it with no arrow, 1 hides it and its arrow, and 2 makes it
            // collapsible through expandedTranscriptPosition.
            int displayTranscript = PreferenceHelper.getInt(this.context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
            if (displayTranscript != 0) {
                if (displayTranscript != 1) {
                    if (displayTranscript == 2) {
                        if (position == this.expandedTranscriptPosition) {
                            holder.transcriptView.setVisibility(View.VISIBLE);
                            holder.transcriptIcon.setImageResource(R.drawable.ic_arrow_down);
                        } else {
                            holder.transcriptIcon.setVisibility(View.VISIBLE);
                            holder.transcriptIcon.setImageResource(R.drawable.ic_arrow_left);
                            holder.transcriptView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.transcriptIcon.setVisibility(View.GONE);
                    holder.transcriptView.setVisibility(View.GONE);
                }
            } else {
                holder.transcriptIcon.setVisibility(View.GONE);
                holder.transcriptView.setVisibility(View.VISIBLE);
            }
            // getColumnIndexOrThrow throws on a missing column. The outer catch then only logs,
            // leaving the row with its recycled content and listeners.
            int remembered = cursor2.getInt(cursor2.getColumnIndexOrThrow("isremember"));
            int flag = cursor2.getInt(cursor2.getColumnIndexOrThrow("flag"));
            int id = cursor2.getInt(cursor2.getColumnIndexOrThrow("_id"));
            // The bookmark icon reflects the flag value in this cursor snapshot.
            if (flag == 1) {
                holder.flagButton.setImageResource(R.drawable.checkedactivated);
            } else {
                holder.flagButton.setImageResource(R.drawable.checkedunactivated);
            }
            // Listeners are replaced on every bind because views are recycled across positions.
            // Each one captures this row's flag, id and position.
            holder.flagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new value is the inverse of the captured flag: 1 becomes false, and
                    // anything else becomes true.
                    if (flag == 1) {
                        DatabaseManager.getInstance().setFlag(id, false);
                    } else {
                        DatabaseManager.getInstance().setFlag(id, true);
                    }
                    // The click does not change the cursor. The new flag appears only after the
                    // host requeries in response to the broadcast.
                    PhraseListAdapter.this.reloadList();
                }
            });
            holder.englishIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the expanded row collapses it, and tapping another row moves the
                    // expansion there, so at most one row is expanded. The English and translation
                    // arrows share this field.
                    if (PhraseListAdapter.this.expandedPosition == position) {
                        PhraseListAdapter.this.expandedPosition = -2;
                    } else {
                        PhraseListAdapter.this.expandedPosition = position;
                    }
                    PhraseListAdapter.this.reloadList();
                }
            });
            holder.transcriptIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same toggle as the text arrows but on its own field, so transcript and text
                    // expansion are independent.
                    if (PhraseListAdapter.this.expandedTranscriptPosition == position) {
                        PhraseListAdapter.this.expandedTranscriptPosition = -2;
                    } else {
                        PhraseListAdapter.this.expandedTranscriptPosition = position;
                    }
                    PhraseListAdapter.this.reloadList();
                }
            });
            holder.translationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PhraseListAdapter.this.expandedPosition == position) {
                        PhraseListAdapter.this.expandedPosition = -2;
                    } else {
                        PhraseListAdapter.this.expandedPosition = position;
                    }
                    PhraseListAdapter.this.reloadList();
                }
            });
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh menu is built on every tap, so its checked state and titles come
                    // from this row's captured values.
                    PopupMenu popupMenu = new PopupMenu(PhraseListAdapter.this.context, v);
                    popupMenu.inflate(R.menu.phrase_menu);
                    if (remembered == 1) {
                        // Items are addressed by index, so indexes 0 and 2 depend on the item
                        // order in the phrase_menu resource.
                        popupMenu.getMenu().getItem(0).setChecked(true);
                    } else {
                        popupMenu.getMenu().getItem(0).setChecked(false);
                    }
                    if (flag == 1) {
                        popupMenu.getMenu().getItem(2).setTitle(PhraseListAdapter.this.context.getString(R.string.remove_from_bookmark));
                    } else {
                        popupMenu.getMenu().getItem(2).setTitle(PhraseListAdapter.this.context.getString(R.string.Bookmark));
                    }
                    popupMenu.show();
                    // Setting the listener after show still works, because a selection can only
                    // arrive from a later user event.
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Starts false so the bookmark and learned actions write the inverse
                            // of the current value. For example, remembered 1 writes false, and
                            // remembered 0 writes true.
                            boolean isFlag = false;
                            switch (menuItem.getItemId()) {
                                case R.id.action_click_to_favorite:
                                    if (flag != 1) {
                                        isFlag = true;
                                    }
                                    DatabaseManager.getInstance().setFlag(id, isFlag);
                                    PhraseListAdapter.this.reloadList();
                                    break;
                                case R.id.action_copy:
                                    // English "hello" with translation "bonjour" copies
                                    // "hello\n - bonjour".
                                    PhraseListAdapter.this.clipboardManager = (ClipboardManager) PhraseListAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    PhraseListAdapter.this.clipData = ClipData.newPlainText("text", fromOut + "\n - " + translateWord);
                                    PhraseListAdapter.this.clipboardManager.setPrimaryClip(PhraseListAdapter.this.clipData);
                                    Toast.makeText(PhraseListAdapter.this.context, "Text Copied", Toast.LENGTH_SHORT).show();
                                    break;
                                case R.id.action_click_to_learned:
                                    if (remembered != 1) {
                                        isFlag = true;
                                    }
                                    DatabaseManager.getInstance().setRemember(id, isFlag);
                                    PhraseListAdapter.this.reloadList();
                                    break;
                                case R.id.action_remember:
                                    Intent rememberIntent = new Intent(PhraseListAdapter.this.context, ActivityRememberWord.class);
                                    Bundle bundleX = new Bundle();
                                    bundleX.putInt("VERB_ID", id);
                                    // This action passes a fixed REQUEST_FROM of 4 rather than the
                                    // adapter's requestFrom.
                                    bundleX.putInt("REQUEST_FROM", 4);
                                    bundleX.putInt("LISTPOSITION", position);
                                    // getGroupLetter returns null unless setGroupLetter was
                                    // called, in which case the extra is null.
                                    bundleX.putString("GROUP_LETTER", PhraseListAdapter.this.getGroupLetter());
                                    rememberIntent.putExtras(bundleX);
                                    PhraseListAdapter.this.context.startActivity(rememberIntent);
                                    break;
                                case R.id.action_view_detail:
                                    Intent i = new Intent(PhraseListAdapter.this.context, ShowPhraseActivityViewpager.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("VERB_ID", id);
                                    bundle.putInt("REQUEST_FROM", PhraseListAdapter.this.requestFrom);
                                    bundle.putInt("LISTPOSITION", position);
                                    bundle.putString("GROUP_LETTER", PhraseListAdapter.this.getGroupLetter());
                                    i.putExtras(bundle);
                                    ((Activity) PhraseListAdapter.this.context).startActivityForResult(i, 100);
                                    break;
                            }
                            // Every selection, matched or not, is reported as handled.
                            return true;
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any failure while binding is only logged, so the row may show partly updated or
            // stale content.
            e.printStackTrace();
        }
    }

    @Override
    public void changeCursor(Cursor cursor2) {
        // The base call swaps in the new cursor and closes the old one. The field is updated so it
        // never points at the closed cursor.
        super.changeCursor(cursor2);
        this.cursor = cursor2;
    }

    public String getGroupLetter() {
        // Passed as GROUP_LETTER to the detail and remember screens.
        return this.groupLetter;
    }

    // Asks the list screen to reload its data
    protected void reloadList() {
        // Subclasses override this to target a different list, as the bookmark adapter does.
        Intent i = new Intent("RELOAD_LIST_GROUP");
        i.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(i);
    }

    public void setGroupLetter(String groupLetter2) {
        this.groupLetter = groupLetter2;
    }

    @Override
    public View newView(Context context2, Cursor cursor2, ViewGroup viewGroup) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Only "1", which is also the default, picks the light layout. Every other value picks the
        // dark one.
        int layoutID = preferences.getString("theme_preference_updated", "1").equals("1") ? R.layout.phrase_list_item_old : R.layout.phrase_list_item_old_dark;
        // Inflates through the adapter's own context rather than the context passed in.
        View view2 = LayoutInflater.from(this.context).inflate(layoutID, viewGroup, false);
        PhraseViewHolder holder = new PhraseViewHolder();
        holder.englishView = (TextView) view2.findViewById(R.id.en_text);
        holder.translationView = (TextView) view2.findViewById(R.id.translation_text);
        holder.flagButton = (ImageView) view2.findViewById(R.id.flag_button);
        holder.menuButton = (ImageView) view2.findViewById(R.id.more_menu);
        holder.englishIcon = (ImageView) view2.findViewById(R.id.img_en_arrow);
        holder.translationIcon = (ImageView) view2.findViewById(R.id.img_trans_arrow);
        holder.transcriptView = (TextView) view2.findViewById(R.id.transcript_text);
        holder.transcriptIcon = (ImageView) view2.findViewById(R.id.img_transcript_arrow);
        // bindView depends on this tag to reach all eight child views.
        view2.setTag(holder);
        return view2;
    }
}
