/*
 * Opens the app with the stored theme, a search box over the words and a list of groups read from
 * the practice table. A picked suggestion, the keyboard's search action, the all-words menu entry
 * and a group's flashcards all start ShowPhraseActivityViewpager, with the REQUEST_FROM extra (2,
 * 3 or 4) telling it which words to load. A group's other popup choice starts Actitivy_Input_Game
 * with the group's id and flag instead. onCreate also sets the daily word-of-the-day alarm, and
 * onResume either recreates the screen after a theme change or queries the groups again.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.Alarm.MyReceiver;
import com.bratedex.app.en.threethousandsenglishwords.R;

import app.adapters.GroupCursorAdapter;
import app.adapters.SearchCursorAdapter;
import base.BaseActivity;
import util.DatabaseManager;
import util.DialogHelper;
import util.PreferenceHelper;
import util.ThemeManager;

/**
 * The launcher: a word search and the groups, each opening its flashcards or its typing practice.
 * Its menu opens the bookmarks, the multiple-choice review, all words, the choice of words shown
 * and the settings.
 */
public class MainActivity extends BaseActivity {
    AutoCompleteTextView searchText;
    ListView groupListView;
    /**
     * Created on the first onResume and afterwards only given new cursors, so the list keeps one
     * adapter across resumes.
     */
    GroupCursorAdapter adapter;
    /**
     * The theme value this instance was built with; onResume compares it with the stored value to
     * notice a change made in the settings.
     */
    String theme;

    /**
     * A daily alarm whose broadcast reaches MyReceiver, which has the word of the day posted. An
     * alarm already set stays as it is, so opening the app does not push the word back.
     */
    public static void scheduleReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MyReceiver.class);
        // FLAG_NO_CREATE returns an existing PendingIntent without making one, so a non-null
        // result means the alarm's intent is already registered. The request code 0 and the same
        // intent must match the ones below for this check to find it.
        if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The first firing is one day from now, then about once a day; inexact repeating lets the
        // system shift the time, and RTC_WAKEUP wakes the device for it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the theme is applied, so the value matches what this instance is drawn with;
        // "1" is used when nothing is stored.
        theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
        ThemeManager.getInstance().refresh(this);
        ThemeManager.getInstance().apply(this);
        // ThemeManager runs before super.onCreate and setContentView, so whatever theme it sets is
        // in place when the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar();
        searchText = (AutoCompleteTextView) findViewById(R.id.search_text);
        searchText.setAdapter(new SearchCursorAdapter(this, null));
        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the flashcards of the search results for the picked word.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                // The en column of the picked suggestion row. Passing false to setText keeps the
                // box from filtering again and reopening the dropdown.
                String word = cursor.getString(cursor.getColumnIndex("en"));
                searchText.setText(DialogHelper.formatText(word), false);
                Intent intent = new Intent(MainActivity.this, ShowPhraseActivityViewpager.class);
                // REQUEST_FROM 2 carries a single word in GROUP_LETTER; openWords uses 3 for a
                // prefix and a group's flashcards use 4.
                intent.putExtra("REQUEST_FROM", 2);
                intent.putExtra("GROUP_LETTER", word);
                startActivity(intent);
            }
        });
        // The keyboard's search action opens the flashcards of the words beginning with the text.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                String letters = searchText.getText().toString().trim();
                // Any other editor action, or text that is empty once trimmed (for example "   "),
                // is left unhandled by returning false, so the keyboard does its default.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || letters.length() == 0) {
                    return false;
                }
                openWords(letters);
                return true;
            }
        });
        groupListView = (ListView) findViewById(R.id.groupListView);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                // The practice row's _id is the group handed to either screen; flag is passed on
                // to the practice screen unchanged.
                final int group = cursor.getInt(cursor.getColumnIndex("_id"));
                final int flag = cursor.getInt(cursor.getColumnIndex("flag"));
                // The row offers its flashcards or its typing practice.
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_group, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent;
                        // Any item other than the flashcards opens the typing practice.
                        if (item.getItemId() == R.id.action_flashcards) {
                            intent = new Intent(MainActivity.this, ShowPhraseActivityViewpager.class);
                            intent.putExtra("REQUEST_FROM", 4);
                            intent.putExtra("GROUP_ID", group);
                            intent.putExtra("LISTPOSITION", 0);
                        } else {
                            intent = new Intent(MainActivity.this, Actitivy_Input_Game.class);
                            intent.putExtra("group", group);
                            intent.putExtra("flag", flag);
                        }
                        startActivity(intent);
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        // Called on every creation; the check inside scheduleReminder keeps an alarm that is
        // already set from being moved.
        scheduleReminder(this);
        // From Android 13 on, the word of the day needs the user's leave to notify.
        if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
    }

    /**
     * Queries the groups again, so flags set in the practice show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A theme chosen in the settings redraws the launcher in it.
        if (!theme.equals(PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1"))) {
            // recreate runs onCreate again, which re-reads theme; returning skips a query for a
            // screen that is about to be rebuilt.
            recreate();
            return;
        }
        // Every practice row in _id order; the cursor is handed to the adapter.
        Cursor cursor = DatabaseManager.getInstance().getDatabase(this).rawQuery("SELECT * FROM practice ORDER BY _id", null);
        if (adapter == null) {
            adapter = new GroupCursorAdapter(this, cursor, 0);
            groupListView.setAdapter(adapter);
        } else {
            // changeCursor closes the previous cursor, so each resume leaves only the newest one
            // open.
            adapter.changeCursor(cursor);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_bookmarks) {
            startActivity(new Intent(this, YourWordActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_review) {
            startActivity(new Intent(this, ReviewActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_all_words) {
            openWords("*");
            return true;
        }
        if (item.getItemId() == R.id.action_show_words) {
            // The flashcards and the drill show all words (2), the ones not learned (1) or the
            // learned ones (0).
            int displayType = PreferenceHelper.getInt(this, "pref_display_type_deverb", 2);
            // The stored value maps to a list index as 2 - value and back as 2 - which: a stored 2
            // checks item 0 ("All"), and picking item 1 ("Not learned") stores 1.
            new AlertDialog.Builder(this)
                    .setTitle("Show words")
                    .setSingleChoiceItems(new String[]{"All", "Not learned", "Learned"}, 2 - displayType,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Saved as soon as an item is picked, and the dialog closes
                                    // with no confirm button; screens opened afterwards read the
                                    // new value.
                                    PreferenceHelper.putInt(MainActivity.this, "pref_display_type_deverb", 2 - which);
                                    dialog.dismiss();
                                }
                            })
                    .show();
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Items not matched above go to the base handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The flashcards of the words beginning with the letters; "*" gives all words.
     */
    void openWords(String letters) {
        Intent intent = new Intent(this, ShowPhraseActivityViewpager.class);
        // REQUEST_FROM 3 with the letters as GROUP_LETTER; the search action passes the trimmed
        // text and the all-words menu entry passes "*".
        intent.putExtra("REQUEST_FROM", 3);
        intent.putExtra("GROUP_LETTER", letters);
        startActivity(intent);
    }
}
