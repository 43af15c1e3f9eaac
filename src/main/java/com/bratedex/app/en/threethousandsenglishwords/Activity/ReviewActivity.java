/*
 * Lists the rows of the Review table through GroupCursorAdapter and opens the practice screen for
 * the tapped row. onCreate builds the first cursor and adapter and wires the item and touch
 * listeners. onResume, which also runs right after onCreate, requeries, swaps the fresh cursor
 * into the adapter and closes the one it replaced, so flag changes made on the practice screen
 * show on return. The cursor field holds the cursor in use, which onDestroy closes.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.R;

import app.adapters.GroupCursorAdapter;

import util.DatabaseManager;
import util.DialogHelper;
import util.LocaleHelper;

/**
 * Lists the rows of the Review table; tapping one opens PracticeWithReview for that row's id and
 * flag.
 */
public class ReviewActivity extends Activity implements View.OnClickListener {
    ListView listView;
    GroupCursorAdapter adapter;
    SQLiteDatabase database = null;
    Cursor cursor;
    ImageButton firstHiddenButton;
    ImageButton secondHiddenButton;
    ImageButton backButton;
    TextView titleText;
    Context context;


    /**
     * Every Review row is listed; each supplies the _id and flag columns read on tap.
     */
    String reviewQuery = "SELECT * FROM  Review " ;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleHelper before the activity uses it, so resources
        // resolve through that wrapper.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from the practice screen started with request 100 is passed on to this
        // screen's caller, and this screen then closes.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {


            case R.id.backButton:


                finish();


                break;


        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (database == null) {
                database = DatabaseManager.getInstance()
                        .getDatabase(context);
            }

            // CursorAdapter.swapCursor returns the old cursor without closing it, so the previous
            // one is kept here and closed once the new one is installed.
            Cursor preCursor = cursor;

            cursor = database.rawQuery(reviewQuery, null);
            cursor.moveToFirst();

            // The adapter normally exists already from onCreate; creating it here only covers the
            // case where onCreate did not get that far.
            if (adapter == null) {
                adapter = new GroupCursorAdapter(context,
                        cursor, 0);
            } else {
                adapter.swapCursor(cursor);
            }


            if (preCursor != null && !preCursor.isClosed())
                preCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Closes the last query's cursor when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        String themeValue = prefs.getString("theme_preference_updated", "1");

        // setTheme comes before setContentView so the dark or light style applies to the inflated
        // layout.
        if (themeValue.equals("2")) {
            setTheme(R.style.Sufine_AppTheme_Dark);
            setContentView(R.layout.practice_history_activity2);
        } else {
            setTheme(R.style.Sufine_AppTheme_Light);
            setContentView(R.layout.practice_history_activity);
        }


        context = this;

        firstHiddenButton = (ImageButton) findViewById(R.id.firstHiddenButton);
        secondHiddenButton = (ImageButton) findViewById(R.id.secondHiddenButton);
        backButton = (ImageButton) findViewById(R.id.backButton);
        titleText = (TextView) findViewById(R.id.titleText);

        firstHiddenButton.setVisibility(View.GONE);
        secondHiddenButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        titleText.setText(this
                .getString(R.string.review_header));
        if (themeValue.equals("2")) {
            titleText.setTextColor(getResources().getColor(R.color.White));
        } else {
            titleText.setTextColor(getResources().getColor(R.color.sunset));
        }
        listView = (ListView) findViewById(R.id.historyListView);

        try {
            if (database == null) {
                database = DatabaseManager.getInstance()
                        .getDatabase(context);
            }
            cursor = database.rawQuery(reviewQuery, null);

            if (cursor != null) {
                // moveToFirst is only called when the query returned rows.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
                if (adapter == null) {
                    adapter = new GroupCursorAdapter(context,
                            cursor, 0);
                }

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        try {
                            // The item at the position is the adapter's cursor moved to that row,
                            // so _id and flag are read from it; _id becomes groupNumber on the
                            // practice screen.
                            cursor = (Cursor) parent.getItemAtPosition(position);

                            int group = cursor.getInt(cursor
                                    .getColumnIndex("_id"));
                            int flag = cursor.getInt(cursor
                                    .getColumnIndex("flag"));

                            Intent intent = new Intent(context,
                                    PracticeWithReview.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("group", group);
                            bundle.putInt("flag", flag);
                            intent.putExtras(bundle);

                            // Request code 100 is the one onActivityResult checks.
                            startActivityForResult(intent,100);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

            }

            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    DialogHelper
                            .hideKeyboard((Activity) context);
                    // Returning false lets the list still handle the touch after the keyboard is
                    // hidden.
                    return false;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
