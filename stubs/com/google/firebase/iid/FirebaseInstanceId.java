package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for the instance id: no server is asked; the token is made once, at random. */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token. */
    public String getToken() {
        // The token is never null here, unlike Firebase's, which is null until a token is
        // available.
        return token;
    }
}
