package com.midaza.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

//BOOT RECEIVER
/**
 * Boot Receiver Class
 */

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, BackgroundNotificationService.class);
        ComponentName component = new ComponentName(context, BackgroundNotificationService.class);
        // enqueue the work for the background service under job id 1000
        JobIntentService.enqueueWork(context, component, 1000, intent);
    }
}
