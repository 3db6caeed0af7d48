// Stand-in for Firebase's push-message service: a plain Service; the host hands it a message by
// calling onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each message received. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
