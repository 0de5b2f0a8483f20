/*
 * Stand-in for Firebase Auth's FacebookAuthProvider (a sign-in service that cannot be had here):
 * wraps the access token made by the Facebook Login stand-in ("stub-fb-token." + base64url of
 * {"email","name"}) in a credential.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private static final String TOKEN_PREFIX = "stub-fb-token.";

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("Facebook", TOKEN_PREFIX, accessToken);
    }
}
