/*
 * Stand-in for Firebase Auth's GetTokenResult (a sign-in service that cannot be had here): holds
 * the ID token FirebaseUser.getIdToken made.
 */
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
