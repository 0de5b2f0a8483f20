/*
 * Stand-in for Firebase Auth's GoogleAuthProvider (a sign-in service that cannot be had here):
 * wraps the ID token made by the Google Sign-In stand-in ("stub-id-token." + base64url of
 * {"email","name","uid"}) in a credential.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /** The access token is not needed: the ID token carries the account. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("Google", FirebaseUser.ID_TOKEN_PREFIX, idToken);
    }
}
