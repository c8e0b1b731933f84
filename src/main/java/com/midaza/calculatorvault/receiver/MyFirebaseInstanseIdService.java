/*
 * Responds to each new Firebase messaging token by calling handleNewToken, which takes no token
 * argument.
 */
package com.midaza.calculatorvault.receiver;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanseIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        handleNewToken();
    }

    public final void handleNewToken() {

    }
}
