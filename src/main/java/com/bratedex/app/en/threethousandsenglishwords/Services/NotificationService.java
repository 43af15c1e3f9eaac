/*
 * Runs queued work off the main thread: a boot intent first reschedules the reminder, and every
 * intent then sends the notification.
 */
package com.bratedex.app.en.threethousandsenglishwords.Services;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.bratedex.app.en.threethousandsenglishwords.Activity.MainActivity;

import notification.NotificationHelper;

public class NotificationService extends JobIntentService {

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueNotification(Context context, Intent intent) {
        // JobIntentService needs the same job id for all work enqueued to one service class, so
        // every caller goes through this method and shares 10209.
        enqueueWork(context, NotificationService.class, 10209, intent);
    }

    @Override
    protected void onHandleWork( Intent intent) {
        Log.i("SimpleJobIntentService", "Executing work: " + intent);
        try {
            // Only the boot action reschedules, because scheduled reminders do not survive a
            // restart; other intents only post the notification.
            if ("android.intent.action.BOOT_COMPLETED"
                    .equals(intent.getAction())) {
                MainActivity.scheduleReminder(getApplicationContext());
            }
            NotificationHelper.sendNotification(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.i("SimpleJobIntentService", "Completed service @ " + SystemClock.elapsedRealtime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
