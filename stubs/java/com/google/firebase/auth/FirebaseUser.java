// Stand-in for Firebase Auth (a sign-in service, not served here): the signed-in user.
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
    public String getEmail() {
        return email;
    }

    /** The user id. */
    public String getUid() {
        return uid;
    }

    /** The profile photo; a Google sign-in here gives none. */
    public Uri getPhotoUrl() {
        return null;
    }

    /** The display name; a Google sign-in here gives none. */
    public String getDisplayName() {
        return null;
    }
}
