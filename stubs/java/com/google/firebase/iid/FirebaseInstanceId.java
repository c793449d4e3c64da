// Stand-in for Firebase Instance ID: one random token per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    static final FirebaseInstanceId one = new FirebaseInstanceId();
    final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return one;
    }

    public String getToken() {
        return token;
    }
}
