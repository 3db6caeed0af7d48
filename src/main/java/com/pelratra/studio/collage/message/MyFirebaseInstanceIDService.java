package com.pelratra.studio.collage.message;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelratra.studio.collage.util.Logger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    /**
     * Called when the InstanceID token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.log("Refreshed token: " + refreshedToken);

        // The hook below ignores the token, so the refreshed token is only logged.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Hook for handing the token on; currently does nothing.
     */
    private void sendRegistrationToServer(String token) {
    }
}
