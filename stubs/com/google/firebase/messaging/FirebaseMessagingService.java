// Plain stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging):
// a Service that delivers only what is handed to it: an Intent with action
// com.google.firebase.MESSAGING_EVENT goes to onMessageReceived (its String extras are the data), one
// with action com.google.firebase.messaging.NEW_TOKEN and extra "token" becomes the install's token and
// goes to onNewToken. The install's token is kept in the app's preferences; the first one is made on
// first use and handed once to the app's messaging service, as the push service does when it makes one.
package com.google.firebase.messaging;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import java.util.UUID;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both callbacks run on the main thread inside onStartCommand; the library's service calls
        // onMessageReceived on a background thread.
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            tokens(this).edit().putString("token", intent.getStringExtra("token")).commit();
            onNewToken(intent.getStringExtra("token"));
        }
        else if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null)
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    private static SharedPreferences tokens(Context context) {
        return context.getSharedPreferences("com.google.firebase.messaging.standin", Context.MODE_PRIVATE);
    }

    /** The install's token; the first call makes it and hands it to the app's messaging services. */
    static synchronized String currentToken() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String token = tokens(app).getString("token", null);
        if (token != null) return token;
        token = "standin-" + UUID.randomUUID();
        tokens(app).edit().putString("token", token).commit();
        Intent services = new Intent(ACTION_MESSAGING_EVENT).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(services, 0)) {
            try {
                // A fresh instance made by reflection gets onNewToken without onCreate or a start
                // by the system, unlike the library, which delivers it to a started service.
                FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
                service.attachBaseContext(app);
                service.onNewToken(token);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return token;
    }
}
