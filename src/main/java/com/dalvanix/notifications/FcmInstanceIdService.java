/*
 * Turns incoming push data messages into system notifications while the user's session is valid,
 * and saves every new device token. onMessageReceived parses the JSON under the "message" data key
 * into a SimpleMessage. Only when the tracker name and the description are both present does it
 * call showNotification, which makes sure the "general" channel exists before posting, and then
 * set the notifications flag. onNewToken wraps the token in a UserDevice and saves it with this
 * service as the context.
 */
package com.dalvanix.notifications;

import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dalvanix.R;
import com.dalvanix.domain.auth.LoginRepository;
import com.dalvanix.domain.auth.LoginRepositoryImpl;
import com.dalvanix.login.model.UserDevice;
import com.dalvanix.main.ui.dashboard.dashboardwidget.NotificationChannelFactory;
import com.dalvanix.notifications.model.SimpleMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import app.data.PreferencesStore;
import app.logging.Logger;

/**
 * Receives push messages and shows them as system notifications. Also stores and logs the device
 * token passed to onNewToken.
 */
public class FcmInstanceIdService extends FirebaseMessagingService {

    /**
     * Public flag store; set to true after each notification is posted.
     */
    public PreferencesStore notificationState = new PreferencesStore();
    private LoginRepository authRepository;

    /**
     * The repository is built here and answers onMessageReceived's session check.
     */
    public FcmInstanceIdService() {
        authRepository = new LoginRepositoryImpl();
    }


    private void createNotificationChannel(String name, String channelId) {
        // Channels exist only from API 26. Older versions post without one, and the builder's
        // channel id is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // After the first call the channel already exists, so repeated notifications skip
            // creating it.
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(NotificationChannelFactory.create(channelId, name,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    private void showNotification(String titleMessage, String bodyMessage) {
        String channelId = "general";
        String channelName = "General";
        createNotificationChannel(channelName, channelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setContentTitle(titleMessage)
                .setContentText(bodyMessage)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // The millisecond clock cast to int gives each post a new id in practice, so a new message
        // adds a notification rather than replacing the previous one.
        NotificationManagerCompat.from(this)
                .notify((int) System.currentTimeMillis(), builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // With no valid session, messages are dropped silently.
        if (authRepository.isSessionValid() && remoteMessage != null) {
            String messageString = remoteMessage.getData().get("message");
            // Gson returns null for a null string, so a message without the "message" key ends at
            // the null check below.
            SimpleMessage message = new Gson().fromJson(messageString, SimpleMessage.class);
            if (message != null && message.getTracker() != null && message.getDesc() != null && message.getTracker().getName() != null) {
                showNotification(message.getTracker().getName(), message.getDesc());
                notificationState.setNotifications(true);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The service itself is the Context the save needs.
        new UserDevice(token).save(this);
        Logger.logMessage("registrationId:" + token);
    }

}
