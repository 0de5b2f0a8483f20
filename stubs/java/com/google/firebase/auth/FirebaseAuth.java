/*
 * Stand-in for Firebase Auth (a sign-in service that cannot be had here): accounts by email and
 * password kept in this process's memory, plus accounts made from Google and Facebook credentials.
 * Only the members the app calls. Every result is a real play-services-tasks Task, already complete.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    /** Shortest password an email account accepts. */
    static final int MIN_PASSWORD_LENGTH = 6;

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Accounts by lower-cased email, shared by the whole process. */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Creates an unverified account and signs it in; fails when the email already has an account. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(key(email))) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return Tasks.forException(new Exception("The password must be at least " + MIN_PASSWORD_LENGTH + " characters long."));
        }
        FirebaseUser user = new FirebaseUser(newUid(), email, null, password, false);
        accounts.put(key(email), user);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            return Tasks.forException(new Exception("There is no account for this email address."));
        }
        if (user.password == null || !user.password.equals(password)) {
            return Tasks.forException(new Exception("The password is wrong."));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    /** Nothing is mailed here; the call only fails for an address without an account. */
    public Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(key(email))) {
            return Tasks.forException(new Exception("There is no account for this email address."));
        }
        return Tasks.forResult(null);
    }

    /**
     * Signs in the account whose email the credential's token carries, creating it (verified, with
     * the token's name) when there is none yet.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims = readToken(credential.token, credential.tokenPrefix);
        if (claims == null) {
            return Tasks.forException(new Exception("The " + credential.provider + " credential is malformed."));
        }
        String email = claims.optString("email");
        if (email.isEmpty()) {
            return Tasks.forException(new Exception("The " + credential.provider + " credential carries no email address."));
        }
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            String name = claims.optString("name");
            user = new FirebaseUser(newUid(), email, name.isEmpty() ? null : name, null, true);
            accounts.put(key(email), user);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    /** The JSON part of "<prefix>" + base64url(JSON), or null when the token is not of that form. */
    private static JSONObject readToken(String token, String prefix) {
        if (token == null || !token.startsWith(prefix)) return null;
        try {
            byte[] json = Base64.getUrlDecoder().decode(token.substring(prefix.length()));
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
