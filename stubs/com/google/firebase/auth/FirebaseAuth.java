// Stand-in for Firebase Authentication: a plain in-process sign-in. The host (the example or a
// test) signs a user in by uid; nothing is checked against any server.
package com.google.firebase.auth;

/**
 * Holds the signed-in user of this process. getCurrentUser() is null until signInForHost is
 * called.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs the user with this uid in, replacing any signed-in user, and returns it.
     */
    public FirebaseUser signInForHost(String uid) {
        if (uid == null || uid.isEmpty()) {
            throw new IllegalArgumentException("uid is empty");
        }
        currentUser = new FirebaseUser(uid);
        return currentUser;
    }
}
