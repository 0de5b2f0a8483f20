/*
 * Stand-in for Firebase Auth's AuthCredential (a sign-in service that cannot be had here): a token
 * from another sign-in (Google or Facebook stand-in) that FirebaseAuth.signInWithCredential reads.
 */
package com.google.firebase.auth;

public class AuthCredential {

    /** Provider name, used in error messages. */
    final String provider;
    /** Prefix the provider's tokens start with, before base64url(JSON). */
    final String tokenPrefix;
    final String token;

    AuthCredential(String provider, String tokenPrefix, String token) {
        this.provider = provider;
        this.tokenPrefix = tokenPrefix;
        this.token = token;
    }
}
