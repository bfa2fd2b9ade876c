// Stand-in for Firebase's FirebaseInstanceId: the push service's token for this install, which a device gets from the Play services app; here made once (random) and kept for the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // This is never null here, unlike Firebase's getToken, which gives null until a token has
        // been obtained.
        return token;
    }
}
