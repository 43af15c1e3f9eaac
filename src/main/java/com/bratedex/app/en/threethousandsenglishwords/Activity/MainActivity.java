package com.bratedex.app.en.threethousandsenglishwords.Activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.bratedex.app.en.threethousandsenglishwords.Alarm.MyReceiver;
import com.bratedex.app.en.threethousandsenglishwords.R;

import app.adapters.GroupCursorAdapter;
import app.adapters.SearchCursorAdapter;
import base.BaseActivity;
import util.DatabaseManager;
import util.DialogHelper;

/**
 * The launcher: a word search and the typing practice groups. Its menu opens the bookmarks and the
 * multiple-choice review.
 */
public class MainActivity extends BaseActivity {
    AutoCompleteTextView searchText;
    ListView groupListView;
    GroupCursorAdapter adapter;

    /**
     * A daily alarm whose broadcast reaches MyReceiver, which has the word of the day posted.
     */
    public static void scheduleReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
                String word = cursor.getString(cursor.getColumnIndex("en"));
                searchText.setText(DialogHelper.formatText(word), false);
                Intent intent = new Intent(MainActivity.this, ShowPhraseActivityViewpager.class);
                intent.putExtra("REQUEST_FROM", 2);
                intent.putExtra("GROUP_LETTER", word);
                startActivity(intent);
            }
        });
        groupListView = (ListView) findViewById(R.id.groupListView);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                Intent intent = new Intent(MainActivity.this, Actitivy_Input_Game.class);
                intent.putExtra("group", cursor.getInt(cursor.getColumnIndex("_id")));
                intent.putExtra("flag", cursor.getInt(cursor.getColumnIndex("flag")));
                startActivity(intent);
            }
        });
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
        Cursor cursor = DatabaseManager.getInstance().getDatabase(this).rawQuery("SELECT * FROM practice ORDER BY _id", null);
        if (adapter == null) {
            adapter = new GroupCursorAdapter(this, cursor, 0);
            groupListView.setAdapter(adapter);
        } else {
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
        return super.onOptionsItemSelected(item);
    }
}
