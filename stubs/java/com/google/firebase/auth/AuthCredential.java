// Stand-in for Firebase Auth (a sign-in service, not served here): a credential to sign in with.
package com.google.firebase.auth;

public final class AuthCredential {
    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
