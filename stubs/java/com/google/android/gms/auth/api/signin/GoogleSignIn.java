/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth, a sign-in service that cannot be
 * had here). The sign-in intent from GoogleSignInClient is answered by the sign-in host (here the
 * test or run) with a result intent carrying the extras "email" and "name"; this class turns that
 * result into an account of the real GoogleSignInAccount class (from play-services-base, on the
 * class path) whose ID token is "stub-id-token." + base64url of {"email","name","uid"}, the form
 * the Firebase Auth stand-in and the API stand-in read. GoogleSignInOptions is the real class too.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.UUID;

public final class GoogleSignIn {

    /** Result extras the sign-in host sets. */
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_NAME = "name";

    private static final String ID_TOKEN_PREFIX = "stub-id-token.";
    private static final long ID_TOKEN_LIFETIME_SECONDS = 3600;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Fails with an ApiException when there is no result or it names no account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Google sign-in gave no result")));
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Google sign-in result has no account")));
        }
        String name = data.getStringExtra(EXTRA_NAME);
        // The same email always gives the same Google account id.
        String id = UUID.nameUUIDFromBytes(("google:" + email).getBytes(StandardCharsets.UTF_8)).toString();
        try {
            JSONObject claims = new JSONObject()
                    .put("email", email)
                    .put("name", name == null ? "" : name)
                    .put("uid", id);
            String idToken = ID_TOKEN_PREFIX + Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
            // The real class's package-private constructor: version (3, as its own factory uses), id,
            // ID token, email, display name, photo, server auth code, expiry (seconds), obfuscated
            // id, granted scopes, given name, family name.
            GoogleSignInAccount account = new GoogleSignInAccount(3, id, idToken, email, name, null, null,
                    System.currentTimeMillis() / 1000 + ID_TOKEN_LIFETIME_SECONDS, id, new ArrayList<Scope>(), null, null);
            return Tasks.forResult(account);
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage())));
        }
    }
}
