// Stand-in for Firebase Cloud Messaging's service (the served SDK needs Google's servers and a
// Firebase project the app has not got). Nothing pushes here: the host (a test) creates the service
// and delivers a push to onMessageReceived on a background thread, as the SDK does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
