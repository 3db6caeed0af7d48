package com.pelratra.studio.collage.message;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelratra.studio.collage.util.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Logger.log("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.log("Message data payload: " + remoteMessage.getData().toString());

            // The helper does all its work in its constructor, so the new object needs no
            // reference.
            new NotificationHelper(this, remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.log("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }
}
