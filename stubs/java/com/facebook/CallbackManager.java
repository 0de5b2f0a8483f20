/*
 * Stand-in for Facebook Login's CallbackManager (a sign-in service that cannot be had here): reads
 * the result the login host (here the test or run) gives to the intent LoginManager.logIn starts,
 * and calls the registered callback. RESULT_OK with the extras "email" and "name" succeeds with an
 * access token "stub-fb-token." + base64url of {"email","name"} (the form the Firebase Auth
 * stand-in reads); RESULT_OK with the extra "error" fails with that message; RESULT_CANCELED cancels.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class CallbackManager {

    /** Request code LoginManager.logIn starts the login intent with. */
    public static final int LOGIN_REQUEST_CODE = 0xFB00;

    /** Result extras the login host sets. */
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_ERROR = "error";

    private static final String TOKEN_PREFIX = "stub-fb-token.";

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Returns false for results that are not the login's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) return false;

        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (data == null) {
            loginCallback.onError(new FacebookException("Facebook login gave no result"));
        } else if (data.hasExtra(EXTRA_ERROR)) {
            loginCallback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
        } else {
            try {
                JSONObject claims = new JSONObject()
                        .put("email", data.getStringExtra(EXTRA_EMAIL))
                        .put("name", data.getStringExtra(EXTRA_NAME));
                String token = TOKEN_PREFIX + Base64.getUrlEncoder().withoutPadding()
                        .encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
                loginCallback.onSuccess(new LoginResult(new AccessToken(token)));
            } catch (JSONException e) {
                loginCallback.onError(new FacebookException(e.getMessage()));
            }
        }
        return true;
    }
}
