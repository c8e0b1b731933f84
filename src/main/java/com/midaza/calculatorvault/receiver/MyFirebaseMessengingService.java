/*
 * Shows VaultHelper's lock notification whenever any Firebase message arrives, without reading the
 * message's content.
 */
package com.midaza.calculatorvault.receiver;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.prefs.VaultHelper;

public class MyFirebaseMessengingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        VaultHelper.showLockNotification(this);
    }
}
