// Plain stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase.messaging): the
// push service can't be had here. It gives the install's one token (FirebaseMessagingService.currentToken)
// as a completed play-services Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static synchronized FirebaseMessaging getInstance() { return INSTANCE; }

    /**
     * Done at once; the library's task waits on the push service.
     */
    public Task<String> getToken() { return Tasks.forResult(FirebaseMessagingService.currentToken()); }
}
