// Stand-in for Firebase's instance-id service: a plain Service; the host calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when this install's token changes. */
    public void onTokenRefresh() {
    }
}
