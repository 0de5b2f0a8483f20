/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth, a sign-in service that
 * cannot be had here): gives the intent that asks the sign-in host for an account. The host answers
 * it with a result intent carrying the extras "email" and "name" (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
