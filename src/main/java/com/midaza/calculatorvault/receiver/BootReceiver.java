package com.midaza.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import f.j.b.h_2;

//BOOT RECEIVER
/**
 * Boot Receiver Class
 */

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, BackgroundNotificationService.class);
        int jobId = BackgroundNotificationService.JOB_ID;
        ComponentName component = new ComponentName(context, BackgroundNotificationService.class);
        // enqueue the work for the background service under job id 1000
        synchronized (h_2.f) {
            h_2.h_3 enqueuer = h_2.b(context, component, true, 1000);
            enqueuer.b(1000);
            enqueuer.a(intent);
        }
    }
}
