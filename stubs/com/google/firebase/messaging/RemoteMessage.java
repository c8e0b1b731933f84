// Stand-in for Firebase Cloud Messaging com.google.firebase.messaging.RemoteMessage: a push message's data bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
