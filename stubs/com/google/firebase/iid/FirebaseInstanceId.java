// Stand-in for Firebase's instance id: the token of this install is a random id made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /**
     * A new token is made for each process, while the library's token persists across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token of this install. */
    public String getToken() {
        return token;
    }
}
