// Stand-in for Firebase Authentication's user: a uid and an id token that simply names the uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A signed-in user. Its id token is "token-" + uid, which the backend stand-in reads back.
 */
public class FirebaseUser {
    public static final String TOKEN_PREFIX = "token-";

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * An already completed task; forceRefresh makes no difference because the token never
     * expires.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(TOKEN_PREFIX + uid));
    }
}
