// Stand-in for Firebase Cloud Messaging com.google.firebase.messaging.FirebaseMessagingService: a Service whose
// message and token callbacks are delivered by whoever hosts the app (no messages arrive by themselves).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
