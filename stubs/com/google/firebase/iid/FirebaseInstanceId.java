// Stand-in for Firebase Cloud Messaging's com.google.firebase.iid.FirebaseInstanceId (not on
// Maven Central): hands out this installation's push token. No Google service is contacted; the
// token is a random UUID made once and kept for the life of the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        // Never null here; Firebase's getToken returns null until a token is ready.
        return token;
    }
}
