/*
 * Shows the vocabulary rows whose flag is 1, sorted case-insensitively by the en column, and lets
 * the user open one, change the display mode or delete all bookmarks. onCreate picks the theme and
 * layout, wires the buttons and item clicks, then posts loadTask 200 ms later. loadTask runs the
 * first query, builds the adapter and registers reloadReceiver. From then on, a
 * "RELOAD_LIST_GROUP_BOOKMARK" local broadcast, sent by the menu choices, the delete dialog and
 * onResume, makes reloadCursor run the query again and swap the adapter's cursor.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.R;

import app.adapters.BookmarkCursorAdapter;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.DatabaseManager;
import util.PreferenceHelper;

public class YourWordActivity extends BaseActivity implements
        View.OnClickListener {

    ListView listView;
    /**
     * Created only in loadTask, so it is null during the first 200 ms after onCreate, and
     * reloadCursor skips the cursor swap then.
     */
    BookmarkCursorAdapter adapter;
    /**
     * Holds only the first query's cursor; reloadCursor hands later cursors straight to the
     * adapter without updating this field.
     */
    Cursor cursor;
    ImageButton deleteButton, menuButton, closeButton;

    Context context;
    String themePreference;



    private int positionIndex = 0;

    /**
     * Saved "language_preference" value, passed to the adapter and matched against languageValues
     * to title the popup's translation item.
     */
    String language = "";

    int selectedPosition = -1;

    String languageCode = "en";

    /**
     * Created in onCreate on the main thread, so loadTask and its view calls run on the UI thread.
     */
    private Handler handler;

    boolean reloadPending = false;

    /**
     * Listens for the local "RELOAD_LIST_GROUP_BOOKMARK" action; it is registered only once
     * loadTask has run, so broadcasts sent earlier are not received.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadCursor();
        }
    };

    /**
     * Runs the same query as loadTask and gives the new cursor to the adapter; changeCursor closes
     * the cursor it replaces. It then scrolls back to the top of the list, and any exception is
     * printed and leaves the list as it was.
     */
    private void reloadCursor(){
        try {
            Cursor newCursor = DatabaseManager.getInstance().getDatabase(context).rawQuery(
                    "SELECT * FROM vocabulary where flag = 1 ORDER BY en COLLATE NOCASE ", null);

            if (newCursor != null) {
                if (adapter != null) {
                    adapter.changeCursor(newCursor);
                }
            }
            listView.setSelectionAfterHeaderView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Request code 100 is the detail screen started from an item click; when it ends with
     * RESULT_OK this screen passes RESULT_OK to its own caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Intent intent1 = new Intent();
                setResult(RESULT_OK, intent1);
                finish();
            }
        }
    }



    /**
     * Does the first load: queries the flagged rows, moves to the first row if there is one,
     * attaches a new adapter and then registers the reload receiver. If the query throws, the
     * receiver is never registered.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {

            try {
                cursor = DatabaseManager.getInstance().getDatabase(context).rawQuery(
                        	"SELECT * FROM vocabulary where flag = 1 ORDER BY en COLLATE NOCASE ", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                    }
                    adapter = new BookmarkCursorAdapter(context, cursor, language, 1);
                    listView.setAdapter(adapter);
                    // Any touch on the list hides the soft keyboard; returning false lets the list
                    // still handle scrolling and clicks.
                    listView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            return false;
                        }
                    });
                }
                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver,
                        new IntentFilter("RELOAD_LIST_GROUP_BOOKMARK"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnminfo:
                // Builds the display-mode menu on each tap, checking the item for the saved mode
                // and setting item titles before showing it.
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.bookmarked_menu);
                // Modes 0, 1 and 2 map to menu items 1, 2 and 3, so the default 2 checks item 3.
                int position = PreferenceHelper.getInt(context, "pref_display_lang", 2);
                popupMenu.getMenu().getItem(position + 1).setChecked(true);
                popupMenu.getMenu().getItem(1).setTitle("English");
                String[] langLocal = getResources().getStringArray(
                        R.array.languageValues);
                // Finds the saved language in languageValues. If it is not there, the last index
                // is used, for example 4 with five entries. languageNames must have at least as
                // many entries.
                int index = 0;
                while (index < langLocal.length) {
                    if (!langLocal[index].equals(language))
                        ++index;
                    else
                        break;
                }

                if (index == langLocal.length)
                    index = index - 1;

                String[] translates = getResources().getStringArray(
                        R.array.languageNames);
                popupMenu.getMenu().getItem(2).setTitle(translates[index]);
                popupMenu.getMenu().getItem(3).setTitle(getString(R.string.action_settings));

                popupMenu.show();
                // Each choice toggles the item's check, stores its mode (English only 0,
                // translation 1, both 2), shows a toast and broadcasts a reload so the list is
                // queried again.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent;
                        switch (item.getItemId()) {
                            case R.id.showEnglishOnly:
                                if (item.isChecked())
                                    item.setChecked(false);
                                else
                                    item.setChecked(true);
                                PreferenceHelper.putInt(context, "pref_display_lang", 0);
                                Toast.makeText(context, "Show English words ",
                                        Toast.LENGTH_SHORT).show();

                                intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                intent.putExtra("xxx", "XXX");
                                // Broadcast it so the list reloads.
                                LocalBroadcastManager
                                        .getInstance(context)
                                        .sendBroadcast(intent);

                                return true;
                            case R.id.showTranslation:
                                if (item.isChecked())
                                    item.setChecked(false);
                                else
                                    item.setChecked(true);

                                PreferenceHelper.putInt(context, "pref_display_lang", 1);
                                Toast.makeText(context, "Show Translate ",
                                        Toast.LENGTH_SHORT).show();

                                intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                intent.putExtra("xxx", "XXX");
                                // Broadcast it so the list reloads.
                                LocalBroadcastManager
                                        .getInstance(context)
                                        .sendBroadcast(intent);

                                return true;
                            case R.id.showBoth:
                                if (item.isChecked())
                                    item.setChecked(false);
                                else
                                    item.setChecked(true);

                                PreferenceHelper.putInt(context, "pref_display_lang", 2);
                                Toast.makeText(context, "Show both ",
                                        Toast.LENGTH_SHORT).show();

                                intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                intent.putExtra("xxx", "XXX");
                                // Broadcast it so the list reloads.
                                LocalBroadcastManager
                                        .getInstance(context)
                                        .sendBroadcast(intent);

                                return true;
                        }
                        return false;
                    }
                });
                break;
            case R.id.btnDelete:
                // Asks for confirmation first; only the positive button deletes and then
                // broadcasts a reload, while the negative button just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("Delete Bookmark")
                        .setMessage("Are you sure you want to delete ALL bookmark?")
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        DatabaseManager.getInstance().deleteAllBookmarks();
                                        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                        intent.putExtra("xxx", "XXX");
                                        // Broadcast it so the list reloads.
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    }
                                }).setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        themePreference = prefs.getString("theme_preference_updated", "1");
        // Only "2" selects the black theme and layout; any other value, including the default "1",
        // gives the light ones. setTheme comes before setContentView so the layout is inflated
        // with the chosen theme.
        if (themePreference.equals("2")) {
            setTheme(R.style.BookmarkThemeBlack);
            setContentView(R.layout.activity_bookmarks_black);
        }else {
            setTheme(R.style.BookmarkThemeLight);
            setContentView(R.layout.activity_bookmarks);
        }
        language = prefs.getString("language_preference", "en");
        handler = new Handler();
        // Set before the listeners and loadTask, which all use it as their Context.
        context = YourWordActivity.this;
        
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.action_myword));
        closeButton = (ImageButton) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
        deleteButton = (ImageButton) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.bookmarkListView);

        menuButton = (ImageButton) findViewById(R.id.btnminfo);
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.VISIBLE);
        initWindow();
        initActivity(this);

        View empty_view = findViewById(R.id.empty_list_item);
        // The list shows empty_list_item whenever the adapter has no rows, such as after all
        // bookmarks are deleted.
        listView.setEmptyView(empty_view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int list_pos,
                                    long id) {

                try {
                    // The adapter's item is its cursor moved to the tapped row, from which the
                    // row's _id is read.
                    Cursor cursor = (Cursor) parent.getItemAtPosition(list_pos);
                    int wordId = cursor.getInt(cursor
                            .getColumnIndex("_id"));

                    Intent detailIntent = new Intent(
                            context,
                            ShowPhraseActivityViewpager.class);
                    Bundle data = new Bundle();
                    data.putInt("VERB_ID", wordId);
                    data.putInt("REQUEST_FROM", 1);
                    data.putInt("LISTPOSITION", list_pos);
                    detailIntent.putExtras(data);
                    // Request code 100 is the one onActivityResult checks; any exception here is
                    // swallowed and nothing opens.
                    startActivityForResult(detailIntent, 100);
                }catch (Exception e){

                }

            }
        });

        // Delays the first query by 200 ms after onCreate.
        handler.postDelayed(loadTask, 200);

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(reloadReceiver);
        // Closes the list's last cursor; changeCursor closes the one it replaces.
        if (adapter != null)
            adapter.changeCursor(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start this broadcast is sent before loadTask has registered the receiver,
        // so the initial list comes from loadTask itself; later resumes, such as returning from
        // the detail screen, query the list again.
        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        intent.putExtra("xxx", "XXX");
        // Broadcast it so the list reloads.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }


}
