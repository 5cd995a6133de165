// Stand-in for Firebase Auth (a sign-in service, not served here): the signed-in user, under the member
// names its callers use.
package com.google.firebase.auth;

import android.net.Uri;

public final class FirebaseUser {
    private final String uid;
    private final String email;

    public FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    /** The email address. */
    public String q0() {
        return email;
    }

    /** The user id. */
    public String w0() {
        return uid;
    }

    /** The profile photo; a Google sign-in here gives none. */
    public Uri t0() {
        return null;
    }

    /** The display name; a Google sign-in here gives none. */
    public String p0() {
        return null;
    }
}
