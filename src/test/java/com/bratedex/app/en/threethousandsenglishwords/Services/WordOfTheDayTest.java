/*
 * Drives word of the day from boot. A boot broadcast makes MyReceiver enqueue NotificationService
 * as job 10209, and the service's work is then run directly. The test checks the posted
 * notification and the daily alarm. The notification's content intent opens a card whose single
 * page is exercised through the display menu, flag and remember toggles, recording, and the link
 * to ActivityRememberWord. Each change is read back from the vocabulary table or the shared
 * preferences. A second test runs the work with a non-boot intent.
 */
package com.bratedex.app.en.threethousandsenglishwords.Services;

import static com.bratedex.app.en.threethousandsenglishwords.Activity.ShowPhraseActivityViewpagerTest.clickPopupItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.threethousandsenglishwords.Activity.ActivityRememberWord;
import com.bratedex.app.en.threethousandsenglishwords.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.en.threethousandsenglishwords.Alarm.MyReceiver;
import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** Word of the day: boot and the daily alarm, the notification and the card it opens. */
public class WordOfTheDayTest extends AppTestCase {

    /**
     * Shared by both tests to inspect alarms through Robolectric's shadow.
     */
    private final AlarmManager alarms = app().getSystemService(AlarmManager.class);

    /** Runs the service's work as the system does once MyReceiver has enqueued it. */
    private Notification runWork(Intent work) {
        // Calls the work on a freshly created service rather than through JobScheduler, so it runs
        // synchronously. The notification is then read back under id 1.
        Robolectric.buildService(NotificationService.class).create().get().onHandleWork(work);
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1);
    }

    /**
     * Returns the resource id the record icon's current drawable was built from, so each state can
     * be compared with an R.drawable id.
     */
    private static int recordIcon(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.imgRecord)).getDrawable()).getCreatedFromResId();
    }

    // Boot: the receiver enqueues the service, whose work re-schedules the daily reminder and posts the word; its card works,
    // and a second tap on Record stops the recording.
    @Test
    public void bootReschedulesReminderAndPostsWordWhoseCardWorks() throws Exception {
        // The broadcast is only delivered once the main looper is idled. After that the job is
        // pending but no alarm is set, because scheduling happens inside the service's work.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationService.class.getName(),
                shadowOf(app().getSystemService(JobScheduler.class)).getPendingJob(10209).getService().getClassName());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Running the work with the boot action is what schedules the repeating alarm that fires
        // MyReceiver once a day.
        Notification notification = runWork(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Word of the Day", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ShowPhraseActivityViewpagerFromNotification.class.getName(), open.getComponent().getClassName());
        // The word id comes from the notification's intent, so the checks below follow whichever
        // word the service picked.
        int id = open.getIntExtra("VERB_ID", 0);

        ActivityController<ShowPhraseActivityViewpagerFromNotification> controller =
                Robolectric.buildActivity(ShowPhraseActivityViewpagerFromNotification.class, open).setup();
        Activity card = controller.get();
        assertEquals("Word of the Day", ((TextView) card.findViewById(R.id.pageTitle)).getText().toString());
        ViewPager pager = card.findViewById(R.id.show_verb_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(value("vocabulary", "en", id), ((TextView) pager.getChildAt(0).findViewById(R.id.tv_translation)).getText().toString());

        // In the menu, sd_hide stores 0 under pref_display_lang and hides the translation. The
        // medium item stores 1 under PREF_OPTION_DISPLAY_TRANSCRIPT and hides the transcript.
        card.findViewById(R.id.btnShowMenu).performClick();
        clickPopupItem(R.id.sd_hide);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app()).getInt("pref_display_lang", -1));
        // The page is re-read after the menu choice so the check looks at the pager's current
        // child.
        View page = pager.getChildAt(0);
        assertEquals(View.GONE, page.findViewById(R.id.tv_translation).getVisibility());
        card.findViewById(R.id.btnShowMenu).performClick();
        clickPopupItem(R.id.medium);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("PREF_OPTION_DISPLAY_TRANSCRIPT", -1));
        page = pager.getChildAt(0);
        assertEquals(View.GONE, page.findViewById(R.id.tv_transscript).getVisibility());

        // iv_delete toggles the row's flag between "1" and "0"; iv_remember sets isremember to
        // "1".
        page.findViewById(R.id.iv_delete).performClick();
        assertEquals("1", value("vocabulary", "flag", id));
        page.findViewById(R.id.iv_delete).performClick();
        assertEquals("0", value("vocabulary", "flag", id));
        page.findViewById(R.id.iv_remember).performClick();
        assertEquals("1", value("vocabulary", "isremember", id));
        // With the permission granted first, the first tap shows the stop icon and the second tap
        // brings back the play icon.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.findViewById(R.id.recordlayout).performClick();
        assertEquals(R.drawable.ic_stop_recording, recordIcon(page));
        page.findViewById(R.id.recordlayout).performClick();
        assertEquals(R.drawable.play_record, recordIcon(page));
        page.findViewById(R.id.btnRememberWord).performClick();
        Intent remember = shadowOf(card).getNextStartedActivity();
        assertEquals(ActivityRememberWord.class.getName(), remember.getComponent().getClassName());
        assertEquals(5, remember.getIntExtra("REQUEST_FROM", 0));
        assertEquals(id, remember.getIntExtra("VERB_ID", 0));
        // Destroying the activity must close the cursor held in its private field, which is read
        // here by reflection.
        controller.destroy();
        assertTrue(((Cursor) ReflectionHelpers.getField(card, "cursor")).isClosed());
    }

    // The daily alarm's own intent (no boot action) only posts the word, translated in the chosen language.
    @Test
    public void alarmPostsWordInChosenLanguageWithoutRescheduling() {
        // Only the translation language is set. Without ACTION_BOOT_COMPLETED the work must leave
        // the alarm list empty.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("language_preference", "vi").commit();
        Notification notification = runWork(new Intent(app(), NotificationService.class));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        int id = shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("VERB_ID", 0);
        // Stored English may hold no-break spaces, which show as plain spaces. For example, an en
        // value of "look" and "after" joined by a no-break space appears as "look after - "
        // followed by the vi column.
        assertEquals(value("vocabulary", "en", id).replace('\u00a0', ' ') + " - " + value("vocabulary", "vi", id),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
