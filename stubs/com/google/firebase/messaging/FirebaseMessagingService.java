// Plain stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging):
// a Service that delivers only what is handed to it: an Intent with action
// com.google.firebase.MESSAGING_EVENT goes to onMessageReceived (its String extras are the data), one
// with action com.google.firebase.messaging.NEW_TOKEN and extra "token" goes to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) onNewToken(intent.getStringExtra("token"));
        else if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null)
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
