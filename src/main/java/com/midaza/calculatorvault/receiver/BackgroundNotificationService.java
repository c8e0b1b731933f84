package com.midaza.calculatorvault.receiver;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.prefs.VaultHelper;

public class BackgroundNotificationService extends JobIntentService {
    public static final int JOB_ID = 0;

    /**
     * The work enqueued by BootReceiver shows the lock reminder notification.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        VaultHelper.showLockNotification(this);
    }
}
