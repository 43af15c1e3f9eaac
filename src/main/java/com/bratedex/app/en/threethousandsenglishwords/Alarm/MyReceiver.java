/*
 * Forwards every intent it receives, action and extras unchanged, to NotificationService as queued
 * work.
 */
package com.bratedex.app.en.threethousandsenglishwords.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratedex.app.en.threethousandsenglishwords.Services.NotificationService;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Retargets the received intent to the service class so it can be enqueued as is.
        intent.setClass(context, NotificationService.class);
        NotificationService.enqueueNotification(context, intent);
    }
}
