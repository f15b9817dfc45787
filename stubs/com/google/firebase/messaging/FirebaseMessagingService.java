// Stand-in for Firebase Cloud Messaging's service base (com.google.firebase:firebase-messaging): it cannot start
// here without a Firebase project's configuration. Plain: an ordinary Service with the two callbacks to override;
// no push ever arrives by itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
