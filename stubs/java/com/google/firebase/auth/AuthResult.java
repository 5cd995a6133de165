// Stand-in for Firebase Auth (a sign-in service, not served here): the outcome of a sign-in.
package com.google.firebase.auth;

public final class AuthResult {
    final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
