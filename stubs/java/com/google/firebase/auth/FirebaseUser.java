/*
 * Stand-in for Firebase Auth's FirebaseUser (a sign-in service that cannot be had here): one
 * in-memory account of the FirebaseAuth stand-in. Only the members the app calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseUser {

    /** ID tokens are this prefix followed by base64url (no padding) of {"email","name","uid"}. */
    static final String ID_TOKEN_PREFIX = "stub-id-token.";

    final String uid;
    final String email;
    String displayName;
    /** Null for accounts made from a Google or Facebook credential. */
    String password;
    boolean emailVerified;

    FirebaseUser(String uid, String email, String displayName, String password, boolean emailVerified) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.password = password;
        this.emailVerified = emailVerified;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** Nothing is mailed: the link counts as followed at once, so the account becomes verified. */
    public Task<Void> sendEmailVerification() {
        emailVerified = true;
        return Tasks.forResult(null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.displayName;
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String newPassword) {
        if (newPassword.length() < FirebaseAuth.MIN_PASSWORD_LENGTH) {
            return Tasks.forException(new Exception("The password must be at least " + FirebaseAuth.MIN_PASSWORD_LENGTH + " characters long."));
        }
        password = newPassword;
        return Tasks.forResult(null);
    }

    /** A fresh token is made on every call, so forceRefresh changes nothing. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            JSONObject claims = new JSONObject()
                    .put("email", email)
                    .put("name", displayName == null ? "" : displayName)
                    .put("uid", uid);
            String body = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
            return Tasks.forResult(new GetTokenResult(ID_TOKEN_PREFIX + body));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
