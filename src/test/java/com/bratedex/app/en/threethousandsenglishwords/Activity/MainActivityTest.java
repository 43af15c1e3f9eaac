package com.bratedex.app.en.threethousandsenglishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.en.threethousandsenglishwords.Alarm.MyReceiver;
import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import util.DatabaseManager;

public class MainActivityTest extends AppTestCase {

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // Groups: bookmark first, then 10 words each (_id 3 is words 11..20); flag 1 is highlighted;
    // a tap opens the typing practice of that group.
    @Test
    public void groupsListedHighlightedAndOpened() {
        DatabaseManager.getInstance().updateFlag("practice", 1, 3);
        MainActivity activity = open();
        ListView list = activity.findViewById(R.id.groupListView);
        String[] labels = {"Bookmark", "Words 1 -> 10", "Words 11 -> 20", "Words 21 -> 30"};
        assertEquals(4, list.getCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.text_1_line)).getText().toString());
            View icon = row.findViewById(R.id.imview_detail);
            assertEquals(i == 2 ? R.drawable.listitem_light_highlight : R.drawable.listitem_light,
                    shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Actitivy_Input_Game.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("group", 0));
        assertEquals(1, intent.getIntExtra("flag", 0));
    }

    // The options menu opens the bookmarks and the review; the daily reminder reaches MyReceiver,
    // and the user is asked to allow its notification.
    @Test
    public void menuOpensScreensAndReminderIsScheduled() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_bookmarks);
        assertEquals(YourWordActivity.class.getName(), started(activity));
        shadowOf(activity).clickMenuItem(R.id.action_review);
        assertEquals(ReviewActivity.class.getName(), started(activity));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(MyReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
