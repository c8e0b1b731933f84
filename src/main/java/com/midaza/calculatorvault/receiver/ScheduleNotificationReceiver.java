package com.midaza.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.VaultHelper;

//SCHEDULE NOTIFICATION RECEIVER
/**
 * The broadcast receiver to display the notification from the Notification Scheduler
 *
 *
 */


public class ScheduleNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VaultHelper.showLockNotification(context);
    }
}
